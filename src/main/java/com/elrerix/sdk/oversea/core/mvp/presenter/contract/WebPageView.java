package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

/**
 * A web page that ends with an order check: content when the order is paid, error otherwise.
 */
public interface WebPageView {
    void onShowError(String errorMsg);

    void onShowContent(String content);
}
