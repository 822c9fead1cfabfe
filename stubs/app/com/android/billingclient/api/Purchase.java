package com.android.billingclient.api;

import java.util.ArrayList;

/**
 * Stand-in for Google Play Billing's purchase (see BillingClient): always of one product and paid.
 */
public final class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String orderId;
    private final String sku;
    private final String purchaseToken;
    private final String originalJson;
    private final int purchaseState = PurchaseState.PURCHASED;

    Purchase(String orderId, String sku, String purchaseToken, String originalJson) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(sku);
        return skus;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    /**
     * Play signs originalJson with the app's key; the stand-in has none, so this is empty.
     */
    public String getSignature() {
        return "";
    }

    public int getPurchaseState() {
        return purchaseState;
    }
}
