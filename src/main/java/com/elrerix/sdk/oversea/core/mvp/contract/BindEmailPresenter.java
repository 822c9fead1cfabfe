package com.elrerix.sdk.oversea.core.mvp.contract;

public interface BindEmailPresenter {
    void bindEmail(String code, String email);

    void unbindEmail(String code, String email);

    /**
     * Has the server mail a code to email: type 1 to bind it, 2 to unbind it.
     */
    void sendCode(String email, int type);
}
