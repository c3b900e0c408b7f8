/*
 * Receives the Google Play purchase result and moves its handling onto the current activity's UI
 * thread, where PayResultRunnable decides between checking the order and reporting failure.
 */
package sdk.core;

import com.kp.sdk.callback.KPCommonCallback;
import com.kp.sdk.utils.KPUIUtil;

import java.util.Map;

public final class PayResultCallback extends KPCommonCallback {
    public final GooglePayManager manager;

    public PayResultCallback(GooglePayManager m) {
        this.manager = m;
    }

    @Override
    public final void message(boolean success, Map<String, Object> data) {
        super.message(success, data);
        KPUIUtil.getActivity().runOnUiThread(new PayResultRunnable(this, success, data));
    }
}
