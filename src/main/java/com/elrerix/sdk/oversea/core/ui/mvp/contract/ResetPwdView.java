package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * The forgotten-password dialog.
 */
public interface ResetPwdView {
    /**
     * sign is what the change-password step sends instead of the old password.
     */
    void onResetSuccess(String account, String sign);

    void onCodeSent();

    void onFail(String content);
}
