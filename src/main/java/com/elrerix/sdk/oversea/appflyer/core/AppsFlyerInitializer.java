/*
 * Starts the AppsFlyer library for the host activity. init reads the dev key from an app string
 * resource and registers a conversion listener whose callbacks only log. It then initializes and
 * starts the library with the application context. One shared instance comes from getInstance, and
 * devKey keeps the key read most recently.
 */
package com.elrerix.sdk.oversea.appflyer.core;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.core.SdkAbsCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.Map;

/**
 *
 * appsflyer
 */
public class AppsFlyerInitializer extends SdkAbsCore {
    private static AppsFlyerInitializer instance;
    private        String               devKey = "";

    private AppsFlyerInitializer() {
    }

    public static AppsFlyerInitializer getInstance() {
        // Locking on the class object on every call ensures only one instance is created, even
        // when several threads ask at once.
        synchronized (AppsFlyerInitializer.class) {
            if (instance == null) {
                instance = new AppsFlyerInitializer();
            }
            return instance;
        }

    }

    /**
     * 初始化SDK
     */
    @Override
    public void init(final Activity activity, int pid, String channelMark, TSdkCallback initCallback) {
        devKey = ResourcesUtils.getString("af_dev_key",activity);
        // Only whether the key is empty is logged; a non-empty key shows as three asterisks.
        LogUtils.d("AF_DEV_KEY :"+(TextUtils.isEmpty(devKey) ? "" : "***"));
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtils.d("appflyer onConversionDataSuccess");
            }

            @Override
            public void onConversionDataFail(String error) {
                LogUtils.d("error getting conversion data: " + error);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {

            }

            @Override
            public void onAttributionFailure(String error) {
                LogUtils.d("error onAttributionFailure : " + error);
            }
        };
        // init comes before start, because start runs with the key and listener set here. Passing
        // the application context means the activity itself is not handed to the library.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, activity.getApplicationContext());
        AppsFlyerLib.getInstance().start(activity.getApplicationContext());

    }
}
