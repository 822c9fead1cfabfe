/*
 * Runs the two server steps of a forgotten-password flow: sendCode asks for a code for an account
 * and e-mail, and verifyCode sends that code back. Both start from the map built by params. Every
 * failure path, whether a ret other than 1, a transport error or unreadable data, ends in
 * view.onFail. A verified code gives the view the account together with the server's sign.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ResetPwdPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ResetPwdView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Forgotten password (params "act", "email", and "code" to verify). A verified code is answered
 * with a "sign" for the change-password step.
 */
public class ResetPwdPresenterImpl implements ResetPwdPresenter {
    private final ResetPwdView view;

    public ResetPwdPresenterImpl(ResetPwdView view) {
        this.view = view;
    }

    @Override
    public void sendCode(String account, String email) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_GET_FORGET_CODE, params(account, email), new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    view.onCodeSent();
                } else {
                    view.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onFail(error.getMessage());
            }
        });
    }

    @Override
    public void verifyCode(final String account, String email, String code) {
        // The same act/email pair as sendCode, plus the code the player typed.
        HashMap<String, String> params = params(account, email);
        params.put("code", code);
        ApiClient.getInstance().postFiltered(ApiUrl.API_RESET_PWD, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // The early return means data is parsed only for ret 1.
                if (response.getRet() != 1) {
                    view.onFail(response.getMsg());
                    return;
                }
                try {
                    // getData() must be a JSON object with a sign key; for example {"sign":"abc"}
                    // calls onResetSuccess(account, "abc"). If the text is not an object or has no
                    // sign, a JSONException is thrown.
                    view.onResetSuccess(account, new JSONObject(response.getData()).getString("sign"));
                } catch (JSONException e) {
                    // Unreadable data is reported like a server failure, with the parser's
                    // message.
                    view.onFail(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onFail(error.getMessage());
            }
        });
    }

    /**
     * Returns a new mutable map each time, which verifyCode then extends with code.
     */
    private HashMap<String, String> params(String account, String email) {
        HashMap<String, String> params = new HashMap<>();
        params.put("act", account);
        params.put("email", email);
        return params;
    }
}
