/*
 * Sends a password change to the server through ApiClient.postFiltered and reports the outcome to
 * the view. On ret 1 it updates the in-memory login data if its account matches, and re-saves the
 * account in UserManager only if that account was already stored; then it calls onChangeSuccess.
 * Any other ret, or a transport failure, goes to onChangeError.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordView;

import java.util.HashMap;

/**
 * Changes an account's password (params "act", "old_pwd": the current password or a reset sign,
 * "new_pwd", "re_pwd"). Afterwards the login data and the saved account hold the new password.
 */
public class ChangePasswordPresenterImpl implements ChangePasswordPresenter {
    private final ChangePasswordView view;

    /**
     * The activity is the caller's screen; the request needs none of it.
     */
    public ChangePasswordPresenterImpl(Activity activity, ChangePasswordView view) {
        this.view = view;
    }

    @Override
    public void changePassword(final String account, String secret, final String pwd, String repeatPwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("old_pwd", secret);
        params.put("new_pwd", pwd);
        params.put("re_pwd", repeatPwd);
        ApiClient.getInstance().postFiltered(ApiUrl.API_CHANGE_USER_PWD, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // Only ret 1 counts as success; for any other value, such as ret 0, the server's
                // message is shown.
                if (response.getRet() != 1) {
                    view.onChangeError(response.getMsg());
                    return;
                }
                LoginData login = UserManager.getInstance().getLoginData();
                // The session's password changes only when the session is for the same account;
                // changing another account leaves the session alone.
                if (login != null && account.equals(login.getAccount())) {
                    login.setPwd(pwd);
                }
                // Guarded so that a change for an account not kept on the device does not add it
                // to the saved accounts.
                if (UserManager.getInstance().getUser(account) != null) {
                    UserManager.getInstance().saveAccount(account, pwd);
                }
                view.onChangeSuccess();
            }

            @Override
            public void onFailure(Throwable error) {
                view.onChangeError(error.getMessage());
            }
        });
    }
}
