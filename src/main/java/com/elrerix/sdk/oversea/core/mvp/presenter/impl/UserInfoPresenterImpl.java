/*
 * Posts the user-info fields the caller gives and reports the outcome to a UserInfoView. Only a
 * ret of 1 counts as success. Any other ret, or a network failure, reaches the view as an error
 * message.
 */
package com.elrerix.sdk.oversea.core.mvp.presenter.impl;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.UserInfoPresenter;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.UserInfoView;

import java.util.HashMap;

public class UserInfoPresenterImpl implements UserInfoPresenter {
    private final UserInfoView view;

    public UserInfoPresenterImpl(Activity activity, UserInfoView view) {
        this.view = view;
    }

    @Override
    public void updateUserInfo(HashMap<String, String> params) {
        // The params are sent as given, so the caller must include "act" and the other fields.
        ApiClient.getInstance().postFiltered(ApiUrl.API_CHANGE_USER_INFO, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    view.onUpdateSuccess();
                } else {
                    view.onUpdateError(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A transport failure reports the exception's message, which may be null.
                view.onUpdateError(error.getMessage());
            }
        });
    }
}
