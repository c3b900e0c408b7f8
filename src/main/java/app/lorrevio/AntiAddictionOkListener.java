/*
 * Answers the dialog shown when the user backs out of the real-name form. Cancel shows the form
 * again. OK pops the top view and forces a logout. If an anti-addiction callback is registered, it
 * then sends that callback a response with the account-switch status.
 */
package app.lorrevio;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPAntiResponse;

import sdk.core.CallbackRegistry;
import sdk.core.ViewStackManager;

public final class AntiAddictionOkListener extends KPDialogListener {
    public final RealNameDialog owner;

    public AntiAddictionOkListener(RealNameDialog owner) {
        this.owner = owner;
    }

    @Override
    public void cancel() {
        super.cancel();
        owner.show();
    }

    @Override
    public void ok() {
        super.ok();
        ViewStackManager.getInstance().popTopView();
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        callbackRegistry.forceLogout();
        if (callbackRegistry.antiCallback != null) {
            KPAntiResponse response = new KPAntiResponse();
            response.setStatus(KPAntiResponse.KPAntiAccountSwitch);
            callbackRegistry.antiCallback.antiCallback(response);
        }
    }
}
