/*
 * Sends in-game events to AppsFlyer through one shared tracker, and eventTracking picks a path by
 * event name. A revenue event is rebuilt as a purchase using AppsFlyer's standard parameter keys.
 * A failed revenue event is rebuilt the same way, with revenue forced to 0, and is sent under its
 * own name. Every other event is forwarded with its parameters untouched, and each branch logs
 * what it sends before calling logEvent.
 */
package com.elrerix.sdk.oversea.appflyer.track;

import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.elrerix.sdk.oversea.core.track.TRAbsTrack;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @description: AppsFlyerEventTracker
 */
public class AppsFlyerEventTracker extends TRAbsTrack {


    private static AppsFlyerEventTracker instance;

    private AppsFlyerEventTracker() {
    }


    public static AppsFlyerEventTracker getInstance() {
        synchronized (AppsFlyerEventTracker.class) {
            if (instance == null) {
                instance = new AppsFlyerEventTracker();
            }
            return instance;
        }
    }


    @Override
    public void eventTracking(Context context, String eventName, Map params) {
        // Maps the caller's keys to AppsFlyer keys. revenue keeps its original type, while
        // content_type, goods_id, currency and order_id go through String.valueOf, so a missing
        // key arrives as the text "null" rather than a null value.
        if ("af_revenue".equals(eventName)) {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, params.get("revenue"));
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, String.valueOf(params.get("content_type")));
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, String.valueOf(params.get("goods_id")));
            eventValue.put(AFInAppEventParameterName.CURRENCY, String.valueOf(params.get("currency")));
            eventValue.put(AFInAppEventParameterName.RECEIPT_ID, String.valueOf(params.get("order_id")));
            eventValue.put("account", params.get("account"));
            StringBuilder logMsg = new StringBuilder();
            // Each entry is written as "{ key : value}", with no separator between entries.
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                logMsg.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + logMsg.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), AFInAppEventType.PURCHASE, eventValue);

        } else if ("af_revenue_failed".equals(eventName)) {

            Map<String, Object> eventValue = new HashMap<String, Object>();
            // Revenue is sent as the integer 0 whatever the caller passed; the other fields are
            // copied as in the purchase branch.
            eventValue.put(AFInAppEventParameterName.REVENUE, 0);
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, String.valueOf(params.get("content_type")));
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, String.valueOf(params.get("goods_id")));
            eventValue.put(AFInAppEventParameterName.CURRENCY, String.valueOf(params.get("currency")));
            eventValue.put(AFInAppEventParameterName.RECEIPT_ID, String.valueOf(params.get("order_id")));
            eventValue.put("account", params.get("account"));
            StringBuilder logMsg = new StringBuilder();
            for (Map.Entry<String, Object> entry : eventValue.entrySet()) {
                logMsg.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + logMsg.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(), "af_revenue_failed", eventValue);

        } else {
            StringBuilder logMsg = new StringBuilder();
            // The raw Map is cast to a set of entries so that keys and values of any type can be
            // logged. params must not be null here or in the branches above.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                logMsg.append("{ " + entry.getKey() + " : " + entry.getValue() + "}");
            }
            LogUtils.d("appsfyler 上报参数 -->" + logMsg.toString());
            AppsFlyerLib.getInstance().logEvent(context.getApplicationContext(),eventName, params);

        }
    }
}
