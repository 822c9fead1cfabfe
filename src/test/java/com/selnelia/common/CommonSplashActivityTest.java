/*
 * Checks CommonSplashActivity's timing by advancing the main looper's clock. The splash adds a
 * RelativeLayout showing the first image in assets/sdk_splash to the window manager. At two
 * seconds it removes that view, opens CommonBaseActivity and finishes. When the activity is torn
 * down before then, the view goes and nothing is started.
 */
package com.selnelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class CommonSplashActivityTest {

    /** The splash shows assets/sdk_splash for two seconds, then opens CommonBaseActivity. */
    @Test
    public void splashShowsTheSplashImageThenOpensTheGame() throws Exception {
        CommonSplashActivity splash = Robolectric.buildActivity(CommonSplashActivity.class).setup().get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) splash.getSystemService(Context.WINDOW_SERVICE));
        // The splash view is added straight to the window manager, not to the activity's layout,
        // so it is found as the first RelativeLayout among the windows.
        ViewGroup overlay = (ViewGroup) windows.getViews().stream().filter(v -> v instanceof RelativeLayout).findFirst().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) overlay.getChildAt(0)).getDrawable()).getBitmap();
        Bitmap asset;
        // Only sizes are compared, since the drawable's bitmap is a different object from a fresh
        // decode of the same asset.
        try (InputStream in = splash.getAssets().open("sdk_splash/" + splash.getAssets().list("sdk_splash")[0])) {
            asset = BitmapFactory.decodeStream(in);
        }
        assertEquals(asset.getWidth() + "x" + asset.getHeight(), shown.getWidth() + "x" + shown.getHeight());

        // At 1990 ms nothing has started and the view is still up. 20 ms more passes 2000 ms, and
        // the switch happens.
        ShadowLooper.idleMainLooper(1990, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertTrue(windows.getViews().contains(overlay));
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertEquals(CommonBaseActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(windows.getViews().contains(overlay));
        assertTrue(splash.isFinishing());
    }

    /** A player who leaves during the countdown takes the splash's window and its next step with it. */
    @Test
    public void leavingDuringTheSplashRemovesItAndOpensNothing() {
        ActivityController<CommonSplashActivity> controller = Robolectric.buildActivity(CommonSplashActivity.class).setup();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) controller.get().getSystemService(Context.WINDOW_SERVICE));
        assertTrue(windows.getViews().stream().anyMatch(v -> v instanceof RelativeLayout));
        // Destroying the activity must remove the view and cancel the pending switch; idling 5 s
        // afterwards shows that no delayed start fires.
        controller.pause().stop().destroy();
        assertFalse(windows.getViews().stream().anyMatch(v -> v instanceof RelativeLayout));
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
