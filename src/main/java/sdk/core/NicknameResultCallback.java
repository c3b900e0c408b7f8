/*
 * Handles the result of an HTTP request whose success result is a user model. A successful
 * response shows a banner with the nickname followed by a localized login-success text. Any other
 * response resets the app data.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;

import tortetro.banner.BannerTips;

/**
 * Success shows the nickname banner. Failure clears login data and ensures LoginHelper
 * exists, but opens no view, unlike the token-login callback.
 */
public final class NicknameResultCallback extends KPHttpResultCallback {
    public final PrivacyMgr privacyMgr;

    public NicknameResultCallback(PrivacyMgr privacyMgr) {
        this.privacyMgr = privacyMgr;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);
        if (httpBaseModel.success) {
            // A successful response is assumed to be a KPUserModel; any other model type would
            // throw ClassCastException here.
            KPUserModel kPUserModel = (KPUserModel)httpBaseModel;
            BannerTips.showBanner(KPUIUtil.getActivity(), kPUserModel.nickName + KPLangUtil.getLang("kp_login_success"));
            return;
        }
        this.privacyMgr.getClass();
        KPAppData.getInstance().resetData();
        KPAppData.getInstance().resetData();
        // Creates the LoginHelper singleton lazily and without locking, and only when no instance
        // exists yet.
        if (LoginHelper.instance == null) {
            LoginHelper.instance = new LoginHelper();
        }
    }
}
