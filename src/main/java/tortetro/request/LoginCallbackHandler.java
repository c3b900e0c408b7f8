/*
 * Passes a login reply to LoginHandler.handleLoginResponse with the callback. On a request error
 * it builds a failed KPUserModel with the localized kp_login_fail message and status 1, then sends
 * it through LoginHandler.notifyLoginResult. The holder is stored but never read here.
 */
package tortetro.request;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;

import beltalin.LoginHandler;
import app.util.SessionUtils;

public final class LoginCallbackHandler implements SessionUtils.Callback {
    public final LoginContextHolder holder;
    public final KPHttpResultCallback callback;

    public LoginCallbackHandler(LoginContextHolder holder, KPHttpResultCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onResponse(String response) {
        LoginHandler.handleLoginResponse(response, this.callback);
    }

    @Override
    public final void onError() {
        KPUserModel model = new KPUserModel();
        model.success = false;
        model.msg = KPLangUtil.getLang("kp_login_fail");
        model.status = 1;
        LoginHandler.notifyLoginResult(this.callback, model);
    }
}
