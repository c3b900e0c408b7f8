/*
 * Handles the confirm dialog shown after the privacy terms are declined, and forwards the final
 * choice to the registered privacy callback.
 */
package tortetro.privacy;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPPrivacyResponse;
import com.kp.sdk.utils.KPSharedPreferencesUtil;

import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class PrivacyResultListener extends KPDialogListener {
    public final PrivacyDialog dialog;

    public PrivacyResultListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Final refusal: reports status 0 when a callback is registered. No flag is saved and the view
     * stack is left as it is.
     */
    @Override
    public void cancel() {
        super.cancel();
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        if (callbackRegistry.privacyCallback != null) {
            KPPrivacyResponse response = new KPPrivacyResponse();
            response.setStatus(0);
            callbackRegistry.privacyCallback.privacyCallback(response);
        }
    }

    /**
     * Acceptance from the confirm dialog repeats PrivacyDialog's OK path: status 1, then the
     * consent flag is saved, then the top view is popped.
     */
    @Override
    public void ok() {
        super.ok();
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        if (callbackRegistry.privacyCallback != null) {
            KPPrivacyResponse response = new KPPrivacyResponse();
            response.setStatus(1);
            callbackRegistry.privacyCallback.privacyCallback(response);
        }
        KPSharedPreferencesUtil.setBooleanPrivacy(dialog.hostActivity,
                "SharedPreferences_Privacy_Init", true);
        ViewStackManager.getInstance().popTopView();
    }
}
