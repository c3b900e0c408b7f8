/*
 * Handles the server reply for a login started from LoginHistoryDialog. Success shows a welcome
 * banner and removes that dialog. A failure whose status is not 1 calls
 * LoginHistoryDialog.logoutAll and shows no banner. A failure with status 1 shows the server
 * message, or the generic failure text when the message is empty.
 */
package welrirex;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;

import tortetro.banner.BannerTips;

import sdk.core.ViewStackManager;

public final class LoginStatusCallback extends KPHttpResultCallback {
    public final LoginHistoryDialog historyDialog;

    public LoginStatusCallback(LoginHistoryDialog historyDialog) {
        this.historyDialog = historyDialog;
    }

    @Override
    public final void result(HttpBaseModel model) {
        super.result(model);
        if (model.success) {
            KPUserModel u = (KPUserModel) model;
            BannerTips.showBanner(historyDialog.hostActivity, u.nickName + KPLangUtil.getLang("kp_login_success"));
            ViewStackManager.getInstance().removeView(LoginHistoryDialog.class);
            return;
        } else if (model.status != 1) {
            LoginHistoryDialog.logoutAll();
            return;
        }
        if (model.msg != null && model.msg.length() > 0) {
            BannerTips.showBanner(historyDialog.hostActivity, model.msg);
        } else {
            BannerTips.showBanner(historyDialog.hostActivity, KPLangUtil.getLang("kp_login_fail"));
        }
    }
}
