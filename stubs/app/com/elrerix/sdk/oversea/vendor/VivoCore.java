package com.elrerix.sdk.oversea.vendor;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.core.SdkAbsCore;

/**
 * Stand-in for the CORE channel "VIVO" (vivo's game SDK), which can't run here. It tells the
 * player's region only once vivo's SDK is set up and knows it; nobody is signed in with vivo
 * here, so getRegion answers 2016 unless a test set the region with setRegion.
 */
public class VivoCore extends SdkAbsCore {
    private static String region;
    private boolean initialised;

    /**
     * For tests only: the region vivo's account service will tell.
     */
    public static void setRegion(String r) {
        region = r;
    }

    @Override
    public void init(Activity activity, int pid, String channelMark, TSdkCallback callback) {
        initialised = true;
    }

    @Override
    public void getRegion(TSdkCallback callback) {
        if (!initialised) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_REGION_FAIL, null, "vivo sdk not initialised"));
        } else if (region == null) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_REGION_FAIL, null, "vivo region unknown"));
        } else {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_REGION_SUCCESS, region, "get region success"));
        }
    }
}
