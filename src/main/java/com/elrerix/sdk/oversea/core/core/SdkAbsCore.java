package com.elrerix.sdk.oversea.core.core;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;

/**
 * A CORE channel: set up at init with the game's pid and channel mark, then told of the game's
 * life. TSdkCore is the SDK's own core. A channel overrides the hooks it has a use for; the others
 * do nothing.
 */
public abstract class SdkAbsCore {

    public abstract void init(Activity activity, int pid, String channelMark, TSdkCallback callback);

    public void createRole(RoleData roleData) {
    }

    public void enterGame(RoleData roleData) {
    }

    public void upGradeRole(RoleData roleData) {
    }

    /**
     * Answers 2015 with the player's region, or 2016; a channel that can't tell answers 2016.
     */
    public void getRegion(TSdkCallback callback) {
        callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_REGION_FAIL, null, getClass().getSimpleName() + " has no region"));
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestory() {
    }

    public void dispose() {
    }

    public void pay(PayInfo info) {
    }

    public void querySkuDetails() {
    }

    public void showFloatStore(boolean visible) {
    }

    public void userLogin(Activity activity) {
    }

    public void userLogout() {
    }

    public void userSwitch(Activity activity) {
    }
}
