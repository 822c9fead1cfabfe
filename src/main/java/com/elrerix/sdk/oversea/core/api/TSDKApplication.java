/*
 * Application base class whose only change is to install MultiDex right after the base context
 * attaches, before other app code runs.
 */
package com.elrerix.sdk.oversea.core.api;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class TSDKApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
