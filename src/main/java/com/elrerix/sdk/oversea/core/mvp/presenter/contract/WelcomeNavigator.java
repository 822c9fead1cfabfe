package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

/**
 * Loads what the menu page's entries open: the user info or the bindings.
 */
public interface WelcomeNavigator {
    void requestUserInfo();

    void requestBindInfo();
}
