// Stand-in for Play Billing: a local client that answers unpaid; only a test's own call makes a flow end in a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

/**
 * Every answer is posted on the main looper. Products come from the small catalogue below. A
 * billing flow ends in a user cancel (1) unless setNextPurchaseForTest(true) was called; the
 * purchase then stays owned (process-wide) until it is consumed. A flow for a product that is
 * still owned ends in ITEM_ALREADY_OWNED (7).
 */
public final class BillingClient {
    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final int PURCHASED = 1;
    private static final String INAPP = "inapp";

    /** The stand-in's catalogue: id, name, description, price in micros, currency, formatted price. */
    private static final Object[][] CATALOGUE = {
            {"coins_100", "100 Coins", "A small bag of coins", 990000L, "USD", "$0.99"},
            {"coins_550", "550 Coins", "A pouch of coins", 4990000L, "USD", "$4.99"},
            {"coins_1200", "1200 Coins", "A chest of coins", 9990000L, "USD", "$9.99"},
            {"starter_pack", "Starter Pack", "Coins and items for new players", 5000000L, "USD", "$5.00"},
    };

    /** Owned, unconsumed purchases of this process; every client sees them. */
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static boolean nextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored; the real builder keeps it to reach the Play Store's billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test only: makes the next launched billing flow end in a purchase (true) or a cancel (false). */
    public static synchronized void setNextPurchaseForTest(boolean purchase) {
        nextPurchase = purchase;
    }

    /** Test only: forgets every owned purchase and the pending purchase request. */
    public static synchronized void resetForTest() {
        nextPurchase = false;
        synchronized (OWNED) {
            OWNED.clear();
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        // Always reports OK on the next main-looper turn. The real client binds to the Play Store
        // service, can report an error, and calls onBillingServiceDisconnected when the connection
        // drops, which this stub never does.
        post(() -> listener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (Object[] row : CATALOGUE) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                if (row[0].equals(product.productId) && INAPP.equals(product.productType)) {
                    found.add(new ProductDetails((String) row[0], INAPP, (String) row[1], (String) row[2],
                            new ProductDetails.OneTimePurchaseOfferDetails((String) row[5], (Long) row[3], (String) row[4])));
                    break;
                }
            }
        }
        post(() -> listener.onProductDetailsResponse(new BillingResult(OK), new QueryProductDetailsResult(found)));
    }

    /**
     * Ignores the activity and shows no screen, unlike the real call, which opens Google Play's
     * purchase sheet; only the first product in the params is bought.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        boolean purchase;
        synchronized (BillingClient.class) {
            purchase = nextPurchase;
            nextPurchase = false;
        }
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        String accountId = params.obfuscatedAccountId;
        post(() -> finishFlow(productId, accountId, purchase));
        return new BillingResult(OK);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        if (INAPP.equals(params.productType)) {
            synchronized (OWNED) {
                owned.addAll(OWNED);
            }
        }
        post(() -> listener.onQueryPurchasesResponse(new BillingResult(OK), owned));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int code = ITEM_NOT_OWNED;
        synchronized (OWNED) {
            Iterator<Purchase> it = OWNED.iterator();
            while (it.hasNext()) {
                if (it.next().getPurchaseToken().equals(params.purchaseToken)) {
                    it.remove();
                    code = OK;
                    break;
                }
            }
        }
        int responseCode = code;
        post(() -> listener.onConsumeResponse(new BillingResult(responseCode), params.purchaseToken));
    }

    private void finishFlow(String productId, String accountId, boolean purchase) {
        if (purchasesUpdatedListener == null) {
            return;
        }
        synchronized (OWNED) {
            for (Purchase owned : OWNED) {
                if (owned.getProducts().get(0).equals(productId)) {
                    purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(ITEM_ALREADY_OWNED), null);
                    return;
                }
            }
        }
        if (!purchase) {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
            return;
        }
        long time = System.currentTimeMillis();
        String orderId;
        synchronized (RANDOM) {
            orderId = String.format(Locale.US, "GPA.%04d-%04d-%04d-%05d",
                    RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(10000), RANDOM.nextInt(100000));
        }
        String token = UUID.randomUUID().toString();
        String signature = sign(orderId + "|" + productId + "|" + token + "|" + time);
        Purchase made = new Purchase(productId, orderId, time, token, signature, PURCHASED, accountId);
        synchronized (OWNED) {
            OWNED.add(made);
        }
        List<Purchase> purchases = new ArrayList<>();
        purchases.add(made);
        purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(OK), purchases);
    }

    /** The stand-in's signature: a SHA-256 digest of the purchase fields, Base64 encoded. */
    private static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            // Ignores its argument; the real call turns pending purchases on.
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
