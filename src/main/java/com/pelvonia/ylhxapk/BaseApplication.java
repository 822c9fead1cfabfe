/*
 * Application subclass that runs the SDK base application's setup first and then passes itself to
 * Initializer.init.
 */
package com.pelvonia.ylhxapk;

import core.startup.Initializer;

import com.elrerix.sdk.oversea.core.api.TSDKApplication;

public class BaseApplication extends TSDKApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Initializer.init(this);
	}
}
