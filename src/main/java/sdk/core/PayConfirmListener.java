/*
 * Dialog listener for a payment prompt. Cancelling repeats the payment with the same model, retry
 * flag and callback. Confirming first opens the bind-account screen and repeats the payment once
 * that screen reports back.
 */
package sdk.core;

import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.callback.KPPayCallback;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.response.KPResponse;

/**
 * 支付对话框监听器（取消/确认分支）
 */
public final class PayConfirmListener extends KPDialogListener {

    public final KPPayModel payModel;
    public final boolean forceRetry;
    public final KPPayCallback payCallback;

    public PayConfirmListener(KPPayModel payModel, boolean forceRetry, KPPayCallback payCallback) {
        this.payModel = payModel;
        this.forceRetry = forceRetry;
        this.payCallback = payCallback;
    }

    @Override
    public final void cancel() {
        super.cancel();
        SdkController.pay(this.payModel, this.forceRetry, this.payCallback);
    }

    @Override
    public final void ok() {
        super.ok();
        UserCenterNavigator.getInstance().openBindAccount(new KPBaseCallback() {
            @Override
            public final void result(KPResponse result) {
                // The bind result is ignored, so payment is retried whether or not binding
                // succeeded.
                SdkController.pay(payModel, forceRetry, payCallback);
            }
        });
    }
}
