package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * Every change-password screen: the reset dialog, the logged-in dialog and the float window page.
 */
public interface ChangePasswordView {
    void onChangeSuccess();

    void onChangeError(String msg);
}
