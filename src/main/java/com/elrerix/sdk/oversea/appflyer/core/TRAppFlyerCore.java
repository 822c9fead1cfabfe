/*
 * Entry point for AppsFlyer setup: it logs, then hands the activity, pid, channel mark and
 * callback unchanged to the shared AppsFlyerInitializer.
 */
package com.elrerix.sdk.oversea.appflyer.core;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.core.SdkAbsCore;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

/**
 * appsfyler初始化
 */

public class TRAppFlyerCore extends SdkAbsCore {
    @Override
    public void init(Activity activity, int pid, String channelMark, TSdkCallback initCallback) {
        LogUtils.d("appsfyler初始化");
        AppsFlyerInitializer.getInstance().init(activity, pid, channelMark, initCallback);
    }

}
