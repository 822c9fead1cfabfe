package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Google Play Billing (com.android.billingclient:billing), which can't
 * reach Play's billing service here. This is the Play account of the device: what it owns, and
 * whether the next purchase will be paid. Nothing is paid unless a test arms it: a purchase flow
 * then ends as the player cancelling it (USER_CANCELED).
 */
public final class StandInBilling {
    /** The currency Play prices the products in, as for the player's country. */
    public static String currency = "USD";
    /** Purchases paid and not consumed yet. */
    static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    private StandInBilling() {
    }

    /** For tests only: the next purchase flow ends paid instead of cancelled. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** For tests only: the purchases paid and not consumed yet. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /** A paid purchase when armed (once), else null. */
    static synchronized Purchase pay(String packageName, String sku, String accountId) {
        if (!payNext) {
            return null;
        }
        payNext = false;
        orders++;
        String orderId = String.format("GPA.0000-%04d", orders);
        String token = "token-" + orders + "-" + Long.toHexString(System.nanoTime());
        String json = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + packageName + "\",\"productId\":\"" + sku
                + "\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,\"purchaseToken\":\"" + token
                + "\",\"obfuscatedAccountId\":\"" + accountId + "\",\"quantity\":1}";
        Purchase purchase = new Purchase(orderId, sku, token, json);
        owned.add(purchase);
        return purchase;
    }

    /** Consumes the purchase of the token; false when none is owned. */
    static synchronized boolean consume(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                owned.remove(purchase);
                return true;
            }
        }
        return false;
    }
}
