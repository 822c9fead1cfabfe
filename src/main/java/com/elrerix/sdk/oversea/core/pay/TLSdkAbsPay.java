package com.elrerix.sdk.oversea.core.pay;

import android.app.Activity;
import android.content.Context;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.common.entity.OrderData;

import java.util.List;
import java.util.Locale;

/**
 * A PAY channel: pays an order the server created through a store. PayManager calls init once
 * before the first payment. The other members have the answers of a store with no catalogue,
 * region or connection of its own; a channel whose store has them overrides them.
 */
public abstract class TLSdkAbsPay {

    /**
     * Reports 5001 paid, 5002 failed or 5003 cancelled, then the delivery's 5010 or 5006.
     */
    public abstract void pay(Activity activity, OrderData orderData, TSdkCallback callback);

    public void init(Activity activity, TSdkCallback callback) {
    }

    /**
     * Releases the store connection.
     */
    public void dispose() {
    }

    /**
     * Answers 5013 with the area the store sells in: here the device's country.
     */
    public void getArea(TSdkCallback callback) {
        callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, Locale.getDefault().getCountry(), "查询成功"));
    }

    /**
     * Answers 5011 with the store's details of the given SkuData; here the server's products as
     * they are, as a JSON array.
     */
    public void querySkuDetails(List skuDataList, TSdkCallback callback) {
        callback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_SUCCESS, skuDataList.toString(), "查询成功"));
    }

    public boolean isBillingServiceAvailable(Context context) {
        return true;
    }

    /**
     * Delivers again the purchases paid but not yet delivered.
     */
    public void notifySupplementDelivery() {
    }
}
