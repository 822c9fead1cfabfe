package com.elrerix.sdk.oversea.core.utils;

import android.content.Context;

/**
 * The application context, for code that runs without one at hand. The start-up sets it.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
