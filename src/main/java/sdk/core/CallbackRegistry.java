/*
 * Holds the game's registered callbacks and a few login values in one lazily created instance,
 * which other SDK classes read when an answer is ready. Its methods turn SDK events into answers:
 * logout clears app data, stops the heartbeat and saves a logout flag before the callback hears
 * success; closing the login UI answers the login callback with status 3; the payment check maps a
 * boolean to success or failure. Each answer is skipped when its slot is null.
 */
package sdk.core;

import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPAntiCallback;
import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPFeedbackCallback;
import com.kp.sdk.callback.KPInitCallback;
import com.kp.sdk.callback.KPLoginCallback;
import com.kp.sdk.callback.KPPayCallback;
import com.kp.sdk.callback.KPPrivacyCallback;
import com.kp.sdk.callback.KPProductsCallback;
import com.kp.sdk.callback.KPReviewCallback;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPUserResponse;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import tortetro.banner.PushInitializer;

/**
 * The game's callbacks, one slot each; a new registration replaces the old one.
 */
public final class CallbackRegistry {

    public static CallbackRegistry instance;

    public KPInitCallback initCallback;
    public KPLoginCallback loginCallback;
    // 自定义登录 (loginAPI)
    public KPLoginCallback loginApiCallback;
    public KPUserResponse userResponse;
    public KPBaseCallback logoutCallback;
    public KPBaseCallback switchAccountCallback;
    public KPBaseCallback roleInfoCallback;
    public KPBaseCallback bindAccountCallback;
    public KPBaseCallback paymentAbleCallback;
    public KPBaseCallback errorMessageCallback;
    public KPBaseCallback deleteUserCallback;
    public KPPayCallback payCallback;
    public KPProductsCallback productsCallback;
    public KPPrivacyCallback privacyCallback;
    public KPReviewCallback reviewCallback;
    public KPFeedbackCallback feedbackCallback;
    public KPAntiCallback antiCallback;
    // 防沉迷时长信息是否已拉取
    public boolean initialized;

    /**
     * synchronized so two threads cannot each create a registry and lose the callbacks stored in
     * the other one.
     */
    public static synchronized CallbackRegistry getInstance() {
        if (instance == null) {
            instance = new CallbackRegistry();
        }
        return instance;
    }

    /**
     * 退出登录: clears the login state, keeps the next login from using the history token, and
     * reports status 1 to the logout callback.
     */
    public void onLogout() {
        // All state is cleared and the flag saved before the callback runs, so a callback that
        // starts a new login already sees the logged-out state.
        KPAppData.getInstance().resetData();
        KPAppData.getInstance().resetLoginUIData();
        HeartbeatTimer.getInstance().stop();
        // The flag goes to shared preferences, so it outlasts the process and is still set at the
        // next launch.
        KPSharedPreferencesUtil.setBoolean(PushInitializer.appContext, "SharedPreferences_User_Logout", true);
        if (logoutCallback != null) {
            KPResponse response = new KPResponse();
            response.setStatus(KPResponse.SUCCESS);
            logoutCallback.result(response);
        }
    }

    /**
     * Forced logout (F10001, or the anti-addiction dialog): the same as KPSDK.logout().
     */
    public void forceLogout() {
        KPSDK.logout();
    }

    /**
     * The user closed the login UI: the login callback gets status 3 (cancel).
     */
    public void notifyLoggedOut() {
        KPAppData.getInstance().resetLoginUIData();
        if (loginCallback != null) {
            KPUserResponse response = new KPUserResponse();
            response.setStatus(3);
            loginCallback.login(response);
        }
    }

    /**
     * The anti-addiction dialog's switch-account button.
     */
    public void switchAccount() {
        // Hands over whatever switchAccountCallback holds at this moment, null included.
        KPSDK.switchAccount(switchAccountCallback);
    }

    public void paymentAbleResult(boolean able) {
        if (paymentAbleCallback != null) {
            KPResponse response = new KPResponse();
            // true gives SUCCESS and false gives FAIL; with no callback registered the result is
            // dropped.
            response.setStatus(able ? KPResponse.SUCCESS : KPResponse.FAIL);
            paymentAbleCallback.result(response);
        }
    }
}
