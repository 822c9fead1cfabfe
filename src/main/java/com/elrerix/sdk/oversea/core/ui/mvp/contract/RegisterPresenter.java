package com.elrerix.sdk.oversea.core.ui.mvp.contract;

public interface RegisterPresenter {
    void register(String account, String pwd);

    /**
     * Binds the logged-in oldAccount to account and pwd.
     */
    void bindAccount(String oldAccount, String account, String pwd, String pwdAgain, String name);

    /**
     * As bindAccount, with the login e-mail as account.
     */
    void bindEmailAccount(String oldAccount, String account, String pwd, String pwdAgain, String name);

    void login(String account, String pwd);
}
