package com.elrerix.sdk.oversea.vendor;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.common.entity.OrderData;
import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.pay.TLSdkAbsPay;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the other stores' pay SDKs behind the PAY channels (VIVO, OneStore, Oppo), which
 * can't run here. Nothing is paid, so a payment is cancelled (5003), as when the player closes
 * the store's pay screen, unless a test armed the vendor's next payment with payNext. A paid
 * order reports 5001, then the server's delivery (5010, or 5006) where the store has one.
 */
public abstract class VendorPay extends TLSdkAbsPay {
    private static final Set<String> armed = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger receipts = new AtomicInteger();
    private final String vendor;

    protected VendorPay(String vendor) {
        this.vendor = vendor;
    }

    /**
     * For tests only: the vendor's ("VIVO", "OneStore" or "Oppo") next payment is paid.
     */
    public static void payNext(String vendor) {
        armed.add(vendor);
    }

    @Override
    public void pay(Activity activity, OrderData order, final TSdkCallback callback) {
        if (!armed.remove(vendor)) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_CANCEL, null, vendor + " pay cancelled"));
            return;
        }
        callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_SUCCESS, null, vendor + " pay success"));
        String receipt = vendor + "-" + receipts.incrementAndGet();
        PurchaseData purchase = new PurchaseData();
        purchase.setGoodsId(order.getProduct_id());
        purchase.setOrderId(order.getOrder_id());
        purchase.setCurrency(order.getCurrency());
        purchase.setCost(order.getAmount());
        purchase.setPid("" + order.getPid());
        purchase.setSignature("");
        purchase.setOriginalJson("{\"orderId\":\"" + receipt + "\",\"productId\":\"" + order.getProduct_id() + "\"}");
        purchase.setGg_orderId(receipt);
        deliver(purchase, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_CONSUME_SUCCESS, null, "consume successful."));
                } else {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_CONSUME_FAILED, null, response.getMsg()));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_CONSUME_FAILED, null, error.getMessage()));
            }
        });
    }

    /**
     * Asks the server to deliver the paid purchase; a store with no delivery of its own answers
     * nothing more.
     */
    protected abstract void deliver(PurchaseData purchase, ApiCallback callback);
}
