/*
 * Forwards a product list request's result to SdkController.dispatchProducts: a successful model
 * is read as an ItemListModel and its items passed on, while a failure passes null.
 */
package sdk.core;

import app.response.model.ItemListModel;

import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;

/**
 * 请求结果回调，将结果转交给 SdkController
 */
public final class ProductListCallback extends KPHttpResultCallback {

    /**
     * Receives the product list result; this class only forwards to it.
     */
    public final SdkController controller;

    public ProductListCallback(SdkController controller) {
        this.controller = controller;
    }

    @Override
    public final void result(HttpBaseModel result) {
        super.result(result);
        if (result.success) {
            // The cast relies on a successful answer to this request being an ItemListModel;
            // result must not be null, since success is read before any check.
            ItemListModel model = (ItemListModel) result;
            this.controller.dispatchProducts(model.items, true);
        } else {
            this.controller.dispatchProducts(null, false);
        }
    }
}
