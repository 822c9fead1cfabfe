/*
 * Loads the data behind the account centre's menu page for the logged-in account and passes it to
 * a WelcomeView. Both requests send only "act". They report to onError when ret is not 1 or on a
 * network failure. User info is mapped directly to UserData, while the binding data is read field
 * by field into a Bundle.
 */
package com.elrerix.sdk.oversea.core.mvp.presenter.impl;

import android.app.Activity;
import android.os.Bundle;

import com.elrerix.sdk.oversea.core.common.entity.UserData;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WelcomeNavigator;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WelcomeView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the logged-in account's user info and bindings (param "act", the account).
 */
public class WelcomePresenterImpl implements WelcomeNavigator {
    private final WelcomeView view;

    public WelcomePresenterImpl(Activity activity, WelcomeView view) {
        this.view = view;
    }

    @Override
    public void requestUserInfo() {
        // The account is read when the request is built, so a login must exist at that point.
        ApiClient.getInstance().postFiltered(ApiUrl.API_QUERY_USER_INFO, accountParams(), new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    // Gson maps the data's fields onto UserData, and any field it does not find is
                    // left at its default.
                    view.onUserInfo(new Gson().fromJson(response.getData(), UserData.class));
                } else {
                    view.onError(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error.getMessage());
            }
        });
    }

    @Override
    public void requestBindInfo() {
        ApiClient.getInstance().postFiltered(ApiUrl.API_QUERY_EMAIL_STATUS, accountParams(), new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // When ret is not 1, the data is not parsed and the server's message is shown
                // instead.
                if (response.getRet() != 1) {
                    view.onError(response.getMsg());
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.getData());
                    Bundle bundle = new Bundle();
                    // optString yields "" for a missing key. That gives the "" meaning "not bound"
                    // that the view expects.
                    bundle.putString("email", data.optString("email"));
                    bundle.putString("phone", data.optString("phone"));
                    view.onBindAccount(bundle);
                } catch (JSONException e) {
                    // Malformed data sends the parser's message to onError.
                    view.onError(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error.getMessage());
            }
        });
    }

    private HashMap<String, String> accountParams() {
        HashMap<String, String> params = new HashMap<>();
        // Throws when nobody is logged in, before any request is sent.
        params.put("act", UserManager.getInstance().getLoginData().getAccount());
        return params;
    }
}
