package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

public interface WebPresenter {
    /**
     * Asks the server whether the order was paid.
     */
    void queryOrder(String uid, String orderId);
}
