package sdk.core;

import app.response.model.ItemListModel;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * 请求结果回调，将结果转交给 SdkController
 */
public final class FeedbackRequestCallback extends KPHttpResultCallback {

    /**
     * Receives the product list result; this class only forwards to it.
     */
    public final SdkController listener;

    public FeedbackRequestCallback(SdkController listener) {
        this.listener = listener;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.success) {
            ItemListModel model = (ItemListModel) result;
            this.listener.dispatchProducts(model.items, true);
        } else {
            this.listener.dispatchProducts(null, false);
        }
    }
}
