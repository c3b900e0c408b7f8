// Stand-in for Play Billing: a purchase made through the stand-in client (only when a test asked for one).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String orderId;
    private final long purchaseTime;
    private final String purchaseToken;
    private final String signature;
    private final int purchaseState;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String productId, String orderId, long purchaseTime, String purchaseToken, String signature,
            int purchaseState, String obfuscatedAccountId) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
        this.purchaseState = purchaseState;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSignature() {
        return signature;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * This stub always returns an AccountIdentifiers object, even when its account id is null,
     * while Play Billing returns null when a purchase has no account or profile id.
     */
    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
