/*
 * Builds an ItemListModel of KPProductModel entries from a product list reply and hands it to the
 * stored callback. Each entry in data.list first fills the raw fields. It then fills derived ones:
 * a display price prefixed with a currency symbol, a cent amount, a micro amount, and copies of
 * the name and id into title, description and token. A false "success" flag, onError and any
 * exception while parsing each send a plain HttpBaseModel with success false instead. That
 * includes a missing data object or list.
 */
package tortetro.request;

import app.response.model.ItemListModel;
import app.util.SessionUtils;
import com.kp.sdk.callback.KPHttpResultCallback;
import com.kp.sdk.http.model.HttpBaseModel;
import com.kp.sdk.mgr.ProductCallback;
import com.kp.sdk.model.KPProductModel;

import java.util.ArrayList;

import beltalin.ErrorHandler;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ProductListListener implements SessionUtils.Callback {

    public final ProductResponseHolder holder;
    public final KPHttpResultCallback callback;

    public ProductListListener(ProductResponseHolder holder, ProductCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void onError() {
        HttpBaseModel resModel = new HttpBaseModel();
        resModel.success = false;
        if (callback != null) {
            callback.result(resModel);
        }
    }

    @Override
    public final void onResponse(String json) {
        ItemListModel resModel = new ItemListModel();
        // The list starts empty, so a successful reply with an empty "list" array delivers a model
        // with no items.
        resModel.items = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(json);

            boolean success = jsonObject.optBoolean("success", false);
            if (!success) {
                HttpBaseModel failModel = new HttpBaseModel();
                failModel.success = false;
                if (callback != null) {
                    callback.result(failModel);
                }

                resModel.errorCode = ErrorHandler.handleErrorCode(jsonObject, false);
                return;
            }

            resModel.success = success;

            JSONObject dataObj = jsonObject.optJSONObject("data");

            JSONArray itemArr = dataObj.optJSONArray("list");
            for (int i = 0; i < itemArr.length(); i++) {
                JSONObject item = itemArr.getJSONObject(i);
                KPProductModel productModel = new KPProductModel();

                productModel.productId = item.optString("productId");

                productModel.productName = item.optString("name");

                productModel.purchaseType = item.optString("purchaseType");

                productModel.kpPrice = item.optString("price");

                productModel.kpType = item.optString("feeType");

                // Only CNY and USD get a symbol. Any other feeType, or a missing one (optString
                // gives ""), leaves the display price without a prefix. For example, "USD" and
                // "4.99" give "$4.99".
                String symbolStr = "";
                if (productModel.kpType.equals("CNY")) {
                    symbolStr = "\uffe5";
                } else if (productModel.kpType.equals("USD")) {
                    symbolStr = "$";
                }

                productModel.name = productModel.productName;
                productModel.title = productModel.productName;
                productModel.priceCurrencyCode = productModel.kpType;
                productModel.formatterPrice = symbolStr + productModel.kpPrice;

                try {
                    String priceStr = productModel.kpPrice;
                    // price is set before parsing, so it keeps the raw text even if parsing
                    // throws. In that case centPrice and priceAmountMicros keep their defaults and
                    // the item is still added.
                    productModel.price = priceStr;
                    double priceD = Double.parseDouble(priceStr);

                    // The cast drops any fraction of a cent, and micros are cents times 10,000.
                    // For example, price "6.00" gives centPrice 600 and priceAmountMicros
                    // "6000000".
                    productModel.centPrice = (long) (priceD * 100);
                    productModel.priceAmountMicros = (productModel.centPrice * 10000) + "";
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // remove product price with decimal 00
                    String tempPrice = productModel.formatterPrice;
                    // Only a trailing ".00" or ",00" is dropped, so "$6.00" becomes "$6" while
                    // "$6.50" is kept. kpPrice and price stay untouched.
                    if (tempPrice != null && !tempPrice.isEmpty() && (tempPrice.endsWith(".00") || tempPrice.endsWith(",00"))) {
                        tempPrice = tempPrice.substring(0, tempPrice.length() - 3);
                    }
                    productModel.formatterPrice = tempPrice;
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }

                productModel.productDescription = productModel.productName;
                productModel.skuDetailsToken = productModel.productId;
                resModel.items.add(productModel);
            }

            if (callback != null) {
                callback.result(resModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpBaseModel failModel = new HttpBaseModel();
            failModel.success = false;
            if (callback != null) {
                callback.result(failModel);
            }
        }
    }
}
