package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's listener of the answer to a product query (see BillingClient).
 */
public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList);
}
