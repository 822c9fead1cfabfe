package com.elrerix.sdk.oversea.core.ui.mvp.contract;

public interface ResetPwdPresenter {
    /**
     * Mails a code to email when it is the one bound to account.
     */
    void sendCode(String account, String email);

    void verifyCode(String account, String email, String code);
}
