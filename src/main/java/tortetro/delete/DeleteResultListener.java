/*
 * Reports the deletion result to the app's registered delete callback when OK is pressed on the
 * result dialog: status 1 for success and 0 otherwise. The callback is then cleared so it fires
 * only once.
 */
package tortetro.delete;

import com.kp.sdk.callback.KPDialogListener;
import com.kp.sdk.response.KPResponse;

import sdk.core.CallbackRegistry;

public final class DeleteResultListener extends KPDialogListener {
    public final boolean success;

    public DeleteResultListener(boolean success) {
        super();
        this.success = success;
    }

    @Override
    public final void ok() {
        CallbackRegistry registry = CallbackRegistry.getInstance();
        int status = this.success ? 1 : 0;
        if (registry.deleteUserCallback != null) {
            KPResponse response = new KPResponse();
            response.setStatus(status);
            registry.deleteUserCallback.result(response);
            registry.deleteUserCallback = null;
        }
    }
}
