/*
 * Carries the product details and account id that BillingClient's purchase flow reads.
 */
package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's purchase flow request (see BillingClient).
 */
public final class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            params.accountId = accountId;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
