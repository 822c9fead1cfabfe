package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import android.app.Activity;
import android.content.Context;

import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.manager.LoginManager;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.LoginPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.LoginView;

/**
 * Logs in through LoginManager. A success is told to the view first (it sets the session flags),
 * then to the game as 2001 with {"uid","token"}.
 */
public class LoginPresenterImpl implements LoginPresenter {
    private final LoginView view;

    /**
     * The activity is the caller's screen; the requests need none of it.
     */
    public LoginPresenterImpl(Activity activity, LoginView view) {
        this.view = view;
    }

    @Override
    public void loginWithAccount(String account, String pwd) {
        LoginManager.getInstance().login(account, pwd, callback(1));
    }

    @Override
    public void loginWithOneKey(Context context) {
        LoginManager.getInstance().oneKeyLogin(context, callback(2));
    }

    @Override
    public void loginWithThirdParty(Activity activity, String channel) {
        int type = "Line".equals(channel) ? 5 : "Google".equals(channel) ? 6 : 3;
        LoginManager.getInstance().loginWithThirdParty(activity, channel, callback(type));
    }

    /**
     * Reports a login to the game, as TSdkCore.onLoginSuccess does. data is {"uid","token"}.
     */
    static void reportLogin(String data) {
        TSdkCallback callback = TSdkCore.getInstance().callback;
        if (callback != null) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGIN_SUCCESS, data, "login success"));
        }
    }

    /**
     * type is the login kind the view stores for the next automatic login.
     */
    private LoginManager.LoginCallback callback(final int type) {
        return new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int loginType) {
                view.onLoginSuccess(type);
                reportLogin(data);
            }

            @Override
            public void onFail(String msg) {
                view.onLoginFail(msg);
            }
        };
    }
}
