/*
 * Receives the outcome of a LoginManager login started by FacebookLogin and relays it to the
 * callback FacebookLogin holds at that moment. Success passes userId and token. Cancel and error
 * pass a failure with a localized or error message, and they also send a report.
 */
package app.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.log.KPLog;

import java.util.HashMap;

public final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    public final FacebookLogin login;

    public FacebookLoginCallback(FacebookLogin login) {
        this.login = login;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        AccessToken accessToken = loginResult.getAccessToken();
        HashMap<String, Object> data = new HashMap<>();
        data.put("userId", accessToken.getUserId());
        data.put("token", accessToken.getToken());
        String msg = KPLangUtil.getLang("kp_auth_success");
        // Read at delivery time, so a later login call that replaced the callback receives this
        // result.
        KPCommonCallback callback = login.callback;
        if (callback != null) callback.message(true, data, msg);
        KPLog.i("fb 成功了");
    }

    @Override
    public final void onCancel() {
        KPLog.i("fb 取消");
        String msg = KPLangUtil.getLang("kp_auth_cancel");
        if (login.callback != null) login.callback.message(false, null, msg);
        FacebookLogin.reportError("user cancel login");
    }

    @Override
    public final void onError(FacebookException error) {
        error.printStackTrace();
        KPLog.i("fb error: " + error.toString());

        String msg = error.getMessage();
        // An error without a message falls back to the localized kp_auth_fail text, which is also
        // the text that gets reported.
        if (msg == null || msg.length() == 0) msg = KPLangUtil.getLang("kp_auth_fail");
        if (login.callback != null) login.callback.message(false, null, msg);
        FacebookLogin.reportError(msg);
    }
}
