/*
 * Keeps the privacy setup state that the rest of the SDK reads. initPrivacy sorts the supplied
 * agreement models into the KPAppData slots by type and requires a privacy policy and terms of
 * service. It then either reports success at once or shows PrivacyDialog, depending on a stored
 * flag and the caller's needPrivacyDialog choice.
 */
package sdk.core;

import android.app.Activity;

import com.kp.sdk.constant.KPEAgreementType;
import com.kp.sdk.model.KPAgreementModel;
import com.kp.sdk.model.KPAppData;
import com.kp.sdk.response.KPPrivacyResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.utils.KPLangUtil;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import java.util.ArrayList;

import tortetro.privacy.PrivacyDialog;

public final class PrivacyMgr {

    public static PrivacyMgr instance;

    /**
     * Creates the instance lazily on the first call; later calls return that same object.
     */
    public static PrivacyMgr getInstance() {
        if (instance == null) {
            instance = new PrivacyMgr();
        }
        return instance;
    }

    public static void initPrivacy(Activity activity, ArrayList agreementModels, boolean needPrivacyDialog) {

        ViewStackManager.getInstance().currentActivity = activity;

        KPLangUtil.loadWithJson(activity);

        // Every element is cast to KPAgreementModel, so any other element type throws
        // ClassCastException. If a type appears twice, the later model wins. Slots are only
        // overwritten, so a type missing from this list keeps whatever an earlier call stored.
        for (Object obj : agreementModels) {
            KPAgreementModel model = (KPAgreementModel) obj;
            if (model.getType() == KPEAgreementType.PRIVACY_POLICY) {
                KPAppData.getInstance().privacyAgreementModel = model;
            } else if (model.getType() == KPEAgreementType.TERMS_OF_SERVICE) {
                KPAppData.getInstance().termsOfServiceAgreementModel = model;
            } else if (model.getType() == KPEAgreementType.CHILD_POLICY) {
                KPAppData.getInstance().childAgreementModel = model;
            }
        }
        // These checks run only after the loop, so an earlier call's models can satisfy them.
        if (KPAppData.getInstance().privacyAgreementModel == null) {
            throw new IllegalArgumentException("KPSDK.privacy 函数，隐私条款 KPEAgreementType.PRIVACY_POLICY 为必传字段，具体请参考 sdk 文档处理");
        }
        if (KPAppData.getInstance().termsOfServiceAgreementModel == null) {
            throw new IllegalArgumentException("KPSDK.privacy 函数，隐私条款 KPEAgreementType.TERMS_OF_SERVICE 为必传字段，具体请参考 sdk 文档处理");
        }

        KPAppData.getInstance().isInitPrivacy = true;

        // The flag is written at the end of the no-dialog branch below; once set, later calls skip
        // both the dialog and the second write.
        if (KPSharedPreferencesUtil.getBooleanPrivacy(activity, "SharedPreferences_Privacy_Init", false)) {
            CallbackRegistry privacyState = CallbackRegistry.getInstance();
            if (privacyState.privacyCallback != null) {
                KPPrivacyResponse response = new KPPrivacyResponse();
                response.setStatus(KPResponse.SUCCESS);
                privacyState.privacyCallback.privacyCallback(response);
            }
        } else {
            if (needPrivacyDialog) {
                // The dialog gets the full list. This branch neither fires the callback nor sets
                // the flag itself.
                ViewStackManager.getInstance().showViewAs(PrivacyDialog.class, agreementModels, null);
            } else {
                CallbackRegistry privacyState = CallbackRegistry.getInstance();
                if (privacyState.privacyCallback != null) {
                    KPPrivacyResponse response = new KPPrivacyResponse();
                    response.setStatus(KPResponse.SUCCESS);
                    privacyState.privacyCallback.privacyCallback(response);
                }
                KPSharedPreferencesUtil.setBooleanPrivacy(activity, "SharedPreferences_Privacy_Init", true);
            }
        }
    }

}
