package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's product details (see BillingClient).
 */
public final class SkuDetails {
    private final String sku;
    private final String originalJson;

    SkuDetails(String sku, String originalJson) {
        this.sku = sku;
        this.originalJson = originalJson;
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
