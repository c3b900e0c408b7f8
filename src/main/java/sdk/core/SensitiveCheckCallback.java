/*
 * Receives a sensitive-text check reply and passes it to SensitiveResultDispatcher only when it is
 * a ProductListModel. Any other result type, including null, leaves the user callback uncalled.
 */
package sdk.core;

import app.response.model.ProductListModel;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.callback.KPSensitiveCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * 敏感检查回调
 */
public final class SensitiveCheckCallback extends KPHttpResultCallback {

    public final KPSensitiveCallback callback;

    public SensitiveCheckCallback(KPSensitiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result instanceof ProductListModel) {
            SensitiveResultDispatcher.dispatch((ProductListModel) result, this.callback);
        }
    }
}
