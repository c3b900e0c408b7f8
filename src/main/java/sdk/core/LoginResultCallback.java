/*
 * Handles a login HTTP reply. On success it shows a banner with the user's nickname on the current
 * activity; on failure it only makes sure the shared LoginHelper instance exists.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.constant.KPELoginType;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPUIUtil;

import tortetro.banner.BannerTips;

/**
 * 登录结果回调
 */
public final class LoginResultCallback extends KPHttpResultCallback {

    public final KPELoginType loginType;

    public LoginResultCallback(KPELoginType loginType) {
        super();
        this.loginType = loginType;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.success) {
            // A successful result is assumed to be a KPUserModel.
            KPUserModel model = (KPUserModel) result;
            BannerTips.showBanner(KPUIUtil.getActivity(), model.nickName + " 登录成功");
        } else {
            if (LoginHelper.instance == null) {
                LoginHelper.instance = new LoginHelper();
            }
            // 失败分支只读取登录类型，不做其他处理
            this.loginType.ordinal();
        }
    }
}
