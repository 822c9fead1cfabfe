package com.elrerix.sdk.oversea.vendor;

import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

/**
 * Stand-in for the PAY channel "Oppo" (OPPO's pay SDK); see VendorPay. OPPO notifies the server
 * of a payment itself, so the app delivers nothing: a paid order reports 5001 only.
 */
public class OppoPay extends VendorPay {

    public OppoPay() {
        super("Oppo");
    }

    @Override
    protected void deliver(PurchaseData purchase, ApiCallback callback) {
        LogUtils.d("Oppo delivers order " + purchase.getOrderId() + " to the server itself");
    }
}
