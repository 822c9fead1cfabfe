package com.elrerix.sdk.oversea.vendor;

import com.elrerix.sdk.oversea.core.api.InternalAPI;
import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;

/**
 * Stand-in for the PAY channel "VIVO" (vivo's pay SDK); see VendorPay. Delivered by vivoApp.
 */
public class VivoPay extends VendorPay {

    public VivoPay() {
        super("VIVO");
    }

    @Override
    protected void deliver(PurchaseData purchase, ApiCallback callback) {
        InternalAPI.postVivoRequest(purchase, callback);
    }
}
