/*
 * Turns product details returned by the billing library into KPProductModel entries and passes
 * them to SdkController.dispatchProducts. When nothing came back, it passes a null list with false
 * instead. Each model gets id, name, type and description, plus price fields taken from the
 * one-time offer when present.
 */
package payment.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.kp.sdk.model.KPProductModel;

import java.util.ArrayList;
import java.util.List;

import sdk.core.SdkController;

public final class ProductDetailsHandler implements ProductDetailsResponseListener {
    public final PaymentManager manager;

    public ProductDetailsHandler(PaymentManager paymentManager) {
        this.manager = paymentManager;
    }

    @Override // com.android.billingclient.api.ProductDetailsResponseListener
    public final void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult queryProductDetailsResult) {
        List<ProductDetails> productDetailsList = queryProductDetailsResult.getProductDetailsList();
        // The outcome is decided by the list alone: null or empty dispatches failure.
        if (productDetailsList == null || productDetailsList.size() == 0) {
            this.manager.getClass();
            SdkController.getInstance().dispatchProducts(null, false);
            return;
        }
        ArrayList<KPProductModel> products = new ArrayList<>();
        for (ProductDetails productDetails : productDetailsList) {
            KPProductModel productModel = new KPProductModel();
            productModel.productId = productDetails.getProductId();
            productModel.title = productDetails.getName();
            // The product name fills both title and name.
            productModel.name = productDetails.getName();
            productModel.productType = productDetails.getProductType();
            try {
                // If the offer details are missing, the call throws and the outer catch leaves the
                // remaining price fields unset; the product is still added.
                productModel.formatterPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                productModel.priceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                productModel.priceAmountMicros = "" + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                // Micros divided by 10000 gives cents, and cents over 100 gives the price string,
                // e.g. 1990000 micros becomes 199 cents and then 1.99.
                productModel.centPrice = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 10000;
                productModel.price = "" + (((float) productModel.centPrice) / 100.0f);
                try {
                    String formattedPrice = productModel.formatterPrice;
                    if (formattedPrice != null && !formattedPrice.isEmpty()) {
                        // A trailing .00 or ,00 is cut off, so 12.00 shows as 12 while 12.50 is
                        // kept.
                        if (formattedPrice.endsWith(".00") || formattedPrice.endsWith(",00")) {
                            formattedPrice = formattedPrice.substring(0, formattedPrice.length() - 3);
                        }
                        productModel.formatterPrice = formattedPrice;
                    }
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            productModel.productDescription = productDetails.getDescription();
            // The token is always empty here.
            productModel.skuDetailsToken = "";
            products.add(productModel);
        }
        this.manager.getClass();
        SdkController.getInstance().dispatchProducts(products, true);
    }
}
