package com.appsflyer;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), whose library can't load here:
 * the members the SDK's appflyer package calls. It logs each event with android.util.Log and
 * keeps it in events; with no attribution service to reach, start reports the conversion data as
 * failed.
 */
public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    /** Every event logged, as "name {params}", for a run or a test to read. */
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (TextUtils.isEmpty(devKey)) {
            Log.w(TAG, "start without a dev key");
        }
        if (listener != null) {
            listener.onConversionDataFail("no attribution service");
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new HashMap<>(eventValues);
        Log.d(TAG, "logEvent " + event);
        events.add(event);
    }
}
