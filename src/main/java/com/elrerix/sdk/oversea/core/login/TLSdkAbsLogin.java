package com.elrerix.sdk.oversea.core.login;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

/**
 * A LOGIN channel: signs the player in with a third party (see ChannelFactory).
 */
public abstract class TLSdkAbsLogin {

    /**
     * Answers 2001 with the JSON {"uid", "name", "email"} of the signed-in player, 2002 when the
     * sign-in failed or 2003 when the player cancelled it.
     */
    public abstract void login(Activity activity, TSdkCallback callback);

    /**
     * Tells the channel the role now playing; a channel with no use for it only logs it.
     */
    public void enterGame(Activity activity, RoleData role) {
        LogUtils.d(getClass().getSimpleName() + " enterGame -->" + role);
    }
}
