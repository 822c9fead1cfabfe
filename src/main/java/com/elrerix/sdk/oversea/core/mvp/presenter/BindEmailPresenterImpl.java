/*
 * Binds or unbinds the logged-in account's e-mail in two steps: sendCode asks the server to mail a
 * code, then bindEmail or unbindEmail submits that code. Both of those go through changeBinding.
 * It posts the code and, only when the server answers ret 1, stores the resulting address in
 * UserManager's login data before telling the view.
 */
package com.elrerix.sdk.oversea.core.mvp.presenter;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.mvp.contract.BindEmailPresenter;
import com.elrerix.sdk.oversea.core.mvp.contract.BindEmailView;

import java.util.HashMap;

/**
 * Binds and unbinds the logged-in account's e-mail with a code mailed to it (params "act", the
 * account, "email" and "code"). The login data keeps the address bound.
 */
public class BindEmailPresenterImpl implements BindEmailPresenter {
    private final BindEmailView view;

    public BindEmailPresenterImpl(Activity activity, BindEmailView view) {
        this.view = view;
    }

    @Override
    public void bindEmail(String code, String email) {
        // After a successful bind, the login data holds the address just bound.
        changeBinding(ApiUrl.API_BIND_EMAIL, code, email, email);
    }

    @Override
    public void unbindEmail(String code, String email) {
        // After a successful unbind, the login data holds "", meaning no address is bound.
        changeBinding(ApiUrl.API_UNBIND_EMAIL, code, email, "");
    }

    @Override
    public void sendCode(String email, int type) {
        // Only type 2 selects the unbind code. Type 1 and any other value request the bind code.
        ApiClient.getInstance().postFiltered(type == 2 ? ApiUrl.API_EMAIL_UNBIND_CODE : ApiUrl.API_EMAIL_BIND_CODE,
                params(email), new ApiCallback() {
                    @Override
                    public void onSuccess(int code, ResponseData response) {
                        // A ret of 1 means the code was sent. Any other ret passes the server's
                        // message to the view.
                        if (response.getRet() == 1) {
                            view.onCodeSent();
                        } else {
                            view.onCodeFailed(response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        view.onCodeFailed(error.getMessage());
                    }
                });
    }

    /**
     * Sends the code; on success the login data's e-mail becomes boundEmail.
     */
    private void changeBinding(String url, String code, String email, final String boundEmail) {
        HashMap<String, String> params = params(email);
        params.put("code", code);
        ApiClient.getInstance().postFiltered(url, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    // The login data is updated before the view is notified, so the view already
                    // reads the new address. A failed answer leaves the login data unchanged.
                    UserManager.getInstance().getLoginData().setEmail(boundEmail);
                    view.onBindSuccess();
                } else {
                    view.onBindFailed(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onBindFailed(error.getMessage());
            }
        });
    }

    /**
     * Requires a login. With no login data the request throws here, before anything is posted.
     */
    private HashMap<String, String> params(String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", UserManager.getInstance().getLoginData().getAccount());
        params.put("email", email);
        return params;
    }
}
