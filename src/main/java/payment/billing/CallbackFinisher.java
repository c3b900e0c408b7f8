/*
 * Runnable wrapper that calls finish() on the held callback, so the call can be posted to the UI
 * thread.
 */
package payment.billing;

import com.kp.sdk.callback.KPCommonCallback;

public final class CallbackFinisher implements Runnable {
    public final KPCommonCallback callback;

    public CallbackFinisher(KPCommonCallback callback) {
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.callback.finish();
    }
}
