/*
 * Receives the result of a user-info update, as success or as an error message.
 */
package com.elrerix.sdk.oversea.core.mvp.presenter.contract;

public interface UserInfoView {
    void onUpdateSuccess();

    void onUpdateError(String msg);
}
