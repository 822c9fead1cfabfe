package com.elrerix.sdk.oversea.core.ui.mvp.contract;

public interface ChangePasswordPresenter {
    /**
     * secret is the current password, or the sign a password reset handed out.
     */
    void changePassword(String account, String secret, String pwd, String repeatPwd);
}
