package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * The login dialog.
 */
public interface LoginView {
    /**
     * type is the login kind TSdkCore.startLogin replays from prefs "login_type": 1 account,
     * 2 one-key, 3 Facebook, 5 Line, 6 Google.
     */
    void onLoginSuccess(int type);

    void onLoginFail(String message);
}
