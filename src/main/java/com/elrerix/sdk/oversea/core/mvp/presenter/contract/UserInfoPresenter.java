package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

import java.util.HashMap;

public interface UserInfoPresenter {
    /**
     * Saves the user info; params are the fields as the server names them ("act" the account).
     */
    void updateUserInfo(HashMap<String, String> params);
}
