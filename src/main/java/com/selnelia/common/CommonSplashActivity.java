/*
 * Uses a black splash background and, when the splash ends, opens CommonBaseActivity and finishes
 * itself.
 */
package com.selnelia.common;

import android.content.Intent;
import android.graphics.Color;

public class CommonSplashActivity extends BaseSplashActivity {

	@Override
	public void onSplashStop() {
		startActivity(new Intent(this, CommonBaseActivity.class));
		finish();
	}

	@Override
	public int getBackgroundColor() {
		return Color.BLACK;
	}
}
