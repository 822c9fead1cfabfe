package com.elrerix.sdk.oversea.core.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public class ScreenUtils {

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * True when the screen is wider than high (landscape).
     */
    public static boolean isWideScreen(Context ctx) {
        return getScreenWidth(ctx) > getScreenHeight(ctx);
    }

    /**
     * True when the activity's window hides the status bar; false without an activity.
     */
    public static boolean isFullScreen(Activity activity) {
        return activity != null
                && (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }
}
