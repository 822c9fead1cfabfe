package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for Google Play Billing (com.android.billingclient:billing), which can't
 * reach Play's billing service here. This is the store's products, which a run adds, and the Play
 * account of the device: what it owns, and whether the next purchase will be paid. Nothing is paid
 * unless a test arms it: a purchase flow then ends as the player cancelling it (USER_CANCELED).
 */
public final class StandInBilling {
    /** The currency Play prices the products in, as for the player's country. */
    public static String currency = "USD";
    /** The products the store sells, by id: {title, price}. */
    static final Map<String, String[]> products = new LinkedHashMap<>();
    /** Purchases paid and not consumed yet. */
    static final List<Purchase> owned = new ArrayList<>();
    private static boolean payNext;
    private static int orders;

    private StandInBilling() {
    }

    /** The store sells the product at that price (such as "0.99") in the currency. */
    public static synchronized void addProduct(String id, String title, String price) {
        products.put(id, new String[]{title, price});
    }

    /** The product's details as Play gives them, or null when the store doesn't sell it. */
    static synchronized String details(String id, String type) {
        String[] product = products.get(id);
        if (product == null) {
            return null;
        }
        BigDecimal price = new BigDecimal(product[1]);
        try {
            return new JSONObject().put("productId", id).put("type", type).put("title", product[0])
                    .put("price", price.toPlainString() + " " + currency)
                    .put("price_amount_micros", price.movePointRight(6).longValue())
                    .put("price_currency_code", currency).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
