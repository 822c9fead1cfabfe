package com.elrerix.sdk.oversea.vendor;

import com.elrerix.sdk.oversea.core.api.InternalAPI;
import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;

/**
 * Stand-in for the PAY channel "OneStore" (ONE store's in-app purchase SDK); see VendorPay.
 * Delivered by onestoreApp.
 */
public class OneStorePay extends VendorPay {

    public OneStorePay() {
        super("OneStore");
    }

    @Override
    protected void deliver(PurchaseData purchase, ApiCallback callback) {
        InternalAPI.postOneStoreRequest(purchase, callback);
    }
}
