package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * The register dialog, which also binds a guest or third-party account (bind mode).
 */
public interface RegisterView {
    void onRegisterSuccess(String account, String pwd);

    void onRegisterFail(String msg);

    void onBindSuccess();

    void onBindFail(String msg);

    void onLoginSuccess();

    void onLoginFail(String msg);
}
