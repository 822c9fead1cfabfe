/*
 * Runs Google Play in-app purchases for the SDK and makes sure each paid purchase is delivered by
 * the game server. A purchase starts in pay, which looks up the product's details and opens the
 * purchase flow. It first saves a payload with the order details to SharedPreferences under the
 * product id. When Google reports the purchase, the payload is filled with the purchase's token,
 * signature and JSON and saved again. The purchase is then consumed, and onConsumeFinished sends
 * delivery through a Handler using message codes 1 (query purchases), 2 (deliver by token) and 3
 * (replay from cache). Two maps, the cache and the fields of the current order are shared state
 * that every success path clears by product id.
 */
package com.elrerix.sdk.oversea.google_v3.pay;

import sdk.pay.google.billing.manager.AreaUtils;
import sdk.pay.google.billing.manager.BillingManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.InternalAPI;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.callback.Callback;
import com.elrerix.sdk.oversea.core.callback.RequestCodeOffset;
import com.elrerix.sdk.oversea.core.callback.TLCallbackManager;
import com.elrerix.sdk.oversea.core.common.entity.OrderData;
import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.SkuData;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.TrackManager;
import com.elrerix.sdk.oversea.core.pay.TLSdkAbsPay;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.SDKUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;
import com.elrerix.sdk.oversea.google_v3.pay.entity.GGPayloadData;
import com.elrerix.sdk.oversea.google_v3.pay.entity.SkuDetail;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that receives BillingManager callbacks and Handler messages. init must
 * run first, because it creates the preferences, their editor and the billing manager that almost
 * every other method uses.
 */
public class GoogleIabPay extends TLSdkAbsPay implements Handler.Callback, BillingManager.BillingUpdatesListener {
    private static final String TAG = "GG iab-billing : ";
    /**
     * Request code under which init registers an activity-result callback with TLCallbackManager;
     * that callback only logs and reports the result as handled.
     */
    private static final int requestCode = RequestCodeOffset.GGIabBilling.toRequestCode();
    /**
     * Created lazily in getInstance under the class lock, so all callers share one set of maps,
     * cache and current-order fields.
     */
    private static GoogleIabPay instance = null;
    private BillingManager billingManager;
    private TSdkCallback callback;
    private Activity activity;
    /**
     * True from pay until the first notifyResult; onBillingError uses it to ignore state 0 and
     * unknown states when no payment is running.
     */
    private boolean isPaying = false;
    /**
     * Purchases keyed by purchase token. Handler message 2 and onConsumeFinished find purchases
     * here, and entries are removed once delivery succeeds or retries give up.
     */
    private Map<String, Purchase> purchseMap = new HashMap<>();
    /**
     * Payloads keyed by product id, filled from the cache at init and after each paid purchase.
     * Only one payload per product can be held, so a newer order for the same product replaces the
     * older one.
     */
    private Map<String, GGPayloadData> payloadMap = new HashMap<>();
    /**
     * Order id of the current or replayed order; it is only used to append the order number to
     * failure toasts in notifyResult.
     */
    private String orderId = "";
    private List<String> skuIdList = new ArrayList<>();
    private OrderData orderData;
    private SkuDetails skuDetails;
    /**
     * Payload of the latest order built by buildPayload; purchase callbacks match it against a
     * purchase's first product id to decide whether to attach it.
     */
    private GGPayloadData payloadData = null;

    private int pid;
    private boolean isBranch;
    /**
     * Bound to the looper of the thread that first calls getInstance, so handleMessage and the
     * delayed delivery retries run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper(), this);
    private RoleData roleData = null;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private GoogleIabPay() {

    }

    /**
     * Class-level synchronization makes creation happen at most once, even if two threads call
     * this together.
     */
    public static GoogleIabPay getInstance() {
        synchronized (GoogleIabPay.class) {
            if (instance == null) {
                instance = new GoogleIabPay();
            }
            return instance;
        }
    }

    /**
     * Builds the payload for a new order and stores it in the cache before the purchase flow
     * opens. The payload starts with timePlus 1 and hasPay false. The cache key is the product id,
     * so an earlier unfinished entry for the same product is overwritten. prefsEditor must already
     * exist, which requires init to have run. The unencoded text is what gets sent to Google.
     */
    private String buildPayload(String accont, int pid, String cp_orderId, String product, String money, String
            currency, String roldName) {
        GGPayloadData ggPayloadData = new GGPayloadData();
        ggPayloadData.setGoodsId(product);
        ggPayloadData.setOrderId(cp_orderId);
        ggPayloadData.setCost(money);
        ggPayloadData.setCurrency(currency);
        ggPayloadData.setPid(pid);
        ggPayloadData.setName(roldName);
        ggPayloadData.setAccount(accont);
        ggPayloadData.setTimePlus(1);
        ggPayloadData.setHasPay(false);
        payloadData = ggPayloadData;
        LogUtils.d(TAG + "添加本地缓存-->" + payloadData.toString());
        String encodeStr = SDKUtils.encodeSpecial(payloadData.toString());
        // apply writes asynchronously; the in-memory payloadData field holds the same data while
        // the write completes.
        prefsEditor.putString(product, encodeStr).apply();
        return ggPayloadData.toString();
    }

    /**
     * States 0 and unknown values count as failures only while a payment is running. State 1
     * reports a cancel and returns early. State 2 always reports a failure, and state 3 maps to a
     * consume failure without a failure event. Every path except the early returns ends in one
     * notifyResult with the given message.
     */
    @Override
    public void onBillingError(int state, String msg) {
        LogUtils.d(TAG + "onError : state ->" + state + ",error -->" + msg);
        int code;
        switch (state) {
            case 0:
                if (!isPaying) {
                    return;
                }
                reportPayFailed(orderData);
                code = SDKStatusCode.SDK_PAY_FAIL;
                break;
            case 1:
                code = SDKStatusCode.SDK_PAY_CANCEL;
                notifyResult(code, ResourcesUtils.getString("tuling_sdk_text_pay_cancel", activity), null);
                //回调支付取消结果
                return;
            case 2:
                reportPayFailed(orderData);
                code = SDKStatusCode.SDK_PAY_FAIL;
                break;
            case 3:
                code = SDKStatusCode.SDK_PAY_CONSUME_FAILED;
                break;
            default:
                if (!isPaying) {
                    return;
                }
                reportPayFailed(orderData);
                code = SDKStatusCode.SDK_PAY_FAIL;
        }

        //回调相应结果及原因
        notifyResult(code, msg, null);
    }

    @Override
    public void onBillingServiceConnected() {
    }

    /**
     * Order matters here: the preferences and editor are created before notifySupplementDelivery
     * reads the cache, and before any later buildPayload writes to it. The BillingManager is
     * created with this object as its listener, so every purchase and consume callback arrives in
     * this class.
     */
    public void init(Activity activity, TSdkCallback tSdkCallback) {
        Log.d(TAG, "初始化谷歌支付模块");
        this.activity = activity;
        prefs = activity.getSharedPreferences("gg_pay_info", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        billingManager = new BillingManager(activity, this);
        // Replays deliveries that were cached as paid but never confirmed by the server in an
        // earlier session.
        notifySupplementDelivery();
        TLCallbackManager.getInstance().registerCallbackImpl(requestCode, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                LogUtils.d(TAG + "resultCode :" + resultCode + " ,data :" + data);
                return true;
            }
        });
    }

    /**
     * Stores the role for regOrder, which does nothing while it is null, then posts message 1 so
     * handleMessage calls queryPurchases. Unconsumed purchases therefore get processed only after
     * a role is set.
     */
    public void setRoleData(Activity activity, RoleData roleData) {
        this.roleData = roleData;
        handler.sendEmptyMessage(1);
    }

    /**
     * Sends a pay-failed tracking event built from the order; a null order sends nothing. When pid
     * is 33 or the order is a branch order, the amount is divided by 100, so "199" becomes revenue
     * "1.99". Otherwise the amount is passed through unchanged.
     */
    public void reportPayFailed(OrderData orderData) {
        if (orderData != null) {
            String currency = orderData.getCurrency();
            String cost = orderData.getAmount();

            Map<String, Object> payFailParams = new HashMap<>();

            String revenue;

            if (pid == 33 || isBranch) {
                revenue = String.valueOf(Double.valueOf(cost) / 100.0);
            } else {
                revenue = cost;
            }
            payFailParams.put("revenue", revenue);

            //国际版谷歌支付 对应币种
            String curCurrency;
            // Maps the SDK's currency labels to the codes used in tracking: "USD_Cent" becomes
            // "USD", "RMB" becomes "CNY", and any other value is kept as is.
            if ("USD_Cent".equals(currency)) {
                curCurrency = "USD";
            } else if ("RMB".equals(currency)) {
                curCurrency = "CNY";
            } else {
                curCurrency = currency;
            }
            payFailParams.put("currency", curCurrency);
            payFailParams.put("content_type", "Android_GG");
            payFailParams.put("order_id", orderData.getOrder_id());
            payFailParams.put("goods_id", orderData.getProduct_id());
            payFailParams.put("role_name", orderData.getRoleName());
            TrackManager.getInstance().trackPayFailedEvent(payFailParams);
        }
    }

    /**
     * Parses the order info passed to onConsumeFinished as JSON and sends a pay event. An empty
     * string sends nothing. Missing keys become empty strings through optString, and malformed
     * JSON is caught and only printed.
     */
    private void eventTrack(String orderInfo) {
        LogUtils.d(TAG + "eventTrack -->" + orderInfo);
        if (TextUtils.isEmpty(orderInfo)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(orderInfo);
            String cost = jsonObject.optString("cost");
            String currency = jsonObject.optString("currency");
            String name = jsonObject.optString("name");
            String order_id = jsonObject.optString("orderId");
            String goodsId = jsonObject.optString("goodsId");
            String goodsName = jsonObject.optString("goodsName");
            String pay_order_id = jsonObject.optString("payOrderId");
            String account = jsonObject.optString("account");

            Map<String, Object> payParams = new HashMap<>();
            String revenue;
            // Same revenue rule as reportPayFailed, written as two branches: pid 33 or a branch
            // order divides the cost by 100.
            if (pid == 33) {
                revenue = String.valueOf(Double.valueOf(cost) / 100.0);
            } else if (isBranch) {
                revenue = String.valueOf(Double.valueOf(cost) / 100.0);
            } else {
                revenue = cost;
            }
            payParams.put("revenue", revenue);

            //国际版谷歌支付 对应币种
            String curCurrency;
            if ("USD_Cent".equals(currency)) {
                curCurrency = "USD";
            } else if ("RMB".equals(currency)) {
                curCurrency = "CNY";
            } else {
                curCurrency = currency;
            }
            payParams.put("currency", curCurrency);
            payParams.put("content_type", "Android_GG");
            payParams.put("order_id", order_id);
            payParams.put("goods_id", goodsId);
            payParams.put("pay_order_id", pay_order_id);
            payParams.put("role_name", name);
            payParams.put("account", account);
            TrackManager.getInstance().trackPayEvent(payParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records pid and the chosen SkuDetails, caches the payload, then opens the Google purchase
     * UI. The first argument is built as pid + "_" + the order's uid; for example, pid 5 and uid
     * "u1" give "5_u1". It reads the orderData field, so pay must have set that field first.
     */
    private void launchPurchaseFlow(String account, int pid, String product, String cp_orderId, String money,
                                    String currency, String roleName, SkuDetails skuDetails) {
        this.pid = pid;
        this.skuDetails = skuDetails;
        String orderExportParams = buildPayload(account, pid, cp_orderId, product, money, currency, roleName);
        LogUtils.d(TAG + "launchPurchaseFlow. payload -->" + orderExportParams);
        billingManager.initiatePurchaseFlow(pid + "_" + orderData.getUid(), this.skuDetails, orderExportParams);
    }

    /**
     * Single exit for reporting results to the game. It clears isPaying, shows a long toast with
     * the order number for any code other than pay success or consume success, and calls the
     * stored callback if one is set.
     */
    private void notifyResult(int code, String msg, String signature) {
        if (isPaying) {
            isPaying = false;
        }
        if (code != SDKStatusCode.SDK_PAY_SUCCESS && code != SDKStatusCode.SDK_PAY_CONSUME_SUCCESS) {
            ToastUtils.showLong(msg + "(" + ResourcesUtils.getString("tuling_sdk_text_order", activity) + orderId + ")");
        }

        if (callback != null) {
            callback.onResult(new SDKResult(code, signature, msg));
        }
    }

    /**
     * Handles purchases that are still unconsumed after queryPurchases, each one recorded by
     * token. If a current order payload exists, only purchases whose first product matches it are
     * saved and consumed, and others are left as they are in this branch. Without a current
     * payload, each purchase is matched against the on-disk cache instead.
     */
    @Override
    public void onQueryPurchasesFinished(BillingResult billingResult, List<Purchase> purchases) {
        LogUtils.d(TAG + "Query inventory finished.商品列表 ->" + purchases.size());
        if (purchases.size() == 0) {
            LogUtils.d(TAG + "没有未消耗的商品。");
            return;
        }
        for (Purchase purchase : purchases) {
            LogUtils.d(TAG + "未消耗的商品：--》" + purchase.getOrderId());
            purchseMap.put(purchase.getPurchaseToken(), purchase);
            //如果有携带未消耗的方案，直接补发到服务端
            if (payloadData != null) {
                if (purchase.getSkus().get(0).equals(payloadData.getGoodsId())) {
                    //通知服务端去补发
                    savePaidPayload(purchase, payloadData);
                }
            } else {
                //如果没有缓存的商品
                restoreLocalCache(purchase);
            }
        }
    }

    /**
     * Queues message 2 with the purchase token, unless a message 2 with that token is already
     * queued, so repeated consume callbacks do not post duplicate deliveries.
     */
    private void notifyDelivery(Purchase purchase) {
        LogUtils.d(TAG + "notifyAllDelivery 通知发货");
        LogUtils.d(TAG + "商品:" + purchase.getSkus().get(0) + ",订单:" + purchase.getOrderId() + ", 通知发货");
        if (!handler.hasMessages(2, purchase.getPurchaseToken())) {
            Message msg = handler.obtainMessage(2, purchase.getPurchaseToken());
            handler.sendMessage(msg);
        }
    }

    /**
     * @param delaysend 延期重发
     */
    private void notifyDeliveryDelay(Purchase purchase, int msgWhat, long delaysend, final Throwable throwable) {
        // Reschedules delivery while the delay is at most 20,000,000 ms. Otherwise it drops the
        // purchase from both maps and the cache and reports a delivery failure that includes the
        // throwable's message. The delay passed in grows with the square of timePlus: 63 gives
        // 19,845,000 ms and is retried, while 64 gives 20,480,000 ms and is abandoned.
        if (delaysend <= 20000000L) {
            LogUtils.d(TAG + "notifyAllDeliveryDelay 通知发货");
            LogUtils.d(TAG + "商品:" + purchase.getSkus().get(0) + ",订单:" + purchase.getOrderId() + ", 通知发货");
            Message msg = handler.obtainMessage(msgWhat, purchase.getPurchaseToken());
            handler.sendMessageDelayed(msg, delaysend);
        } else {//重发次数过多，提示用户丢单
            LogUtils.d(TAG + "notifyAllDeliveryDelay 通知发货超过次数，已丢单");
            if (purchseMap.containsKey(purchase.getPurchaseToken())) {
                purchseMap.remove(purchase.getPurchaseToken());
            }
            if (payloadMap.containsKey(purchase.getSkus().get(0))) {
                payloadMap.remove(purchase.getSkus().get(0));
            }
            prefsEditor.remove(purchase.getSkus().get(0)).apply();
            LogUtils.d(TAG + "去掉缓存的订单");
            notifyResult(SDKStatusCode.SDK_PAY_CONSUME_FAILED, ResourcesUtils.getString("tuling_sdk_text_delivery_fail", activity) + throwable.getMessage(), null);
        }
    }

    /**
     * Sends one delivery request for the payload to the game server; a null payload sends nothing.
     * Each call raises timePlus by one, and since handleMessage passes the same object from
     * payloadMap, the count builds up across retries. A live Purchase supplies the signature, JSON
     * and Google order id; a null purchase, which is the cache-replay path, uses the copies saved
     * in the payload.
     */
    private void doNotifyDelivery(final Purchase purchase, final int msgWhat, final GGPayloadData payload) {
        LogUtils.d(TAG + "doNotifyDelivery ");
        if (payload == null) {
            LogUtils.d(TAG + "PayLoadData == null");
            return;
        }
        orderId = payload.getOrderId();
        // A value of zero or below is reset to 1 rather than incremented. A fresh payload from
        // buildPayload (timePlus 1) becomes 2 on its first delivery attempt.
        if (payload.getTimePlus() > 0) {
            payload.setTimePlus(payload.getTimePlus() + 1);
        } else {
            payload.setTimePlus(1);
        }
        PurchaseData purchaseData = new PurchaseData();
        purchaseData.setGoodsId(payload.getGoodsId());
        purchaseData.setOrderId(payload.getOrderId());
        purchaseData.setCurrency(payload.getCurrency());
        purchaseData.setCost(payload.getCost());
        purchaseData.setPid(payload.getPid() + "");

        String gg_orderId;
        if (purchase == null) {
            purchaseData.setSignature(payload.getSignature());
            purchaseData.setOriginalJson(payload.getOriginalJson());
            gg_orderId = payload.getPayOrderId();
        } else {
            purchaseData.setSignature(purchase.getSignature());
            purchaseData.setOriginalJson(purchase.getOriginalJson());
            gg_orderId = purchase.getOrderId();
        }
        purchaseData.setGg_orderId(gg_orderId);
        InternalAPI.postGoogleRequest(purchaseData, new ApiCallback() {

            @Override
            public void onSuccess(int requestId, ResponseData bean) {
                LogUtils.d(TAG + "发货回调--》" + bean);
                // A ret of 1 means the server accepted delivery. Only then is the purchase removed
                // from both maps and from the cache, which stops any further replay. Any other ret
                // is reported as a consume failure with the server's message, and the cache entry
                // stays in place.
                if (bean.getRet() == 1) {
                    //发货成功
                    if (purchseMap.containsKey(payload.getToken())) {
                        purchseMap.remove(payload.getToken());
                    }
                    if (payloadMap.containsKey(payload.getGoodsId())) {
                        payloadMap.remove(payload.getGoodsId());
                    }
                    prefsEditor.remove(payload.getGoodsId()).apply();
                    LogUtils.d(TAG + "去掉缓存的订单");
                    notifyResult(SDKStatusCode.SDK_PAY_CONSUME_SUCCESS, "consume successful.", null);
                    LogUtils.d(TAG + "doNotifyDelivery Success");
                } else {
                    LogUtils.d(TAG + "doNotifyDelivery Fail -->" + bean.getMsg());
                    notifyResult(SDKStatusCode.SDK_PAY_CONSUME_FAILED, ResourcesUtils.getString("tuling_sdk_text_delivery_fail", activity) + bean.getMsg(), null);
                }
            }

            @Override
            public void onFailure(final Throwable throwable) {
                LogUtils.d(TAG + "doNotifyDelivery Fail -->" + throwable.getMessage());
                // Retries only when a live Purchase exists. On the first failure with timePlus 2
                // the delay is 2 × 5000 × 2 = 20000 ms, and the next one is 3 × 5000 × 3 = 45000
                // ms. Cache replays (purchase null) are not retried here; they stay cached for the
                // next init.
                if (purchase != null) {
                    int mTimes = payload.getTimePlus();
                    notifyDeliveryDelay(purchase, msgWhat, mTimes * 5000 * payload.getTimePlus(), throwable);
                }
            }
        });

    }

    /**
     * Marks the payload as paid and copies in the purchase's order id, token, JSON and signature.
     * It rewrites the cache entry under the purchase's first product id and puts the payload in
     * payloadMap, all before consuming. That ordering means a paid record with a token is on disk
     * even if delivery never finishes, and notifySupplementDelivery will replay it at the next
     * init.
     */
    private void savePaidPayload(final Purchase purchase, GGPayloadData payload) {
        payload.setPayOrderId(purchase.getOrderId());
        payload.setToken(purchase.getPurchaseToken());
        payload.setOriginalJson(purchase.getOriginalJson());
        payload.setSignature(purchase.getSignature());
        payload.setHasPay(true);
        String cacheStr = payload.toString();
        String encodeStr = SDKUtils.encodeSpecial(cacheStr);
        prefsEditor.putString(purchase.getSkus().get(0), encodeStr).apply();
        payloadMap.put(purchase.getSkus().get(0), payload);
        //去消耗到服务端发货
        inConsume(purchase, payload.toString());
    }

    /**
     * Starts an asynchronous consume; the result arrives in onConsumeFinished together with the
     * payload string, which may be empty.
     */
    private void inConsume(Purchase purchase, String payload) {
        LogUtils.d(TAG + "inConsume : payloadData -->" + payload + "\n+purchase id:" + purchase.getSkus().get(0));
        billingManager.consumeAsync(purchase, payload);
    }

    /**
     * Sends the pay tracking event, then continues delivery only for purchases recorded in
     * purchseMap by this token. Product "event001" is registered through regOrder instead of going
     * through normal delivery.
     */
    @Override
    public void onConsumeFinished(BillingResult billingResult, String purchaseToken, String orderInfo) {
        LogUtils.d(TAG + "Consume finished. Purchase: " + purchaseToken + ", result: " + billingResult.getDebugMessage());
        eventTrack(orderInfo);
        Purchase purchase = purchseMap.get(purchaseToken);
        if (purchase != null) {
            Log.d(TAG, "purchase id :" + purchase.getSkus().get(0));
            if ("event001".equals(purchase.getSkus().get(0))) {
                regOrder(purchase);
            } else {
                notifyDelivery(purchase);
            }
        }
    }

    /**
     * Registers an order with the server for the purchase without taking a payment: amount is
     * fixed at "0" and currency at "USD". Nothing is sent while roleData is null, so setRoleData
     * must run first. On ret 1 it clears the same map and cache entries as doNotifyDelivery. A
     * network failure is only logged, and nothing is rescheduled.
     */
    public void regOrder(final Purchase purchase) {
        if (roleData != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("account", InternalAPI.getLoginData().getAccount());
            params.put("p_id", InternalAPI.getPid());
            params.put("s_id", "" + roleData.getSid());
            params.put("role_id", roleData.getRoleId());
            params.put("name", roleData.getName());
            params.put("remark", roleData.getRemark());
            params.put("channel", "Android");
            params.put("productId", purchase.getSkus().get(0));
            params.put("channel_mark", InternalAPI.getChannelMark());
            params.put("amount", "0");
            params.put("currency", "USD");
            params.put("pay_order", purchase.getOrderId());
            Log.d(TAG, "RegOrder ==" + params.toString() + "\nSignature :" + purchase.getSignature() + "\nOriginalJson :" + purchase.getOriginalJson() + "\nPurchaseToken :" + purchase.getPurchaseToken());
            InternalAPI.postRequest(ApiUrl.API_GOOGLE_REG_ORDER, params, new ApiCallback() {

                @Override
                public void onSuccess(int requestId, ResponseData bean) {
                    if (bean.getRet() == 1) {
                        //发货成功
                        if (purchseMap.containsKey(purchase.getPurchaseToken())) {
                            purchseMap.remove(purchase.getPurchaseToken());
                        }
                        if (payloadMap.containsKey(purchase.getSkus().get(0))) {
                            payloadMap.remove(purchase.getSkus().get(0));
                        }
                        prefsEditor.remove(purchase.getSkus().get(0)).apply();
                        LogUtils.d(TAG + "去掉缓存的订单");
                        notifyResult(SDKStatusCode.SDK_PAY_CONSUME_SUCCESS, "consume successful.", null);
                        LogUtils.d(TAG + "doNotifyDelivery Success");
                    } else {
                        LogUtils.d(TAG + "doNotifyDelivery Fail -->" + bean.getMsg());
                        notifyResult(SDKStatusCode.SDK_PAY_CONSUME_FAILED, ResourcesUtils.getString("tuling_sdk_text_delivery_fail", activity) + bean.getMsg(), null);
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    LogUtils.d(TAG + "doNotifyDelivery Fail -->" + throwable.getMessage());
                }
            });
        }

    }

    /**
     * Handles purchases returned by the purchase flow. Pay success is reported to the game for
     * every purchase before delivery is attempted, so that success does not mean the server has
     * delivered yet. A purchase matching the current order payload is saved and consumed with it.
     * A non-matching one is consumed with an empty payload. With no current payload, the cache is
     * consulted.
     */
    @Override
    public void onPurchasesUpdated(List<Purchase> purchases) {
        LogUtils.d(TAG + "onPurchasesUpdated : " + purchases.size());

        for (Purchase purchase : purchases) {
            notifyResult(SDKStatusCode.SDK_PAY_SUCCESS, ResourcesUtils.getString("tuling_sdk_pay_success", activity), null);
            LogUtils.d(TAG + "eventTrack purchase : " + purchase.getSkus().get(0));
            purchseMap.put(purchase.getPurchaseToken(), purchase);
            if (payloadData != null) {
                LogUtils.d(TAG + "mPayLoadData.toString() : " + payloadData.toString());
                LogUtils.d(TAG + "purchase.getSkus().get(0) : " + purchase.getSkus().get(0) + ",payloadData.getGoodsId" +
                        "() :" + payloadData.getGoodsId());
                if (purchase.getSkus().get(0).equals(payloadData.getGoodsId())) {
                    savePaidPayload(purchase, payloadData);
                } else {
                    //商品与当前订单不一致，不带payload消耗
                    inConsume(purchase, "");
                }
            } else {
                //如果没有缓存的商品
                restoreLocalCache(purchase);
            }
        }
    }

    /**
     * Looks up a cached payload by the purchase's first product id and consumes the purchase with
     * it. If there is no entry, the entry decodes to empty text or it fails to parse, the purchase
     * is consumed with an empty payload instead. On success it also sets the pid field from the
     * cache, marks the payload paid with the purchase's data, rewrites the cache and fills
     * payloadMap for the later delivery.
     */
    private void restoreLocalCache(Purchase purchase) {
        String payload = prefs.getString(purchase.getSkus().get(0), "");
        LogUtils.d(TAG + "queryInventory :payload =" + payload);
        if (TextUtils.isEmpty(payload)) {
            inConsume(purchase, "");
            return;
        }
        String value = SDKUtils.decodeSpecial(payload);
        LogUtils.d(TAG + "读取本地缓存-->" + value);
        GGPayloadData obj = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                obj = new Gson().fromJson(value, GGPayloadData.class);
                pid = obj.getPid();
                obj.setPayOrderId(purchase.getOrderId());
                obj.setToken(purchase.getPurchaseToken());
                obj.setOriginalJson(purchase.getOriginalJson());
                obj.setSignature(purchase.getSignature());
                obj.setHasPay(true);
                String cacheStr = obj.toString();
                String encodeStr = SDKUtils.encodeSpecial(cacheStr);
                prefsEditor.putString(purchase.getSkus().get(0), encodeStr).apply();
                payloadMap.put(purchase.getSkus().get(0), obj);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (obj != null) {
            //如果存在本地缓存的订单
            inConsume(purchase, obj.toString());
        } else {
            //如果没有本地缓存的订单
            inConsume(purchase, "");
        }
    }

    /**
     * Releases the billing connection; later calls that use billingManager still reach the
     * destroyed instance.
     */
    @Override
    public void dispose() {
        LogUtils.d(TAG + "dispose");
        billingManager.destroy();
    }

    /**
     * Reports a region string through the callback, using "Europe" when the service is
     * disconnected, the query fails or it returns no products. It queries the single product
     * "turing" and maps each returned price currency to an area with AreaUtils. The callback fires
     * once per returned product.
     */
    @Override
    public void getArea(final TSdkCallback callback) {
        LogUtils.d("调用getArea");
        if (!billingManager.isServiceConnected()) {
            LogUtils.d("mBillingManager.isServiceConnected()-->" + billingManager.isServiceConnected());
            callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, "Europe", "查询成功"));
            return;
        }
        final List<String> skuIds = new ArrayList<>();
        skuIds.add("turing");
        billingManager.querySkuDetailsAsync("inapp", skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                skuIds.clear();
                Log.e("PaySdk", "getArea : " + billingResult.getResponseCode() + ",商品个数：" + skuDetailsList.size());
                if (billingResult.getResponseCode() == 0) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        SkuDetail skuDetail = new Gson().fromJson(skuDetailsList.get(i).getOriginalJson(), SkuDetail.class);
                        Log.e("PaySdk", "skuDetailsList -->" + skuDetail.toString());
                        String area = AreaUtils.getAreaByCurrency(skuDetail.getPrice_currency_code());
                        callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, area, "查询成功"));
                    }
                    if (skuDetailsList.size() == 0) {
                        callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, "Europe", "查询成功"));
                    }
                } else {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, "Europe", "查询成功"));
                }
            }
        });
    }

    /**
     * Queries Google for the commodity ids of every SkuData element, skipping other types. It
     * returns a JSON array text joined from each SkuDetail's toString; for two products the result
     * is "[a,b]". When the service is disconnected or the query code is not 0, it falls back to
     * the server list in retryQuerySkuDetails.
     */
    @Override
    public void querySkuDetails(final List skuDataList, final TSdkCallback callback) {
        Log.e("PaySdk", "querySkuDetails()");
        if (!billingManager.isServiceConnected()) {
            LogUtils.d("mBillingManager.isServiceConnected()-->" + billingManager.isServiceConnected());
            retryQuerySkuDetails(callback);
            return;
        }
        final List<String> skuIds = new ArrayList<>();
        for (Object skuData : skuDataList) {
            if (skuData instanceof SkuData) {
                skuIds.add(((SkuData) skuData).getCommodity_id());
            }
        }

        final List<SkuDetail> details = new ArrayList<>();
        final Gson gson = new Gson();
        billingManager.querySkuDetailsAsync("inapp", skuIds, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                skuIds.clear();
                StringBuilder jsonBuilder = new StringBuilder();
                jsonBuilder.append("[");
                Log.e("PaySdk", "querySkuDetailsAsync : " + billingResult.getResponseCode() + ",商品个数：" + skuDetailsList
                        .size());
                if (billingResult.getResponseCode() == 0) {
                    for (int i = 0; i < skuDetailsList.size(); i++) {
                        SkuDetail skuDetail = gson.fromJson(skuDetailsList.get(i).getOriginalJson(), SkuDetail.class);
                        Log.e("PaySdk", "skuDetailsList -->" + skuDetail.toString());
                        details.add(skuDetail);
                        // The last element closes the array and every earlier one adds a comma, so
                        // the brackets and separators come from this index check alone.
                        String toJson = i == skuDetailsList.size() - 1 ? skuDetail.toString() + "]" : skuDetail
                                .toString() + ",";
                        jsonBuilder.append(toJson);
                    }
                    LogUtils.e("商品：" + jsonBuilder.toString());
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_SUCCESS, jsonBuilder.toString(), "查询成功"));
                } else {
                    retryQuerySkuDetails(callback);
                }
            }
        });
    }

    /**
     * Builds the product list from the game server instead of Google. Each item gets a "$" prefix
     * on its amount, so "0.99" becomes "$0.99", and type "inService". The output is joined into a
     * JSON array text the same way as in querySkuDetails. A non-success server result is passed on
     * as SDK_QUERY_SKU_FAIL with the server message appended.
     */
    private void retryQuerySkuDetails(final TSdkCallback callback) {

        InternalAPI.postGoogleQuerySkuDetails(new TSdkCallback() {
            @Override
            public void onResult(SDKResult sdkResult) {
                if (sdkResult.code == SDKStatusCode.SDK_QUERY_SKU_SUCCESS) {
                    JsonParser parser = new JsonParser();
                    LogUtils.d("二次查询：" + sdkResult.data);
                    JsonArray skuDatas = parser.parse(sdkResult.data).getAsJsonArray();
                    Gson gson = new Gson();

                    StringBuilder jsonBuilder = new StringBuilder();
                    jsonBuilder.append("[");
                    for (int i = 0; i < skuDatas.size(); i++) {
                        SkuData skuData = gson.fromJson(skuDatas.get(i), SkuData.class);
                        SkuDetail skuDetail = new SkuDetail();
                        skuDetail.setProductId(skuData.getCommodity_id());
                        skuDetail.setPrice("$" + skuData.getAmount());
                        skuDetail.setPrice_currency_code(skuData.getCurrency());
                        skuDetail.setDescription(skuData.getName());
                        skuDetail.setType("inService");
                        String json = i == skuDatas.size() - 1 ? skuDetail.toString() + "]" : skuDetail.toString() +
                                ",";
                        jsonBuilder.append(json);
                    }
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_SUCCESS, jsonBuilder.toString(), "查询成功"));
                } else {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_FAIL, null, "查询失败" + sdkResult.msg));
                }
            }
        });
    }


    /**
     * True only for a non-null context where Play Services reports ConnectionResult.SUCCESS (0).
     */
    @Override
    public boolean isBillingServiceAvailable(Context context) {
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                0;
    }

    /**
     * Runs on the handler's looper. Code 1 starts a purchase query. Code 2 delivers a live
     * purchase found by token, together with the payload stored under its first product id. Code 3
     * replays a cached payload found in payloadMap by the message's key. An empty key ends codes 2
     * and 3 without action. Other codes return false so the message is not consumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        int msgCode = msg.what;
        switch (msgCode) {
            case 1:
                billingManager.queryPurchases();
                return true;
            case 2:
                final String purchaseToken = (String) msg.obj;
                if (TextUtils.isEmpty(purchaseToken)) {
                    return true;
                }
                Purchase purchase = purchseMap.get(purchaseToken);
                GGPayloadData payloadData = payloadMap.get(purchase.getSkus().get(0));
                doNotifyDelivery(purchase, 2, payloadData);
                return true;
            case 3:
                String token = (String) msg.obj;
                if (TextUtils.isEmpty(token)) {
                    return true;
                }
                GGPayloadData payloadData1 = payloadMap.get(token);
                LogUtils.d(TAG + "需要补发货");
                doNotifyDelivery(null, 3, payloadData1);
                return true;

            default:
                return false;
        }
    }

    /**
     * Loads every decodable cache entry into payloadMap by product id. For each entry that already
     * holds a purchase token, it posts message 3 carrying the product id, so the paid order is
     * delivered again from its cached data. Entries without a token, which are orders never paid,
     * are loaded but not replayed. A null prefs, meaning init has not run, does nothing.
     */
    @Override
    public void notifySupplementDelivery() {

        if (prefs != null) {
            Map<String, ?> allEntries = prefs.getAll();

            List<GGPayloadData> needList = new ArrayList<>();
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                String value = (String) entry.getValue();
                String decode = SDKUtils.decodeSpecial(value);
                LogUtils.d(TAG + "读取本地缓存-->" + decode);
                try {
                    if (!TextUtils.isEmpty(decode)) {
                        GGPayloadData ggPayloadData = new Gson().fromJson(decode, GGPayloadData.class);
                        payloadMap.put(ggPayloadData.getGoodsId(), ggPayloadData);
                        if (!TextUtils.isEmpty(ggPayloadData.getToken()) && !handler.hasMessages(3, ggPayloadData.getToken())) {
                            LogUtils.d(TAG + "补发货-->" + ggPayloadData.toString());
                            Message msg = handler.obtainMessage(3, ggPayloadData.getGoodsId());
                            handler.sendMessage(msg);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Starts a payment: it keeps the newer activity if one is given, and stores the callback,
     * order and order id. It marks the payment as running and queries the single product. The
     * purchase flow opens only for a returned product whose id equals the order's product id.
     * Query code -2 shows an update-the-store toast and returns. Any other nonzero code reports a
     * failure event and a pay-fail result that includes the code.
     */
    @Override
    public void pay(Activity activity, OrderData orderData, TSdkCallback callback) {
        if (activity != null) {
            this.activity = activity;
        }
        isBranch = orderData.isBranch();
        this.callback = callback;
        this.orderData = orderData;
        LogUtils.d(TAG + "google pay.");
        orderId = orderData.getOrder_id();
        // skuIdList is reused across calls, so it is cleared to make sure only this order's
        // product is queried.
        skuIdList.clear();
        skuIdList.add(orderData.getProduct_id());
        isPaying = true;

        billingManager.querySkuDetailsAsync("inapp", skuIdList, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                LogUtils.d("querySkuDetailsAsync : " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == -2) {
                    ToastUtils.showLong("Please update your Google Store !");
                    return;
                }
                if (billingResult.getResponseCode() == 0) {
                    for (SkuDetails skuDetail : skuDetailsList) {
                        Log.d("PaySdk", "skuDetailsList " + skuDetail.getSku());
                        if (skuDetail.getSku().equals(orderData.getProduct_id())) {
                            //开始购买服务器返回的商品ID
                            launchPurchaseFlow(orderData.getAccount(), orderData.getPid(), orderData.getProduct_id(),
                                    orderData.getOrder_id(), orderData.getAmount(), orderData.getCurrency(), orderData
                                            .getRoleName(), skuDetail);
                        }
                    }
                } else {
                    reportPayFailed(orderData);
                    Log.d("PaySdk", "pay fail == code: " + billingResult.getResponseCode() + "msg: " +
                            billingResult.getDebugMessage());
                    notifyResult(SDKStatusCode.SDK_PAY_FAIL, ResourcesUtils.getString("tuling_sdk_text_pay_error",
                            GoogleIabPay.this.activity) + billingResult.getResponseCode(), null);
                }
            }
        });

    }
}
