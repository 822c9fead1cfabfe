package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

import android.os.Bundle;

import com.elrerix.sdk.oversea.core.common.entity.UserData;

/**
 * The account centre's menu page.
 */
public interface WelcomeView {
    void onUserInfo(UserData userData);

    /**
     * The account's bindings: "email" and "phone" ("" when not bound).
     */
    void onBindAccount(Bundle bundle);

    void onError(String msg);
}
