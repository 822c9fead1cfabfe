/*
 * Starts a login by account and password, by one-key login with a context, or through a
 * third-party channel.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import android.app.Activity;
import android.content.Context;

public interface LoginPresenter {
    void loginWithAccount(String account, String pwd);

    void loginWithOneKey(Context context);

    /**
     * channel is "Facebook", "Line" or "Google".
     */
    void loginWithThirdParty(Activity activity, String channel);
}
