package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's listener of the connection's outcome (see BillingClient).
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
