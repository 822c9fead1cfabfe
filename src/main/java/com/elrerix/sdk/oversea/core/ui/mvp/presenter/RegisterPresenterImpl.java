/*
 * Sends the register and bind requests and the account login, and reports each outcome to the
 * RegisterView. Register and both bind variants post a parameter map through
 * ApiClient.postFiltered. A ret of 1 counts as success; any other ret is a failure carrying the
 * server's message, and a transport error is a failure carrying the exception's message. A
 * successful bind also rewrites the cached LoginData and the saved accounts. Login goes through
 * LoginManager instead of posting directly.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.LoginManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.RegisterPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.RegisterView;

import java.util.HashMap;

/**
 * Registers (params "act", "pwd") and logs the new account in; binds a guest or third-party
 * account to an account and password (params "old_act", "act", "pwd", "pwd2", "name", "type":
 * 1 account, 2 the login e-mail as account).
 */
public class RegisterPresenterImpl implements RegisterPresenter {
    /**
     * Set once in the constructor and the only receiver of results; the activity passed beside it
     * is not kept.
     */
    private final RegisterView view;

    /**
     * The activity is the caller's screen; the requests need none of it.
     */
    public RegisterPresenterImpl(Activity activity, RegisterView view) {
        this.view = view;
    }

    @Override
    public void register(final String account, final String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("pwd", pwd);
        ApiClient.getInstance().postFiltered(ApiUrl.API_USER_REGISTER, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // Only ret 1 counts as registered; the view gets back the same account and
                // password that were sent.
                if (response.getRet() == 1) {
                    view.onRegisterSuccess(account, pwd);
                } else {
                    view.onRegisterFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // getMessage() may be null, so the view must accept a null message.
                view.onRegisterFail(error.getMessage());
            }
        });
    }

    @Override
    public void bindAccount(String oldAccount, String account, String pwd, String pwdAgain, String name) {
        // Type 1 binds the typed account name; bindEmailAccount differs only in sending 2.
        bind(1, oldAccount, account, pwd, pwdAgain, name);
    }

    @Override
    public void bindEmailAccount(String oldAccount, String account, String pwd, String pwdAgain, String name) {
        bind(2, oldAccount, account, pwd, pwdAgain, name);
    }

    /**
     * Logs in as an account login (login type 1 for the next start) and tells the game 2001.
     */
    @Override
    public void login(String account, String pwd) {
        LoginManager.getInstance().login(account, pwd, new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data, int loginType) {
                TSdkCore.getInstance().prefs.putInt("login_type", 1);
                view.onLoginSuccess();
                // The game is told after the view, and gets the raw data string that LoginManager
                // returned.
                LoginPresenterImpl.reportLogin(data);
            }

            @Override
            public void onFail(String msg) {
                view.onLoginFail(msg);
            }
        });
    }

    /**
     * On success the login data and the saved accounts hold the new account and password.
     */
    private void bind(int type, String oldAccount, final String account, final String pwd, String pwdAgain, String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("old_act", oldAccount);
        params.put("act", account);
        params.put("pwd", pwd);
        params.put("pwd2", pwdAgain);
        params.put("name", name);
        // type + "" turns the int into decimal text, since every parameter is a string; for
        // example 2 becomes "2".
        params.put("type", type + "");
        ApiClient.getInstance().postFiltered(ApiUrl.API_BIND_FACEBOOK, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    // Edits the LoginData held by UserManager in place, so it must already exist:
                    // the result of getLoginData() is used without a null check.
                    LoginData login = UserManager.getInstance().getLoginData();
                    login.setAccount(account);
                    login.setPwd(pwd);
                    // Both statuses become "1" after a successful bind.
                    login.setBind_status("1");
                    login.setAccount_status("1");
                    // Persists the new pair so the saved accounts hold the new credentials, not
                    // the old ones.
                    UserManager.getInstance().saveAccount(account, pwd);
                    view.onBindSuccess();
                } else {
                    view.onBindFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onBindFail(error.getMessage());
            }
        });
    }
}
