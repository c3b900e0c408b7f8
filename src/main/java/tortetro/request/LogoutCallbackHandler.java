/*
 * Handles a reply for a LoginTokenCallback. Both paths first set SessionUtils.cachedToken to an
 * empty string. A response then goes to LoginHandler.handleLoginResponse, and an error sends a
 * failed KPUserModel with the kp_login_fail text and status 1. Because the token is cleared first,
 * the callback already sees it cleared, even when the request failed.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.LoginTokenCallback;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;

import beltalin.LoginHandler;
import app.util.SessionUtils;

public final class LogoutCallbackHandler implements SessionUtils.Callback {
    public final LogoutContextHolder holder;
    public final KPHttpResultCallback callback;

    public LogoutCallbackHandler(LogoutContextHolder holder, LoginTokenCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        SessionUtils.cachedToken = "";
        LoginHandler.handleLoginResponse(response, this.callback);
    }

    @Override
    public final void onError() {
        SessionUtils.cachedToken = "";
        KPUserModel model = new KPUserModel();
        model.success = false;
        model.msg = KPLangUtil.getLang("kp_login_fail");
        model.status = 1;
        LoginHandler.notifyLoginResult(this.callback, model);
    }
}
