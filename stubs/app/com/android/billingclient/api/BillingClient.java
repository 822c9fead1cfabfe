/*
 * Serves the SDK's billing calls from StandInBilling on the main looper. startConnection marks the
 * client ready at the next turn and answers OK, and launchBillingFlow pays or cancels through
 * StandInBilling instead of showing Play's purchase screen.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (com.android.billingclient:billing), with the
 * members the SDK calls. It connects at once, knows only the products added to StandInBilling
 * (priced in StandInBilling.currency) and answers on the main thread; a purchase flow is
 * cancelled unless a test armed StandInBilling.payNextPurchase().
 */
public class BillingClient {

    /**
     * Only four codes exist here. Play Billing's BillingResponseCode also has others, such as
     * ITEM_ALREADY_OWNED and ERROR, which this client never returns.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        /**
         * Like Play's: a listener and pending purchases are required.
         */
        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases are required");
            }
            return new BillingClient(context, listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Unlike Play Billing, this client never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> details = new ArrayList<>();
        if (ready) {
            for (String sku : params.skus) {
                String json = StandInBilling.details(sku, params.type);
                if (json != null) {
                    details.add(new SkuDetails(sku, json));
                }
            }
        }
        final BillingResult result = result();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result, details);
            }
        });
    }

    /**
     * Returns at once; the purchase's outcome reaches the listener given to the builder.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result();
        }
        final Purchase purchase = StandInBilling.pay(context.getPackageName(), params.skuDetails.getSku(), params.accountId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled"), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener l) {
        final List<Purchase> purchases = ready ? StandInBilling.ownedPurchases() : new ArrayList<Purchase>();
        final BillingResult result = result();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(result, purchases);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final BillingResult result = !ready ? result()
                : StandInBilling.consume(params.purchaseToken) ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result, params.purchaseToken);
            }
        });
    }

    /**
     * OK while connected, else SERVICE_DISCONNECTED.
     */
    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "service disconnected");
    }
}
