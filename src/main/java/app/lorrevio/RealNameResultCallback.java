/*
 * Handles the answer to the real-name request. On success it hides the form and opens a
 * confirmation dialog whose listener is AgeVerifyOkListener. On failure it shows a banner and
 * leaves the form as it is.
 */
package app.lorrevio;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.utils.ResourceIdUtil;

import tortetro.banner.BannerTips;
import tortetro.banner.ConfirmDialog;

public final class RealNameResultCallback extends KPHttpResultCallback {
    public final RealNameDialog owner;

    public RealNameResultCallback(RealNameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void result(HttpBaseModel model) {
        super.result(model);
        if (model.success) {
            owner.hide();
            int successMessageId = ResourceIdUtil.getStringId(owner.activity, "kp_anti_success");
            int okTitleId = ResourceIdUtil.getStringId(owner.activity, "kp_ok_title");
            // The title and the cancel text are passed as empty strings, so only the message and
            // the OK text carry content.
            String title = "";
            String message = owner.hostActivity.getString(successMessageId);
            String okText = owner.hostActivity.getString(okTitleId);
            String cancelText = "";
            ConfirmDialog.getInstance().showDetailed(owner.hostActivity, title, message, okText, cancelText, new AgeVerifyOkListener(owner), 1);
        } else {
            BannerTips.showBanner(owner.hostActivity, "实名认证失败");
        }
    }
}
