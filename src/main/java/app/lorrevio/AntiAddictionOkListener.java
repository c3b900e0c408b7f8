package app.lorrevio;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPAntiResponse;

import sdk.core.CallbackRegistry;
import sdk.core.SdkHost;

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
        SdkHost.getInstance().closeDialog();
        CallbackRegistry callbackRegistry = CallbackRegistry.getInstance();
        callbackRegistry.logout2();
        if (callbackRegistry.antiAddictionCallback != null) {
            KPAntiResponse response = new KPAntiResponse();
            response.setStatus(24);
            callbackRegistry.antiAddictionCallback.antiCallback(response);
        }
    }
}
