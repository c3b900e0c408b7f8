/*
 * Exercises the SDK's service screens from inside the game: feedback and user-center pages opened
 * for a result, agreement and other web pages shown over the game, the player report with its
 * screenshot upload, overlays shown twice, and the rate-us dialog with in-app review. Each test
 * gets a launched AppActivity from a fresh GameHarness and drives it with game events and clicks
 * on views found by resource name. It then settles pending work before checking the server's
 * records, on-screen texts and KPSDK state. Pages started for a result are built by hand from the
 * started intent, and their result is handed back to the game as Android would.
 * SdkFlags.localServerEnabled is turned off around some review submits and restored in tearDown.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.play.core.review.ReviewManager;
import com.google.gson.JsonObject;
import com.kp.sdk.KPSDK;
import com.kp.sdk.constant.KPEAgreementType;
import com.kp.sdk.mgr.KPHttpMgr;
import com.kp.sdk.response.KPFeedbackResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPReviewResponse;
import com.kp.sdk.ui.KPFeedbackActivity;
import com.kp.sdk.utils.KPLangUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.floatbutton.FloatButton;
import report.ReportReason;
import sdk.core.ViewStackManager;
import tortetro.banner.BannerTips;
import tortetro.config.SdkFlags;
import tortetro.report.ReportDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    private GameHarness game;
    /**
     * The launched game activity, whose started intents and received results the tests inspect.
     */
    private AppActivity app;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
        app = game.launch();
    }

    @After
    public void tearDown() {
        // The flag is static, so it is restored here even when a test fails between turning it off
        // and back on, or it would reach later tests.
        SdkFlags.localServerEnabled = true;
        game.stop();
    }

    /** The script's login, then the guest login type on the login screen. */
    static void loginAsGuest(GameHarness game) {
        // The login event brings up the login screen; the two clicks pick the guest type by its
        // visible text. PushJobsTest reuses this, hence static.
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Guest");
    }

    /** The SDK page the game started for a result, created as Android would. */
    private KPFeedbackActivity openedPage() {
        // The next activity started for a result; every SDK page here must use request code 6202.
        ShadowActivity.IntentForResult next = shadowOf(app).getNextStartedActivityForResult();
        assertNotNull("no page started", next);
        assertEquals(6202, next.requestCode);
        // Robolectric does not start the page itself, so it is built from the same intent and
        // taken through setup.
        KPFeedbackActivity page = Robolectric.buildActivity(KPFeedbackActivity.class, next.intent).setup().get();
        game.settle();
        return page;
    }

    /** The page's script calls the app through its interface; Android then hands the page's result to the game. */
    private void pageScript(KPFeedbackActivity page, String message) {
        ((KPFeedbackActivity) shadowOf(webView(page)).getJavascriptInterface("jsCallNative")).jsCallAndroid(message);
        game.settle();
        // Each message tested here finishes the page.
        assertTrue(page.isFinishing());
        // The page's result code and data go back to the game, so it reacts as it would when the
        // page returns.
        shadowOf(app).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        game.settle();
    }

    private static WebView webView(Activity activity) {
        // Ids are looked up by resource name at run time rather than through a generated constant.
        return activity.findViewById(activity.getResources().getIdentifier("kp_id_webview", "id", activity.getPackageName()));
    }

    private static View view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Test
    public void feedbackPageOpensKefuWithTheUsersFieldsAndTakesAPickedImage() {
        loginAsGuest(game);
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        game.event("kpsdkFeedback", "");
        KPFeedbackActivity page = openedPage();

        // Clearing the query leaves origin plus path, so the base address and each parameter are
        // checked separately.
        Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(game.server.origin() + "/pages/kefu", url.buildUpon().clearQuery().build().toString());
        assertEquals(KPSDK.getUserModel().uid, url.getQueryParameter("uid"));
        assertEquals(KPSDK.getUserModel().token, url.getQueryParameter("token"));
        assertEquals("r1", url.getQueryParameter("roleId"));
        assertEquals(KPSDK.deviceId(), url.getQueryParameter("deviceId"));
        assertEquals(KPLangUtil.getDefaultLang().getLanguage(), url.getQueryParameter("lang"));
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_feedback_title")));

        // the page's file input asks for an image; the picked one goes back to the page
        List<Uri[]> picked = new ArrayList<>();
        // Calling onShowFileChooser with picked::add as the callback plays the part of the page's
        // file input; the page must answer by starting a chooser for a result.
        shadowOf(webView(page)).getWebChromeClient().onShowFileChooser(webView(page), picked::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // RESULT_OK with the image as data reaches the callback once, as a one-element array.
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(1, picked.size());
        assertArrayEquals(new Uri[]{image}, picked.get(0));

        game.click("kp_id_webview_close_img");
        assertTrue(page.isFinishing());
    }

    @Test
    public void replyNoticeReachesTheCallbackWhenThePollOnResumeCountsReplies() {
        List<KPFeedbackResponse> notices = new ArrayList<>();
        // Registered before login, since a count poll already happens while logging in.
        KPSDK.feedbackNoticeCallback(notices::add);
        loginAsGuest(game);
        assertTrue(game.paths().contains("/work/work-info/count"));
        // That first poll finds no replies, so nothing is reported.
        assertTrue(notices.isEmpty());

        // Two replies are queued for this uid, and the poll count is taken first so exactly one
        // new poll can be seen.
        game.server.replyCounts.put(KPSDK.getUserModel().uid, 2);
        int polls = game.server.requestsTo("/work/work-info/count").size();
        // Pause then resume triggers one more poll, which now counts 2 and reports it once.
        game.controller.pause().resume();
        game.settle();
        assertEquals(polls + 1, game.server.requestsTo("/work/work-info/count").size());
        assertEquals(1, notices.size());
        assertEquals(2, notices.get(0).count);
    }

    @Test
    public void userCenterPageClosesAndItsLogoutLogsTheGameOut() {
        loginAsGuest(game);
        KPSDK.userCenter();
        KPFeedbackActivity page = openedPage();
        assertTrue(shadowOf(webView(page)).getLastLoadedUrl().startsWith(game.server.origin() + "/pages/user-center/nav?"));
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_user_center_title")));

        // Close ends the page and leaves the login as it was.
        pageScript(page, "{\"method\":\"close\"}");
        assertTrue(KPSDK.isLogin());

        KPSDK.userCenter();
        // Logout from the page logs the SDK out, and the last event dispatched to the game is
        // BackToLogin.
        pageScript(openedPage(), "{\"method\":\"logout\"}");
        assertFalse(KPSDK.isLogin());
        assertEquals("BackToLogin", game.dispatched().get(game.dispatched().size() - 1).getKey());
    }

    @Test
    public void webPagesShowTheAgreementsAndAGivenPageWithProgressAndErrorAndClose() {
        // Agreement pages load into a web view inside the game activity itself, hence
        // webView(app).
        KPSDK.goWebView(KPEAgreementType.PRIVACY_POLICY);
        game.settle();
        WebView web = webView(app);
        Uri url = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals(game.server.origin() + "/pages/privacy", url.buildUpon().clearQuery().build().toString());
        assertEquals("YOUR_APP_ID", url.getQueryParameter("appId"));
        ProgressBar progress = (ProgressBar) view(app, "kp_progress_bar");
        // Progress below 100 shows the bar with that value; 100 hides it with GONE.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(game.texts().contains(KPLangUtil.getLang("kp_webview_err_msg")));
        // A load error, even with a null request and null error, shows the error text.
        shadowOf(web).getWebViewClient().onReceivedError(web, null, null);
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_webview_err_msg")));
        game.click("kp_id_webview_close_img");
        // Closing removes the web view from the activity.
        assertNull(game.find("kp_id_webview"));

        KPSDK.goWebView(KPEAgreementType.TERMS_OF_SERVICE);
        game.settle();
        assertTrue(shadowOf(webView(app)).getLastLoadedUrl().startsWith(game.server.origin() + "/pages/agreement?"));
        game.click("kp_id_webview_close_img");

        // A plain address is loaded too, with a query appended, as the question mark after the
        // path shows.
        KPSDK.goWebView(game.server.origin() + "/pages/promo");
        game.settle();
        assertTrue(shadowOf(webView(app)).getLastLoadedUrl().startsWith(game.server.origin() + "/pages/promo?"));
    }

    /** Lets the report overlay's delayed screenshot run. */
    private void screenshot() {
        // Advances the main looper's clock 100 ms so the delayed screenshot task runs, then
        // settles the work it starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        game.settle();
    }

    @Test
    public void reportPlayerTakesAScreenshotAndUploadsItWithTheReport() {
        loginAsGuest(game);
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        // Pipe-separated reported server id, role id and role name, which come back as reportedSid
        // s7, reportedRid r9 and reportedRoleName Cheater.
        game.event("kpsdkReportQuick", "s7|r9|Cheater");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_report_confirm_desc")));
        game.click("kp_id_ok");
        screenshot();
        assertNotNull(((ImageView) game.find("kp_id_report_screenshot")).getDrawable());
        game.click("kp_id_report_screenshot_ok");
        for (String reason : List.of("political", "pornography", "abuse", "other")) {
            assertTrue(game.texts().contains(KPLangUtil.getLang("kp_report_reason_" + reason)));
        }
        View submit = game.find("kp_id_report_submit");
        // Submit stays disabled until a reason is picked.
        assertFalse(submit.isEnabled());
        game.click("kp_id_report_reason_abuse_item");
        assertTrue(submit.isEnabled());
        ((EditText) game.find("kp_id_report_content")).setText("speed hack");
        game.click("kp_id_report_submit");

        List<String> paths = game.paths();
        // The upload order is fixed: presigned address, the upload to the storage path, file add,
        // then the report, so each is found relative to the presigned request.
        int presigned = paths.indexOf("/infra/file/presigned-url");
        String upload = paths.get(presigned + 1);
        assertTrue(upload.startsWith("/storage/"));
        assertEquals(List.of("/infra/file/add", "/work/work-info/report-quick"), paths.subList(presigned + 2, presigned + 4));
        // The bytes stored under the key after /storage/ are non-empty, so the screenshot really
        // was uploaded.
        assertTrue(game.server.storage.get(upload.substring("/storage/".length())).length > 0);
        JsonObject report = game.server.reports.get(0);
        assertEquals("s7", report.get("reportedSid").getAsString());
        assertEquals("r9", report.get("reportedRid").getAsString());
        assertEquals("Cheater", report.get("reportedRoleName").getAsString());
        assertEquals(ReportReason.ABUSE.code, report.get("reportedType").getAsInt());
        assertEquals("speed hack", report.get("content").getAsString());
        assertEquals("r1", report.get("roleId").getAsString());
        // The report's url field is a JSON array string holding the full uploaded address.
        assertEquals("[\"" + game.server.origin() + upload + "\"]", report.get("url").getAsString());
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_report_quick_success")));
        // A successful submit shows the success text and takes the form down.
        assertNull(game.find("kp_id_report_submit"));
    }

    @Test
    public void overlaysShownAgainLeaveNoEarlierCopyBehind() {
        loginAsGuest(game);
        game.event("kpsdkRoleInfo", "r1|s1|Hero|10|Server 1|0");
        // asked twice: the shared confirm dialog takes its first copy down
        game.event("kpsdkReportQuick", "s7|r9|Cheater");
        game.event("kpsdkReportQuick", "s7|r9|Cheater");
        game.click("kp_id_ok");
        // One ok click leaves no confirm text, so no earlier copy stayed behind.
        assertFalse(game.texts().contains(KPLangUtil.getLang("kp_report_confirm_desc")));
        screenshot();
        // the report overlay shown again while it is up is not built twice
        ReportDialog.show(ReportDialog.instance, app);
        game.click("kp_id_report_screenshot_cancel");
        // One cancel removes the screenshot view, so only one overlay existed.
        assertNull(game.find("kp_id_report_screenshot"));

        // two banners in quick succession each keep their own text
        BannerTips.showBanner(app, "first tip");
        BannerTips.showBanner(app, "second tip");
        assertTrue(game.texts().containsAll(List.of("first tip", "second tip")));

        // the debug button shown again stays one window
        ViewStackManager.getInstance().currentActivity = app;
        FloatButton button = new FloatButton();
        button.show();
        button.show();
        // After two show calls the layout still has a parent, so the second call did not leave the
        // button without its window.
        assertNotNull(button.layout.getParent());
    }

    @Test
    public void reportBeforeLoginFailsAndShowsNothing() {
        List<KPResponse> results = new ArrayList<>();
        KPSDK.reportQuick("s7", "r9", "Cheater", results::add);
        assertEquals(1, results.size());
        // Before login the callback runs at once, with no settle needed, with status 0, and no
        // confirm dialog or request follows.
        assertEquals(0, results.get(0).getStatus());
        game.event("kpsdkReportQuick", "s7|r9|Cheater");
        assertNull(game.find("kp_id_ok"));
        assertTrue(game.server.requestsTo("/work/work-info/report-quick").isEmpty());
    }

    @Test
    public void reportWithoutAnImageGoesStraightToReportQuick() {
        loginAsGuest(game);
        List<KPResponse> results = new ArrayList<>();
        // what the form sends when the screenshot could not be taken
        KPHttpMgr.getInstance().reportQuick(ReportReason.OTHER, "afk", "s7", "r9", "Cheater", null, results::add);
        game.settle();
        assertEquals(1, results.size());
        // Status 1 here against 0 for the logged-out report; the stored url is an empty array.
        assertEquals(1, results.get(0).getStatus());
        assertTrue(game.server.requestsTo("/infra/file/presigned-url").isEmpty());
        assertEquals(1, game.server.requestsTo("/work/work-info/report-quick").size());
        assertEquals("[]", game.server.reports.get(0).get("url").getAsString());
    }

    @Test
    public void rateUsHighRatingStartsInAppReviewOnlyOutsideDomesticMode() {
        // launchCount is shared across tests, so only the change from this reading is checked.
        int launched = ReviewManager.launchCount.get();
        game.event("kpsdkStore", "");
        for (int i = 1; i <= 5; i++) {
            assertNotNull(game.find("kp_review_star" + i));
        }
        game.click("kp_review_star5");
        game.click("kp_review_submit_btn");
        assertNull(game.find("kp_review_submit_btn"));
        // With the local server flag on, even five stars closes the dialog without launching
        // review.
        assertEquals(launched, ReviewManager.launchCount.get());

        game.event("kpsdkStore", "");
        game.click("kp_review_star4");
        // Turned off only around the submit click, the flag lets four stars launch review once.
        SdkFlags.localServerEnabled = false;
        game.click("kp_review_submit_btn");
        SdkFlags.localServerEnabled = true;
        assertEquals(launched + 1, ReviewManager.launchCount.get());
    }

    @Test
    public void rateUsLowRatingOffersFeedbackAndLaterCloses() {
        loginAsGuest(game);
        List<KPReviewResponse> results = new ArrayList<>();
        int launched = ReviewManager.launchCount.get();
        KPSDK.review(4, results::add);
        game.click("kp_review_star3");
        SdkFlags.localServerEnabled = false;
        game.click("kp_review_submit_btn");
        SdkFlags.localServerEnabled = true;
        // Three stars come back as index 3 with no review launched even with the flag off; ok then
        // starts the feedback page.
        assertEquals(3, results.get(0).index);
        assertEquals(launched, ReviewManager.launchCount.get());
        game.click("kp_id_ok");
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(KPFeedbackActivity.class.getName(), page.getComponent().getClassName());

        KPSDK.review(4, results::add);
        // Later closes the dialog and reports index 0 as a second result.
        game.click("kp_review_later_btn");
        assertNull(game.find("kp_review_later_btn"));
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).index);
    }

    @Test
    public void directReviewLaunchesInAppReview() {
        int launched = ReviewManager.launchCount.get();
        KPSDK.launchReview();
        game.settle();
        // launchReview starts in-app review directly, with no dialog and no flag change.
        assertEquals(launched + 1, ReviewManager.launchCount.get());
    }
}
