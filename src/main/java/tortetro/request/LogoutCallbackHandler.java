package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.mgr.LoginTokenCallback;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;

import beltalin.LoginHandler;
import app.util.SessionUtils;

/**
 * Behaves like LoginCallbackHandler, except that SessionUtils.cachedToken is reset to "" first on
 * both paths.
 */
public final class LogoutCallbackHandler implements SessionUtils.Callback {
    public final LogoutContextHolder holder;
    public final KPHttpResultCallback callback;

    public LogoutCallbackHandler(LogoutContextHolder h, LoginTokenCallback cb) {
        this.holder = h;
        this.callback = cb;
    }

    @Override
    public final void onResponse(String response) {
        // The token is cleared before the result is delivered, so the callback never sees the old
        // token.
        SessionUtils.cachedToken = "";
        KPHttpResultCallback cb = this.callback;
        LoginHandler.handleLoginResponse(response, cb);
    }

    @Override
    public final void onError() {
        SessionUtils.cachedToken = "";
        KPHttpResultCallback cb = this.callback;
        KPUserModel model = new KPUserModel();
        model.success = false;
        model.msg = KPLangUtil.getLang("kp_login_fail");
        model.status = 1;
        LoginHandler.notifyLoginResult(cb, model);
    }
}
