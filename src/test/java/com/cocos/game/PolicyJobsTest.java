/*
 * Checks the SDK's policy dialogs under Robolectric: privacy consent with agreement links, runtime
 * permissions, update checks, language, real-name verification, the minors' play-time limit and
 * sensitive-word filtering. Each test drives a GameHarness whose BackendServer can be set up
 * before or after launch, then clicks dialog views by id and reads shown texts, dispatched events
 * and stored preferences. Main-looper time is advanced by hand for delayed work such as permission
 * requests and the play-time countdown. ExitingActivity turns the app's exit into an exception
 * that a test can catch.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.kp.sdk.KPSDK;
import com.kp.sdk.constant.KPEAgreementType;
import com.kp.sdk.constant.KPELanguage;
import com.kp.sdk.model.KPAgreementModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPPermissionModel;
import com.kp.sdk.response.KPSensitiveResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;
import com.kp.sdk.utils.SensitiveWordFilter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import sdk.core.AntiAddictionDialogs;
import standin.backend.BackendServer;
import tortetro.config.AddictionErrorCode;

/** Issue 10: privacy, permissions, update check, language, real name, play-time limit, sensitive words. */
@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {

    /**
     * Created in setUp but not launched, so a test can change the server's config before launch,
     * as the server-side word check does.
     */
    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        game = new GameHarness();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    // ---- privacy ----

    @Test
    public void privacyShowsTheAgreementsAsLinksAndAgreeIsStored() {
        game.launch();
        List<Integer> answers = new ArrayList<>();
        // isInitPrivacy is false before privacy is called and true as soon as the dialog is open,
        // before any answer is given.
        assertFalse(KPSDK.isInitPrivacy());

        KPSDK.privacy(agreements(), r -> answers.add(r.getStatus()));
        game.settle();
        assertTrue(KPSDK.isInitPrivacy());
        TextView desc = (TextView) game.find("kp_id_privacy_desc");
        Spanned text = (Spanned) desc.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Two agreements give four clickable spans; only the span that starts at the first 《Terms
        // of Service》 is clicked.
        assertEquals(4, links.length);
        for (ClickableSpan link : links) {
            if (text.getSpanStart(link) == text.toString().indexOf("《Terms of Service》")) {
                link.onClick(desc);
            }
        }
        game.settle();
        // The link opens the SDK's webview on the agreement URL with a query appended; closing the
        // webview leaves the privacy dialog to answer.
        String page = shadowOf((WebView) game.find("kp_id_webview")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(game.server.origin() + "/pages/agreement?"));
        game.click("kp_id_webview_close_img");

        game.click("kp_id_ok");
        // Agree answers 1 and closes the dialog.
        assertEquals(Arrays.asList(1), answers);
        assertNull(game.find("kp_id_privacy_desc"));
        // stored: the next call answers at once
        KPSDK.privacy(agreements(), r -> answers.add(r.getStatus()));
        game.settle();
        assertEquals(Arrays.asList(1, 1), answers);
        assertNull(game.find("kp_id_privacy_desc"));
    }

    @Test
    public void privacyRefusedAnswers0AndIsAskedAgain() {
        Activity activity = game.launch();
        List<Integer> answers = new ArrayList<>();
        KPSDK.privacy(agreements(), r -> answers.add(r.getStatus()));
        game.settle();
        // The first refusal does not answer yet; it opens a second prompt with the
        // kp_login_privacy_agree text, and cancelling that prompt answers 0.
        game.click("kp_id_cancel");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_login_privacy_agree")));
        game.click("kp_id_cancel"); // exit the game
        assertEquals(Arrays.asList(0), answers);
        assertNull(game.find("kp_id_dialog_desc"));
        // A refusal stores nothing, so the next privacy call shows the dialog again.
        assertFalse(KPSharedPreferencesUtil.getBooleanPrivacy(activity, "SharedPreferences_Privacy_Init", false));

        KPSDK.privacy(agreements(), r -> answers.add(r.getStatus()));
        game.settle();
        assertNotNull(game.find("kp_id_privacy_desc"));
        game.click("kp_id_cancel");
        game.click("kp_id_ok"); // agree and continue
        assertEquals(Arrays.asList(0, 1), answers);
        assertTrue(KPSharedPreferencesUtil.getBooleanPrivacy(activity, "SharedPreferences_Privacy_Init", false));
    }

    // ---- permissions ----

    @Test
    public void permissionDialogListsThemThenRequestsWithCode100() {
        Activity activity = game.launch();
        KPSDK.permission(permissions());
        game.settle();
        // The camera entry has no name set, yet 相机 is shown, so the dialog supplies a name for it;
        // the descriptions come from the models.
        assertTrue(game.texts().containsAll(Arrays.asList("相机", "Scan codes", "Microphone", "Voice chat")));
        game.click("kp_id_ok");
        // The permission request is not made within settle; advancing the main looper 200 ms lets
        // it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both permissions go in one request with code 100, in list order.
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void aRefusedPermissionIsAskedAgainThenSentToTheSettings() {
        Activity activity = game.launch();
        // permission takes an ArrayList, and subList only gives a List, so the first entry is
        // copied into a new one.
        KPSDK.permission(new ArrayList<>(permissions().subList(0, 1)));
        game.settle();
        game.click("kp_id_ok");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();

        // refused once: the system may still ask
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        refuse(activity, Manifest.permission.CAMERA);
        // While a rationale may be shown, the SDK explains with kp_permission_msg, and its OK
        // requests the camera again under code 100 instead of opening the settings.
        assertTrue(game.texts().contains(string("kp_permission_msg")));
        game.click("kp_id_ok");
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(first, again);
        assertEquals(100, again.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, again.requestedPermissions);
        // started() drains the started-activity queue, so this also clears earlier intents before
        // the later settings check.
        assertNull(started(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        // refused for good: only the settings can grant it
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        refuse(activity, Manifest.permission.CAMERA);
        game.click("kp_id_ok");
        // OK now opens the app's details page in the system settings, addressed by a package URI.
        Intent settings = started(activity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // No new request was made; the last one is still the retry from above.
        assertEquals(again, shadowOf(activity).getLastRequestedPermission());
    }

    // ---- update check ----

    @Test
    public void anUpdateShowsTheVersionDialogInTheLanguageAndOpensTheDownload() {
        Activity activity = game.launch();
        // A newer version code on the server brings up the dialog, and the version name appears in
        // its message.
        game.server.latestVersionCode = 2;
        game.server.latestVersionName = "1.1.0";
        KPSDK.checkUpdate();
        game.settle();
        assertEquals(1, game.server.requestsTo("/game/version/check").size());
        // the bridge sets traditional Chinese
        assertTrue(game.texts().containsAll(Arrays.asList("發現新版本", "新版本 1.1.0 已發佈，請更新。", "稍後", "更新")));
        // OK opens the server's download page with ACTION_VIEW and closes the optional dialog.
        game.click("kp_id_ok");
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(game.server.origin() + "/pages/download", download.getDataString());
        assertNull(game.find("kp_id_version_title"));
    }

    @Test
    public void aForcedUpdateCannotBeClosedAnOptionalOneCan() {
        Activity activity = game.launch();
        game.server.latestVersionCode = 2;
        KPSDK.checkUpdate();
        game.settle();
        // Without a minimum version, cancel is offered, and closing starts nothing.
        game.click("kp_id_cancel");
        assertNull(game.find("kp_id_version_title"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A minimum of 2 forces the update: there is no cancel button, and OK opens the download
        // but leaves the dialog up, so the player cannot get past it.
        game.server.minVersionCode = 2;
        KPSDK.checkUpdate();
        game.settle();
        assertNull(game.find("kp_id_cancel"));
        game.click("kp_id_ok");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(game.find("kp_id_version_title"));
    }

    @Test
    @Config(shadows = ExitingActivity.class)
    public void noUpdateShowsNothingAndE1122ExitsTheApp() {
        Activity activity = game.launch();
        KPSDK.checkUpdate();
        game.settle();
        // A check with no newer version still queries the server but shows no dialog.
        assertEquals(1, game.server.requestsTo("/game/version/check").size());
        assertNull(game.find("kp_id_version_title"));

        // With shutDown set, the answer to the next check makes the SDK exit the app.
        game.server.shutDown = true;
        KPSDK.checkUpdate();
        // exitApp finishes the task, then System.exit would end the process
        assertThrows(ExitingActivity.Exit.class, game::settle);
        assertTrue(activity.isFinishing());
    }

    /** Lets finishAffinity finish the activity, then stops the exit that follows it. */
    @Implements(Activity.class)
    public static class ExitingActivity extends ShadowActivity {
        /**
         * Thrown in place of the process exit so that the test can catch it; it carries no data.
         */
        static class Exit extends RuntimeException {
        }

        @Implementation
        @Override
        protected void finishAffinity() {
            // super runs first so that isFinishing is already true when the test looks; the throw
            // then stops the rest of the exit path.
            super.finishAffinity();
            throw new Exit();
        }
    }

    // ---- language ----

    @Test
    public void theDialogsUseTheTextsOfTheLanguageSet() {
        game.launch();
        // The bridge sets CN_TR at launch; EN set here applies to dialogs opened afterwards.
        assertEquals(KPELanguage.CN_TR, KPSDK.getLanguage());
        KPSDK.setLanguage(KPELanguage.EN);
        assertEquals(KPELanguage.EN, KPSDK.getLanguage());
        KPSDK.privacy(agreements(), r -> { });
        game.settle();
        assertTrue(game.texts().containsAll(Arrays.asList("Privacy notice", "Disagree", "Agree")));
    }

    // ---- real name ----

    @Test
    public void anUnverifiedPlayerVerifiesAndTheHeldLoginGoesOn() {
        game.launch();
        // Unlike the pay tests, this gives the backend user no age, so the login stops at the
        // real-name form and KPLoginSuccess is held back.
        login();
        assertFalse(sent("KPLoginSuccess"));
        // A birth date 30 years back makes an adult, and idCard adds the matching check character.
        fill(idCard(LocalDate.now().minusYears(30)));
        game.click("kp_id_ok");
        BackendServer.Request request = game.server.requestsTo("/user/real-name").get(0);
        assertEquals("张三", request.body.get("name").getAsString());
        assertTrue(game.texts().contains(string("kp_anti_success")));
        game.click("kp_id_ok");
        // After the success dialog's OK, the user's age range is 18, the held login is dispatched
        // and the form is closed.
        assertEquals(18, KPAppData.getInstance().userModel.ageRange);
        assertTrue(sent("KPLoginSuccess"));
        assertNull(game.find("kp_id_identify_name_tx"));
    }

    @Test
    public void theRealNameFormChecksNameAndIdFirst() {
        game.launch();
        KPSDK.realName();
        game.settle();
        // Submitting an empty form shows the name message first.
        game.click("kp_id_ok");
        assertTrue(game.texts().contains("请输入姓名"));
        ((EditText) game.find("kp_id_identify_name_tx")).setText("张三");
        game.click("kp_id_ok");
        assertTrue(game.texts().contains("请输入身份证号码"));
        ((EditText) game.find("kp_id_identify_id_tx")).setText("110101200001011230");
        game.click("kp_id_ok");
        assertTrue(game.texts().contains("请输入合法的身份证号码"));
        assertTrue(game.server.requestsTo("/user/real-name").isEmpty());
    }

    // ---- play-time limit ----

    @Test
    public void aMinorsPlayTimeCountsDownUntilTheLimitDialogAnswers22() {
        game.launch();
        // Age range 16 with 90 daily seconds on the backend gives this minor a minute and a half
        // to play.
        game.server.user(4, KPSDK.deviceId()).ageRange = 16;
        game.server.minorDailySeconds = 90;
        List<Integer> anti = new ArrayList<>();
        // anti is registered before login so that the limit dialog's answer reaches it.
        KPSDK.anti(r -> anti.add(r.getStatus()));
        login();
        assertTrue(sent("KPLoginSuccess"));
        assertEquals(1, game.server.requestsTo("/user/real-info/time-limit").size());
        // The login queries the time limit once and keeps the server's 90 seconds as remainTime.
        assertEquals(90, KPAppData.getInstance().userModel.remainTime);

        aMinutePasses();
        // One minute of looper time is counted locally: 90 - 60 = 30.
        assertEquals(30, KPAppData.getInstance().userModel.remainTime);
        // The server now has no time left; during the next minute the local count passes zero, a
        // second time-limit query follows, and the E1510 dialog appears, whose OK answers 22.
        game.server.minorDailySeconds = 0;
        aMinutePasses();
        assertEquals(2, game.server.requestsTo("/user/real-info/time-limit").size());
        assertTrue(game.texts().contains(AddictionErrorCode.E1510.message));
        game.click("kp_id_ok");
        assertEquals(Arrays.asList(22), anti);
    }

    @Test
    public void aMinorOutOfTimeIsHeldAtTheLimitDialog() {
        game.launch();
        // Age range 8 with no seconds left holds the login at the limit dialog from the start.
        game.server.user(4, KPSDK.deviceId()).ageRange = 8;
        game.server.minorDailySeconds = 0;
        login();
        assertFalse(sent("KPLoginSuccess"));
        assertTrue(game.texts().contains(AddictionErrorCode.E1510.message));
        // No countdown is started for a player with no time.
        assertNull(AntiAddictionDialogs.instance.countdownRunnable);
        // Switching account closes the dialog, logs the player out and brings back the login view
        // with its history button.
        game.click("kp_id_switch_account");
        assertFalse(game.texts().contains(AddictionErrorCode.E1510.message));
        assertFalse(KPSDK.isLogin());
        assertNotNull(game.find("kp_id_login_history_btn"));
    }

    @Test
    public void antiDialogsByCode() {
        game.launch();
        List<Integer> anti = new ArrayList<>();
        KPSDK.anti(r -> anti.add(r.getStatus()));
        // E1513 shows its message with only OK and no switch-account button, and OK answers 23.
        AntiAddictionDialogs.showAntiDialog("E1513", "");
        game.settle();
        assertTrue(game.texts().contains(AddictionErrorCode.E1513.message));
        assertNull(game.find("kp_id_switch_account"));
        game.click("kp_id_ok");
        assertEquals(Arrays.asList(23), anti);

        AntiAddictionDialogs.showAntiDialog("E1532", "");
        game.settle();
        // E1532 shows the kp_jp_anti_age_16 and kp_jp_anti_pay_limit texts joined by a newline;
        // its OK does not answer anti, so the list still holds one entry.
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_jp_anti_age_16") + "\n" + KPLangUtil.getLang("kp_jp_anti_pay_limit")));
        game.click("kp_id_ok");
        assertEquals(Arrays.asList(23), anti);

        // An unknown code shows no dialog at all.
        AntiAddictionDialogs.showAntiDialog("E9999", "");
        game.settle();
        assertNull(game.find("kp_id_dialog_desc"));
    }

    // ---- sensitive words ----

    @Test
    public void theServerChecksTheWordsWhenTheConfigSaysSo() {
        // checkType 2 is set before launch so that the SDK starts with server-side checking.
        game.server.config.getAsJsonObject("sensitiveWord").addProperty("checkType", 2);
        game.launch();
        List<KPSensitiveResponse> answers = new ArrayList<>();
        KPSDK.sensitiveWordCheck("赌博 fuck", answers::add);
        game.settle();
        KPSensitiveResponse found = answers.get(0);
        // The text goes to the server unchanged.
        assertEquals("赌博 fuck", game.server.requestsTo("/infra/sensitive-word/check").get(0).body.get("text").getAsString());
        assertEquals(1, found.getStatus());
        assertTrue(found.hasSensitive);
        // Each character is masked with one star and the space is kept: 赌博 gives ** and fuck gives
        // ****; the word list is expected as fuck, 赌博, not in the order of the text.
        assertEquals("** ****", found.text);
        assertEquals(Arrays.asList("fuck", "赌博"), found.words);

        KPSDK.sensitiveWordCheck("hello", answers::add);
        game.settle();
        KPSensitiveResponse clean = answers.get(1);
        assertFalse(clean.hasSensitive);
        assertEquals("hello", clean.text);
        // A clean text from the server gives an empty word list.
        assertTrue(clean.words.isEmpty());
    }

    @Test
    public void theLocalFilterFindsTheWordsOfItsList() {
        game.launch();
        List<KPSensitiveResponse> answers = new ArrayList<>();
        KPSDK.sensitiveWordCheck("you shit, 他妈的", answers::add);
        KPSDK.sensitiveWordCheck("hello", answers::add);
        game.settle();
        // With the default config the check is local, and no request reaches the server.
        assertTrue(game.server.requestsTo("/infra/sensitive-word/check").isEmpty());
        KPSensitiveResponse found = answers.get(0);
        assertTrue(found.hasSensitive);
        // "shit" becomes four stars and 他妈的 three, one per character; the order of the words is
        // not checked.
        assertEquals("you ****, ***", found.text);
        assertTrue(found.words.containsAll(Arrays.asList("shit", "他妈的")));
        assertFalse(answers.get(1).hasSensitive);
        // A clean local check gives null words, unlike the empty list of the server path.
        assertNull(answers.get(1).words);

        // The string and boolean overloads return their result directly, with no settle needed.
        assertEquals("you ****", KPSDK.sensitiveWord("you shit"));
        assertTrue(KPSDK.sensitiveWordCheck("shit"));
        assertFalse(KPSDK.sensitiveWordCheck("hello"));
    }

    @Test
    public void aShortWordThatStartsALongerOneMasksOnlyItself() {
        // The trie holds only these two words, and loaded is set so that the filter uses it as it
        // is; finally clears the flag so the filter is not left marked as loaded.
        SensitiveWordFilter.buildTrie(new HashSet<>(Arrays.asList("spam", "spammer")));
        SensitiveWordFilter.loaded = true;
        try {
            // spammer is not completed within spamming, so only the four letters of spam are
            // masked and "ming" stays.
            assertEquals("****ming", KPSDK.sensitiveWord("spamming"));
            assertEquals("****ming", SensitiveWordFilter.filter("spamming").title);
        } finally {
            SensitiveWordFilter.loaded = false;
        }
    }

    // ---- helpers ----

    private ArrayList<KPAgreementModel> agreements() {
        // Both agreements point at the server origin; the Terms path is the page the privacy test
        // expects its link to open.
        ArrayList<KPAgreementModel> list = new ArrayList<>();
        list.add(agreement("Privacy Policy", "/pages/privacy", KPEAgreementType.PRIVACY_POLICY));
        list.add(agreement("Terms of Service", "/pages/agreement", KPEAgreementType.TERMS_OF_SERVICE));
        return list;
    }

    private KPAgreementModel agreement(String name, String path, KPEAgreementType type) {
        KPAgreementModel model = new KPAgreementModel();
        model.setName(name);
        model.setUrl(game.server.origin() + path);
        model.setType(type);
        return model;
    }

    private static ArrayList<KPPermissionModel> permissions() {
        ArrayList<KPPermissionModel> list = new ArrayList<>();
        KPPermissionModel camera = new KPPermissionModel();
        // No name is set on the camera entry, unlike the microphone entry.
        camera.permission = Manifest.permission.CAMERA;
        camera.desc = "Scan codes";
        list.add(camera);
        KPPermissionModel audio = new KPPermissionModel();
        audio.name = "Microphone";
        audio.permission = Manifest.permission.RECORD_AUDIO;
        audio.desc = "Voice chat";
        list.add(audio);
        return list;
    }

    /** The system's answer to a request the player refused. */
    private void refuse(Activity activity, String permission) {
        // Calls the activity's result hook with code 100 and a denial, as the system would after a
        // refusal; settle lets the SDK's follow-up dialog show.
        activity.onRequestPermissionsResult(100, new String[]{permission}, new int[]{PackageManager.PERMISSION_DENIED});
        game.settle();
    }

    /** The activities started since the last look, the last one with the action given. */
    private static Intent started(Activity activity, String action) {
        Intent found = null;
        // Each getNextStartedActivity call removes the intent it returns, so the loop empties the
        // queue and keeps the last match.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
                intent = shadowOf(activity).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                found = intent;
            }
        }
        return found;
    }

    /** The script's login, then the guest login type and the terms prompt. */
    private void login() {
        // Unlike the pay tests' loginAsGuest, no privacy box is clicked; kp_id_ok answers the
        // terms prompt, after which the login ends or stops at a held dialog.
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_type_text", "Guest");
        game.click("kp_id_ok");
    }

    private void fill(String idCard) {
        ((EditText) game.find("kp_id_identify_name_tx")).setText("张三");
        ((EditText) game.find("kp_id_identify_id_tx")).setText(idCard);
    }

    /** An 18-digit id number for the birth date, with its check character. */
    private static String idCard(LocalDate birth) {
        // 110101, the birth date as YYYYMMDD and 123 form the 17-digit body.
        String body = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // Each digit times its weight is summed, and the sum mod 11 picks the check character; for
        // 2000-01-01 the sum is 65, 65 mod 11 is 10, and character 10 of the string, 2, ends the
        // number.
        return body + "10X98765432".charAt(sum % 11);
    }

    private void aMinutePasses() {
        // 60 seconds of main-looper time, then settle so that the work it posts runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        game.settle();
    }

    private boolean sent(String event) {
        // True if the event was dispatched at any point since launch.
        for (Map.Entry<String, String> entry : game.dispatched()) {
            if (entry.getKey().equals(event)) {
                return true;
            }
        }
        return false;
    }

    private String string(String name) {
        Activity activity = game.controller.get();
        // Looks the string resource up by name at run time, so the comparison uses the app's own
        // text for the current resources.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }
}
