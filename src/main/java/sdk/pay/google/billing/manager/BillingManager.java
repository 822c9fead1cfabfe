/*
 * Wraps one BillingClient for an activity. Every request goes through whenConnected, which runs it
 * at once when connected, or else queues it and starts a connection. The setup callback then runs
 * the queue, or on failure drops it and reports state 0. Purchases reach the listener by three
 * paths: the purchase flow's onPurchasesUpdated, queryPurchases and consumeAsync. The first two
 * pass their lists through purchased. The connected, connecting, pending and consuming fields are
 * shared by these callbacks, and no lock guards them.
 */
package sdk.pay.google.billing.manager;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's connection to Google Play Billing. It connects at once, and again whenever a call
 * finds it disconnected: calls made meanwhile run once connected. Results reach the
 * BillingUpdatesListener on the main thread; only PURCHASED purchases are passed on.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager : ";
    private final Activity activity;
    private final BillingUpdatesListener listener;
    private final BillingClient client;
    /**
     * Set only by a successful setup, and cleared on disconnect or destroy; whenConnected trusts
     * it without asking the client.
     */
    private boolean connected;
    /**
     * True from startConnection until the setup callback answers, so calls made in between only
     * queue and never start a second connection.
     */
    private boolean connecting;
    /**
     * Requests waiting for a connection, in call order. Setup empties it: on success it runs them,
     * on failure it drops them.
     */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * Tokens being consumed, so that one purchase is never consumed twice at once.
     */
    private final Set<String> consuming = new HashSet<>();

    public interface BillingUpdatesListener {
        /**
         * state: 0 a billing error, 1 the player cancelled, 2 the payment failed, 3 the consume
         * failed.
         */
        void onBillingError(int state, String msg);

        void onBillingServiceConnected();

        void onQueryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases);

        /**
         * orderInfo is the payload consumeAsync was given.
         */
        void onConsumeFinished(BillingResult billingResult, String purchaseToken, String orderInfo);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingManager(Activity activity, BillingUpdatesListener listener) {
        this.activity = activity;
        this.listener = listener;
        client = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        connect();
    }

    private void connect() {
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                connecting = false;
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    listener.onBillingServiceConnected();
                    // The queue is copied and emptied before any call runs, so the calls run in
                    // queue order. A call queued while they run (for example after a disconnect)
                    // stays in pending for the next connection, and is neither lost nor run twice.
                    List<Runnable> calls = new ArrayList<>(pending);
                    pending.clear();
                    for (Runnable call : calls) {
                        call.run();
                    }
                } else {
                    // A failed setup drops the waiting requests without answering them and forgets
                    // the tokens being consumed, so a later consumeAsync of the same purchase is
                    // not ignored.
                    pending.clear();
                    consuming.clear();
                    listener.onBillingError(0, "billing setup " + result.getResponseCode() + ": " + result.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared; nothing reconnects here. The next call through
                // whenConnected starts the connection.
                connected = false;
            }
        });
    }

    /**
     * Example: with no connection, a first query queues and starts connect. A purchase made before
     * setup answers only queues. On OK both run, query first.
     */
    private void whenConnected(Runnable call) {
        if (connected) {
            call.run();
            return;
        }
        pending.add(call);
        if (!connecting) {
            connect();
        }
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /**
     * The listener always gets a list, empty when Play answered none. The ids are copied, since
     * callers reuse their list.
     */
    public void querySkuDetailsAsync(final String itemType, List<String> skuIds, final SkuDetailsResponseListener l) {
        final List<String> ids = new ArrayList<>(skuIds);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setType(itemType).setSkusList(ids).build();
                client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        l.onSkuDetailsResponse(result, list == null ? new ArrayList<SkuDetails>() : list);
                    }
                });
            }
        });
    }

    /**
     * Play keeps no developer payload: the caller keeps it (GoogleIabPay stores it), so it is only
     * logged here. accountId ties the purchase to the player's account.
     */
    public void initiatePurchaseFlow(final String accountId, final SkuDetails sku, String payload) {
        LogUtils.d(TAG + "purchase " + sku.getSku() + " for " + accountId + ", payload -->" + payload);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // A launch Play refuses is reported as state 2. A launch that works answers later
                // through onPurchasesUpdated.
                BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(sku).setObfuscatedAccountId(accountId).build();
                BillingResult result = client.launchBillingFlow(activity, params);
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    listener.onBillingError(2, "launch " + result.getResponseCode() + ": " + result.getDebugMessage());
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        int code = result.getResponseCode();
        // OK with a list passes on only the PURCHASED entries, so the listener may get an empty
        // list. A cancel is state 1, and every other outcome, OK without a list included, is state
        // 2.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(purchased(purchases));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener.onBillingError(1, "user canceled");
        } else {
            listener.onBillingError(2, "purchase " + code + ": " + result.getDebugMessage());
        }
    }

    /**
     * The purchases owned and not consumed yet.
     */
    public void queryPurchases() {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                client.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> list) {
                        // The result code is passed on unchecked. The list is the filtered one,
                        // empty rather than null when Play sent none.
                        listener.onQueryPurchasesFinished(result, purchased(list));
                    }
                });
            }
        });
    }

    /**
     * A failed consume is reported as state 3.
     */
    public void consumeAsync(Purchase purchase, final String payload) {
        final String token = purchase.getPurchaseToken();
        // add returns false when the token is already in flight. A second call for the same
        // purchase before the first answers therefore returns at once and never gets a callback.
        if (!consuming.add(token)) {
            return;
        }
        whenConnected(new Runnable() {
            @Override
            public void run() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
                client.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String purchaseToken) {
                        // Removed before reporting, so after a failure the same purchase can be
                        // consumed again.
                        consuming.remove(token);
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            listener.onConsumeFinished(result, purchaseToken, payload);
                        } else {
                            listener.onBillingError(3, "consume " + result.getResponseCode() + ": " + result.getDebugMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Drops queued requests without answering them and forgets tokens in flight before ending the
     * client's connection.
     */
    public void destroy() {
        pending.clear();
        consuming.clear();
        connected = false;
        client.endConnection();
    }

    /**
     * Keeps only PURCHASED entries, so pending purchases are left out. It always returns a new
     * list, empty for null input, so the listeners never get null from here.
     */
    private static List<Purchase> purchased(List<Purchase> purchases) {
        List<Purchase> list = new ArrayList<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    list.add(purchase);
                }
            }
        }
        return list;
    }
}
