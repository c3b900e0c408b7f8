/*
 * Drives the SDK's account flows end to end: login through the picker and its error paths, token
 * auto-login and history, logout, switching, binding a guest account, role reports and account
 * deletion. Each test sends script events through game.event and acts on views found by resource
 * id and text. It then checks the requests BackendServer recorded and the events dispatched back
 * to the script. Auth, LoginManager and BillingClient keep test state across instances, so setUp
 * resets them before launch and tearDown resets them after the game stops. Most flows first need a
 * logged-in user, which guestLogin or googleLogin provide after adult() marks the identity.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.google.gson.JsonObject;
import com.kp.sdk.KPSDK;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPUserResponse;
import com.kp.sdk.ui.KPFeedbackActivity;
import com.kp.sdk.utils.KPLangUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import sdk.core.CallbackRegistry;
import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The fields are separated by '|': role id r1, server id s1, role name Hero, level 10, server
     * name "Server 1" and VIP level 0. The role_create properties and the saved role key uid/s1/r1
     * bear this out.
     */
    private static final String ROLE = "r1|s1|Hero|10|Server 1|0";

    private GameHarness game;

    @Before
    public void setUp() throws Exception {
        // The reset runs before launch, so the game starts with no Google account, Facebook token
        // or store purchase left over from another test.
        Auth.setAccountForTest(null, null);
        LoginManager.resetForTest();
        BillingClient.resetForTest();
        game = new GameHarness();
        game.launch();
    }

    @After
    public void tearDown() {
        Auth.setAccountForTest(null, null);
        LoginManager.resetForTest();
        BillingClient.resetForTest();
        game.stop();
    }

    // ---- 1. login through the picker ----

    @Test
    public void guestLoginFromThePicker() {
        // Type 4 with the device id is the guest identity that the login body is checked against
        // below.
        adult(4, KPSDK.deviceId());
        game.event("kpsdkLogin", "");
        assertTrue(game.texts().containsAll(List.of("Guest", "Account", "Google", "Facebook", "Twitter",
                KPLangUtil.getLang("kp_login_privacy_desc"))));
        game.click("kp_id_login_type_text", "Guest");
        // not agreed yet: the privacy prompt comes first
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_login_privacy_agree")));
        // Confirming the prompt is what sends the login; only after this does the backend see
        // /user/account/login.
        game.click("kp_id_ok");

        JsonObject body = game.server.requestsTo("/user/account/login").get(0).body;
        assertEquals(4, body.get("type").getAsInt());
        assertEquals(KPSDK.deviceId(), body.getAsJsonObject("accessInfo").get("guestId").getAsString());
        // uidFor gives the uid the backend hands out for this type and id, so the expected uid is
        // known without reading the reply.
        String uid = BackendServer.uidFor(4, KPSDK.deviceId());
        String token = KPSDK.getUserModel().token;
        // The event carries uid|token|name|flag. The guest name is Guest_ plus the uid's last four
        // characters, so a uid ending 1234 gives Guest_1234. The flag is true here but false for
        // the account and Twitter logins.
        assertEquals(List.of("KPLoginSuccess=" + uid + "|" + token + "|Guest_" + uid.substring(uid.length() - 4) + "|true"), dispatched());
        // The login is also saved as the first history entry, which later feeds the history
        // dialog.
        assertEquals(uid, KPAppData.getInstance().userHistoryList.get(0).uid);
        assertNull(game.find("kp_id_login_grid_hw"));
    }

    @Test
    public void accountLoginChecksTheInputThenLogsIn() {
        adult(20, "player01");
        game.event("kpsdkLogin", "");
        // Here kp_id_login_box is clicked before a type is picked, and no privacy prompt stands
        // between the choice and the account form, unlike in guestLoginFromThePicker.
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Account");
        // Pressing login with both fields empty only shows the input prompt.
        game.click("kp_id_account_login_btn");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_account_input_account")));
        // A two-letter name with a valid password fails the length check on the device, so the
        // backend sees no login at all.
        type("kp_id_account_name_tx", "ab");
        type("kp_id_account_psd_tx", "secret123");
        game.click("kp_id_account_login_btn");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_account_account_limit")));
        assertTrue(game.server.requestsTo("/user/account/login").isEmpty());

        // Only the name changes; the password typed earlier is kept, and the login now goes
        // through as type 20.
        type("kp_id_account_name_tx", "player01");
        game.click("kp_id_account_login_btn");
        String uid = BackendServer.uidFor(20, "player01");
        assertEquals(List.of("KPLoginSuccess=" + uid + "|" + KPSDK.getUserModel().token + "|player01|false"), dispatched());
        assertNull(game.find("kp_id_account_login_btn"));
    }

    @Test
    public void googleLoginThroughTheSignInResult() {
        // Type 12 is the Google identity; the login body forwards the signed-in id and the id
        // token from the sign-in result.
        googleLogin("g-42");
        JsonObject info = game.server.requestsTo("/user/account/login").get(0).body.getAsJsonObject("accessInfo");
        assertEquals("g-42", info.get("id").getAsString());
        assertEquals("google-id-token", info.get("token").getAsString());
        assertTrue(dispatched().get(0).startsWith("KPLoginSuccess=" + BackendServer.uidFor(12, "g-42") + "|"));
    }

    @Test
    public void facebookLogin() {
        adult(11, "fb-7");
        // With a Facebook token ready for fb-7, choosing Facebook is enough to send the type 11
        // login.
        LoginManager.setTokenForTest("fb-7", "fb-token");
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Facebook");
        assertEquals(11, game.server.requestsTo("/user/account/login").get(0).body.get("type").getAsInt());
        assertTrue(dispatched().get(0).startsWith("KPLoginSuccess=" + BackendServer.uidFor(11, "fb-7") + "|"));
    }

    @Test
    public void twitterLoginThroughTheAuthorizePage() throws Exception {
        adult(14, "tweeter");
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Twitter");
        // the user cancels on the page: the page closes, the picker stays
        redirect(twitterPage() + "&denied=1");
        assertNull(game.find("kp_id_webview"));
        assertTrue(game.server.requestsTo("/user/account/login").isEmpty());
        assertNotNull(game.find("kp_id_login_grid_hw"));

        // the user names the account on the page; the page redirects to the app's callback
        game.click("kp_id_login_type_text", "Twitter");
        // With screen_name=tweeter the redirect names the account, and the backend is asked to log
        // in type 14 for it.
        redirect(twitterPage() + "&screen_name=tweeter");
        assertEquals(14, game.server.requestsTo("/user/account/login").get(0).body.get("type").getAsInt());
        assertEquals(List.of("KPLoginSuccess=" + BackendServer.uidFor(14, "tweeter") + "|" + KPSDK.getUserModel().token
                + "|tweeter|false"), dispatched());
    }

    // ---- login error paths ----

    @Test
    public void wrongPasswordShowsItsMessage() {
        // No adult() call is made here; the refused password alone must keep the SDK logged out
        // and dispatch nothing.
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Account");
        type("kp_id_account_name_tx", "player01");
        type("kp_id_account_psd_tx", "wrong999");
        game.click("kp_id_account_login_btn");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_account_password_error")));
        assertTrue(dispatched().isEmpty());
        assertFalse(KPSDK.isLogin());
    }

    @Test
    public void blacklistedAccountGetsTheBlacklistDialog() {
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Account");
        // The backend refuses banned01 as blacklisted, and the dialog shows instead of any event
        // to the script.
        type("kp_id_account_name_tx", "banned01");
        type("kp_id_account_psd_tx", "secret123");
        game.click("kp_id_account_login_btn");
        assertNotNull(game.find("kp_id_blacklist_ok"));
        assertTrue(dispatched().isEmpty());
        // OK leads back to the picker
        game.click("kp_id_blacklist_ok");
        assertNotNull(game.find("kp_id_login_grid_hw"));
    }

    @Test
    public void queuedLoginWaitsAndRetries() {
        adult(4, KPSDK.deviceId());
        // The served config is edited before login so that a queued reply is retried; queueAhead 1
        // puts one player ahead of the first attempt.
        JsonObject retry = game.server.config.getAsJsonObject("loginRetry");
        retry.addProperty("enable", true);
        retry.addProperty("maxTime", 30);
        game.server.queueAhead = 1;
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Guest");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_queue_title")));
        assertTrue(dispatched().isEmpty());
        // the first wait: 2 s in the settings, raised to at least 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        game.settle();
        assertEquals(1, game.server.requestsTo("/user/account/login").size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        game.settle();
        // The second attempt is no longer queued, so the login succeeds and the queue screen
        // closes.
        assertEquals(2, game.server.requestsTo("/user/account/login").size());
        assertTrue(dispatched().get(0).startsWith("KPLoginSuccess="));
        assertFalse(game.texts().contains(KPLangUtil.getLang("kp_queue_title")));
    }

    @Test
    public void loginTypeTakenOfflineShowsChannelOffline() {
        // loginType now lists only 20, so picking Guest (type 4) must be reported as offline
        // without any login.
        game.server.config.add("loginType", new com.google.gson.Gson().toJsonTree(new int[]{20}));
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Guest");
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_login_channel_offline")));
        assertTrue(dispatched().isEmpty());
    }

    @Test
    public void closingThePickerCancelsTheLogin() {
        game.event("kpsdkLogin", "");
        // Closing sends KPLoginCancel with no value, which dispatched() writes as an empty string.
        game.click("kp_id_close_img");
        assertEquals(List.of("KPLoginCancel="), dispatched());
        assertNull(game.find("kp_id_login_grid_hw"));
        // the game may ask again
        game.event("kpsdkLogin", "");
        assertNotNull(game.find("kp_id_login_grid_hw"));
    }

    // ---- 2. auto-login and history ----

    @Test
    public void savedUserLogsInByTokenOrPicksFromHistory() {
        // The token from this first login is what the automatic login must send as its Bearer
        // header.
        String first = guestLogin();
        game.dispatched().clear();
        // a saved user who did not log out: the token logs in again without a screen
        game.event("kpsdkLogin", "");
        // No picker is shown: a single login-token request is enough.
        assertEquals(1, game.server.requestsTo("/user/account/login-token").size());
        assertEquals("Bearer " + first, game.server.requestsTo("/user/account/login-token").get(0).header("Authorization"));
        assertTrue(dispatched().get(0).startsWith("KPLoginSuccess=" + BackendServer.uidFor(4, KPSDK.deviceId()) + "|"));

        // after a logout the history dialog offers the saved account
        game.event("kpsdkLogout", "");
        game.dispatched().clear();
        game.event("kpsdkLogin", "");
        // The count is still 1, because after a logout no token login is sent until the history
        // button is pressed.
        assertEquals(1, game.server.requestsTo("/user/account/login-token").size());
        game.click("kp_id_login_history_btn");
        assertEquals(2, game.server.requestsTo("/user/account/login-token").size());
        assertTrue(dispatched().get(0).startsWith("KPLoginSuccess="));

        // or another way: the picker
        game.event("kpsdkLogout", "");
        game.event("kpsdkLogin", "");
        // The other-way button leaves the history dialog and opens the full picker.
        game.click("kp_id_login_history_other_btn");
        assertNotNull(game.find("kp_id_login_grid_hw"));
    }

    // ---- 3. logout ----

    @Test
    public void logoutSignsOutAndSendsBackToLogin() {
        googleLogin("g-42");
        // a Facebook session on the device as well
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-7"));
        // The login's events are cleared, so only the logout's event remains to be checked.
        game.dispatched().clear();

        game.event("kpsdkLogout", "");
        assertEquals(List.of("BackToLogin="), dispatched());
        assertFalse(KPSDK.isLogin());
        // The logout clears the Facebook token at once.
        assertNull(AccessToken.getCurrentAccessToken());
        // Google signs out a second later
        assertEquals("g-42", Auth.signedInForTest());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(Auth.signedInForTest());
    }

    @Test
    public void forcedLogoutOnAnUnknownToken() {
        guestLogin();
        game.dispatched().clear();
        // Emptying the server's token table makes the saved token unknown to every later request.
        game.server.tokens.clear();
        // every request that meets the unknown token forces a logout
        game.event("kpsdkRoleInfo", ROLE);
        assertTrue(dispatched().contains("BackToLogin="));
        // More than one request may meet the unknown token, so the test checks only the kind of
        // event, not how many were sent.
        assertTrue(dispatched().stream().allMatch("BackToLogin="::equals));
        assertFalse(KPSDK.isLogin());
    }

    @Test
    public void isLoginAnswersTheScript() {
        game.event("kpsdkIsLogin", "");
        // The answer is dispatched under KPIsLogin as the string "false" or "true".
        assertEquals("false", game.lastDispatched("KPIsLogin"));
        guestLogin();
        game.event("kpsdkIsLogin", "");
        assertEquals("true", game.lastDispatched("KPIsLogin"));
    }

    // ---- 4. switch account ----

    @Test
    public void switchAccountReportsThenShowsHistory() {
        guestLogin();
        List<KPResponse> results = new ArrayList<>();
        // switchAccount reports status 1, leaves the SDK logged out and shows the history dialog
        // rather than the picker.
        KPSDK.switchAccount(results::add);
        game.settle();
        assertEquals(1, results.get(0).getStatus());
        assertFalse(KPSDK.isLogin());
        assertNotNull(game.find("kp_id_login_history_btn"));
    }

    // ---- 5. bind a guest account ----

    @Test
    public void nonGuestBindsAtOnce() {
        googleLogin("g-42");
        game.dispatched().clear();
        game.event("kpsdkBindAccount", "");
        // A Google user is not a guest, so binding succeeds at once without opening any page.
        assertEquals(List.of("KPBindAccountSuccess="), dispatched());
    }

    @Test
    public void guestBindsThroughTheUserCentrePage() {
        String token = guestLogin();
        game.dispatched().clear();
        // closing the page binds nothing
        ActivityController<KPFeedbackActivity> page = bindPage();
        KPFeedbackActivity center = page.get();
        center.findViewById(center.getResources().getIdentifier("kp_id_webview_close_img", "id", center.getPackageName())).performClick();
        game.settle();
        assertEquals(List.of("KPBindAccountFaild="), dispatched());
        // backToGame hands the page's result to the game and resumes the game.
        backToGame(page);

        game.dispatched().clear();
        // Ready a Google account for the bind the page will ask for.
        Auth.setAccountForTest("g-9", "google-id-token");
        page = bindPage();
        center = page.get();
        String url = shadowOf(webView(center)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(game.server.origin() + "/pages/user-center/security?"));
        // The page URL carries the user's token and the security path, so the page acts for this
        // user.
        assertTrue(url, url.contains("token=" + token) && url.contains("path=security"));
        // the page asks for a Google bind; the sign-in result comes back to the page's activity
        center.jsCallAndroid("{\"method\":\"bind\",\"data\":{\"type\":12}}");
        game.settle();
        ShadowActivity.IntentForResult signIn = shadowOf(center).getNextStartedActivityForResult();
        // The sign-in uses request code 200001, as in googleLogin, but here its result goes back
        // to the page activity, not to the game.
        assertEquals(200001, signIn.requestCode);
        shadowOf(center).receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        game.settle();
        String js = shadowOf(webView(center)).getLastEvaluatedJavascript();
        // The page receives the sign-in result, including the id token, through
        // window.nativeCallJS.
        assertTrue(js, js.startsWith("window.nativeCallJS(") && js.contains("\"method\":\"bind\"") && js.contains("google-id-token"));
        // the page bound the account and answers
        center.jsCallAndroid("{\"method\":\"bindCallback\",\"data\":{\"bind\":true}}");
        game.settle();
        // Only the page's bindCallback with bind true yields success and clears the guest flag.
        assertEquals(List.of("KPBindAccountSuccess="), dispatched());
        assertFalse(KPSDK.getUserModel().isGuest);
        backToGame(page);
        assertTrue(KPSDK.isLogin());
    }

    // ---- 6. role report ----

    @Test
    public void roleReportPostsTheRoleAndRestoresPurchases() {
        guestLogin();
        String uid = KPSDK.getUserModel().uid;
        // A purchase from an earlier session exists before the role report, and its order is still
        // at status 0.
        String orderId = unverifiedPurchase(uid, "coins_100");

        game.event("kpsdkRoleInfo", ROLE);
        // The backend stores the role under the key uid/server id/role id.
        JsonObject role = game.server.roles.get(uid + "/s1/r1");
        assertEquals("Hero", role.get("roleName").getAsString());
        assertEquals("r1", KPAppData.getInstance().roleModel.getRoleId());
        // the purchase left from before is verified and consumed
        JsonObject verify = game.server.requestsTo("/pay/order/verify-purchase").get(0).body;
        assertEquals(orderId, verify.get("orderId").getAsString());
        // Status 1 after the report shows the order was verified, and an empty owned() shows the
        // purchase was consumed.
        assertEquals(1, game.server.orders.get(orderId).get("status").getAsInt());
        assertTrue(owned().isEmpty());
    }

    @Test
    public void roleReportTracksTheRoleCreationWithEachFieldUnderItsName() {
        guestLogin();
        game.event("kpsdkRoleInfo", ROLE);
        // Only the role_create event is picked from the tracked events; the others are ignored.
        JsonObject props = game.server.requestsTo("/collect/track").stream()
                .filter(r -> r.body.get("event").getAsString().equals("role_create")).findFirst().get()
                .body.getAsJsonObject("properties");
        assertEquals("10", props.get("level").getAsString());
        assertEquals("s1", props.get("server_id").getAsString());
        assertEquals("Server 1", props.get("server_name").getAsString());
        assertEquals("0", props.get("vip_level").getAsString());
    }

    @Test
    public void roleReportBeforeLoginGivesStatusZero() {
        List<KPResponse> results = new ArrayList<>();
        // Without a login the role report answers status 0, and no role create request is sent.
        KPSDK.roleInfo(role(), results::add);
        game.settle();
        assertEquals(0, results.get(0).getStatus());
        assertTrue(game.server.requestsTo("/user/game-role/create").isEmpty());
    }

    // ---- 7. delete account ----

    @Test
    public void deleteAccountAfterTheWaitAndTheCheckBox() {
        guestLogin();
        String uid = KPSDK.getUserModel().uid;
        // The delete event takes the same role string, and its dialog shows the role name.
        game.event("kpsdkDeleteUser", ROLE);
        assertTrue(game.texts().stream().anyMatch(t -> t.contains("Hero")));
        game.click("kp_id_ok");
        assertNull(game.find("kp_id_delete_box"));  // still counting down
        // Fifteen seconds of main-looper time let the countdown finish, so OK then moves on to the
        // condition step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        game.click("kp_id_ok");
        game.click("kp_id_ok");                           // the confirm dialog, box not ticked
        assertTrue(game.texts().contains(KPLangUtil.getLang("kp_delete_condition_confirm")));
        assertTrue(game.server.requestsTo("/user/account/delete").isEmpty());
        // Ticking the box is required; only then does the next OK send the delete request.
        game.click("kp_id_delete_box");
        game.click("kp_id_ok");
        assertEquals(1, game.server.requestsTo("/user/account/delete").size());
        assertTrue(game.server.users.get(uid).deleted);
        // A deleted account is also removed from the saved history.
        assertTrue(KPAppData.getInstance().userHistoryList.isEmpty());
        // the bridge answers status 1 with KPSDK.exitApp(), which ends the process (System.exit):
        // the test takes the bridge's place for the last step
        assertNotNull(CallbackRegistry.getInstance().deleteUserCallback);
        List<KPResponse> results = new ArrayList<>();
        CallbackRegistry.getInstance().deleteUserCallback = results::add;
        game.click("kp_id_ok");
        assertEquals(1, results.get(0).getStatus());
    }

    // ---- 8. is logged in, API login, getters ----

    @Test
    public void loginStateApiLoginAndGetters() {
        assertFalse(KPSDK.isLogin());
        String token = guestLogin();
        assertTrue(KPSDK.isLogin());
        assertEquals(BackendServer.uidFor(4, KPSDK.deviceId()), KPSDK.getUserModel().uid);
        // The version is checked only by its ending, so a prefix may come before the numbers.
        assertTrue(KPSDK.version().endsWith("1.10.25.2"));

        List<KPUserResponse> results = new ArrayList<>();
        // With a saved token, loginAPI logs in through login-token using that token as Bearer, and
        // it answers with the user model.
        KPSDK.loginAPI(KPELoginType.GUEST, results::add);
        game.settle();
        assertEquals("Bearer " + token, game.server.requestsTo("/user/account/login-token").get(0).header("Authorization"));
        assertEquals(1, results.get(0).getStatus());
        assertEquals(KPSDK.getUserModel().uid, results.get(0).userModel.uid);
    }

    // ---- helpers ----

    /** Logs in as a guest (an adult) through the picker and returns the token. */
    private String guestLogin() {
        adult(4, KPSDK.deviceId());
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Guest");
        // Fails at once if the guest flow did not log in, so callers can rely on a logged-in SDK.
        assertTrue(KPSDK.isLogin());
        return KPSDK.getUserModel().token;
    }

    /** Logs in with Google through the picker; the test plays the sign-in screen's part. */
    private void googleLogin(String id) {
        adult(12, id);
        // Sets the account the sign-in will return before the login is started.
        Auth.setAccountForTest(id, "google-id-token");
        game.event("kpsdkLogin", "");
        game.click("kp_id_login_box");
        game.click("kp_id_login_type_text", "Google");
        // The sign-in is started from the game activity, so its result must be delivered there
        // before settling.
        ShadowActivity host = shadowOf(game.controller.get());
        ShadowActivity.IntentForResult signIn = host.getNextStartedActivityForResult();
        assertEquals(200001, signIn.requestCode);
        host.receiveResult(signIn.intent, Activity.RESULT_OK, signIn.intent);
        game.settle();
    }

    /** The backend knows the identity as a verified adult, so login is not held for real-name checks. */
    private void adult(int type, String id) {
        // ageRange 18 on the backend's record for this type and id is what marks the identity as
        // adult.
        game.server.user(type, id).ageRange = 18;
    }

    private List<String> dispatched() {
        List<String> events = new ArrayList<>();
        // Each dispatched entry becomes key=value with a null value written as empty, so
        // "KPLoginCancel=" can match.
        for (Map.Entry<String, String> e : game.dispatched()) {
            events.add(e.getKey() + "=" + (e.getValue() == null ? "" : e.getValue()));
        }
        return events;
    }


    private void type(String id, String text) {
        ((EditText) game.find(id)).setText(text);
    }

    /** Sends the bind event and opens the user-centre page the app asked for, over the game. */
    private ActivityController<KPFeedbackActivity> bindPage() {
        game.event("kpsdkBindAccount", "");
        // The game asks for the page with request code 6202, and the page is then built from that
        // intent.
        ShadowActivity.IntentForResult page = shadowOf(game.controller.get()).getNextStartedActivityForResult();
        assertEquals(6202, page.requestCode);
        // The game is paused first, as it would be when another activity covers it.
        game.controller.pause();
        return Robolectric.buildActivity(KPFeedbackActivity.class, page.intent).setup();
    }

    /** The page finished: Android hands its result to the game and brings the game back. */
    private void backToGame(ActivityController<KPFeedbackActivity> page) {
        // The page must have finished itself before its result is handed back.
        assertTrue(page.get().isFinishing());
        ShadowActivity finished = shadowOf(page.get());
        // The steps run in the order Android uses: pause the page, deliver the result to the game,
        // resume the game, then stop and destroy the page.
        page.pause();
        shadowOf(game.controller.get()).receiveResult(page.getIntent(), finished.getResultCode(), finished.getResultIntent());
        game.controller.resume();
        page.stop().destroy();
        game.settle();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(activity.getResources().getIdentifier("kp_id_webview", "id", activity.getPackageName()));
    }

    /** The authorize page the app opened for Twitter sign-in, as the WebView was told to load it. */
    private String twitterPage() {
        WebView view = (WebView) game.find("kp_id_webview");
        return shadowOf(view).getLastLoadedUrl();
    }

    /** Plays the browser: loads the page and hands its redirect to the app's WebView client. */
    private void redirect(String page) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read and passed to
        // the WebView client.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        WebView view = (WebView) game.find("kp_id_webview");
        // The client must claim the callback URL by returning true; settle then lets the resulting
        // login, or the page closing, run.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, location));
        game.settle();
    }

    private static KPRoleModel role() {
        KPRoleModel role = new KPRoleModel();
        role.setRoleId("r1");
        role.setServerId("s1");
        role.setRoleName("Hero");
        return role;
    }

    /**
     * An order the backend created for uid in an earlier session, paid at the store, whose
     * verification never happened: the purchase is still owned and unconsumed.
     */
    private String unverifiedPurchase(String uid, String productId) {
        String orderId = "KP-earlier-1";
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("uid", uid);
        order.addProperty("productId", productId);
        order.addProperty("gameOrderId", "g-1");
        // Status 0 here; the role report test expects 1 once the purchase has been verified.
        order.addProperty("status", 0);
        order.addProperty("cancelled", false);
        order.addProperty("sent", false);
        game.server.orders.put(orderId, order);
        // The listener does nothing, because the purchase is checked through owned() instead.
        BillingClient store = BillingClient.newBuilder(game.controller.get()).setListener((result, purchases) -> { }).build();
        List<ProductDetails> details = new ArrayList<>();
        store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType("inapp").build())).build(),
                (result, found) -> details.addAll(found.getProductDetailsList()));
        // The product details arrive through the callback, and idling the main looper lets it run
        // before details.get(0) is read.
        shadowOf(Looper.getMainLooper()).idle();
        // With setNextPurchaseForTest(true) set, the flow must leave one owned purchase, which the
        // assertion below confirms.
        BillingClient.setNextPurchaseForTest(true);
        store.launchBillingFlow(game.controller.get(), BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build()))
                .setObfuscatedAccountId(orderId).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, owned().size());
        return orderId;
    }

    private List<com.android.billingclient.api.Purchase> owned() {
        List<com.android.billingclient.api.Purchase> owned = new ArrayList<>();
        // A fresh client without a listener is enough to query owned in-app purchases; the list
        // fills only after the main looper idles.
        BillingClient.newBuilder(game.controller.get()).build().queryPurchasesAsync(
                com.android.billingclient.api.QueryPurchasesParams.newBuilder().setProductType("inapp").build(),
                (result, list) -> owned.addAll(list));
        shadowOf(Looper.getMainLooper()).idle();
        return owned;
    }
}
