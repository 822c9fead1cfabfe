package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for Google Play Billing's listener of the outcome of a purchase flow (see BillingClient).
 */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
