package com.elrerix.sdk.oversea.core.mvp.contract;

/**
 * The e-mail binding page; onBindSuccess/onBindFailed answer both a bind and an unbind.
 */
public interface BindEmailView {
    void onBindSuccess();

    void onBindFailed(String msg);

    void onCodeSent();

    void onCodeFailed(String msg);
}
