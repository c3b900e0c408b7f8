/*
 * Acts on the server's answer to a token login, holding the PrivacyMgr it was created with. The
 * success branch reads the answer as a KPUserModel and needs a current activity from KPUIUtil for
 * the banner. On failure, the next login screen is picked through ViewStackManager from the saved
 * user history in KPAppData, whichever branch runs.
 */
package sdk.core;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPUIUtil;

import tortetro.banner.BannerTips;
import welrirex.LoginHistoryDialog;
import welrirex.ThirdPartyLoginView;

/**
 * Result of a token login. Success shows a banner with the nickname and sends a report. Failure
 * clears login data, then opens the history dialog if saved users remain, otherwise the
 * third-party login view.
 */
public final class TokenLoginCallback extends KPHttpResultCallback {
    public final PrivacyMgr privacyMgr;

    public TokenLoginCallback(PrivacyMgr privacyMgr) {
        this.privacyMgr = privacyMgr;
    }

    @Override
    public final void result(HttpBaseModel httpBaseModel) {
        super.result(httpBaseModel);
        if (httpBaseModel.success) {
            // The cast relies on a successful token login answer being a KPUserModel;
            // httpBaseModel must not be null, since success is read first.
            KPUserModel kPUserModel = (KPUserModel)httpBaseModel;
            // The banner text is the nickname followed directly by the localized kp_login_success
            // text, with nothing in between.
            BannerTips.showBanner(KPUIUtil.getActivity(), kPUserModel.nickName + KPLangUtil.getLang("kp_login_success"));
            // Creates the reporter lazily before the static report call.
            if (LogReporter.instance == null) {
                LogReporter.instance = new LogReporter();
            }
            LogReporter.reportError("login with token", "token");
        } else {
            // getClass() throws NullPointerException when privacyMgr is null, so a missing manager
            // fails here before any data is reset.
            privacyMgr.getClass();
            KPAppData.getInstance().resetData();
            // Read after resetData, so the history dialog opens only if the list is still
            // non-empty at this point.
            if (KPAppData.getInstance().userHistoryList.size() > 0) {
                ViewStackManager.getInstance().showView(LoginHistoryDialog.class);
            } else {
                KPAppData.getInstance().resetData();
                // Makes sure LoginHelper.instance exists before the third-party login view is
                // shown.
                if (LoginHelper.instance == null) {
                    LoginHelper.instance = new LoginHelper();
                }
                KPAppData.getInstance().resetData();
                ViewStackManager.getInstance().showView(ThirdPartyLoginView.class);
            }
        }
    }
}
