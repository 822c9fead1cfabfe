/*
 * Registers three permission wrappers and checks what PermissionManager asks Android for and how
 * it answers. requestPermissions asks only for permissions that are not already held and keeps its
 * request code. It answers the callback once per request and ignores results with another code or
 * a repeat of a result. A denial is reported with code 1006, the denied permission as data and the
 * text given second to its wrapper as message.
 */
package com.elrerix.sdk.oversea.core.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * PermissionManager's answers to what Android says.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void asksOnlyForMissingPermissionsAndAnswersOnceForItsOwnRequest() {
        MainActivity game = Game.start();
        PermissionManager manager = PermissionManager.getInstance();
        List<SDKResult> got = new ArrayList<>();
        // Starts from an empty cache so only the wrappers added below count.
        manager.clearCache();
        manager.addPermissionWrappers(Arrays.asList(new PermissionWrapper(Manifest.permission.CAMERA, "photo", "avatar", false),
                new PermissionWrapper(Manifest.permission.RECORD_AUDIO, "voice", "chat", false),
                new PermissionWrapper(Manifest.permission.ACCESS_FINE_LOCATION, "nearby", "map", false)));
        manager.requestPermissions(game, got::add);
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        int code = shadowOf(game).getLastRequestedPermission().requestCode;
        // Camera is not in the request because it counts as already held; the other two are asked
        // for in the order they were added.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));

        // A result carrying a different request code is ignored and produces no answer.
        manager.onRequestPermissionsResult(code + 1, asked, new int[]{0, 0});
        assertEquals(0, got.size());
        manager.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Delivering the same result twice still produces just one answer.
        manager.onRequestPermissionsResult(code, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(1, got.size());
        assertEquals(1006, got.get(0).code);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, got.get(0).data);
        assertEquals("nearby", got.get(0).msg);

        // The first request's screen is still open: Android answers another with no permissions at all.
        manager.requestPermissions(game, got::add);
        // That empty reply is still reported as a denial with code 1006, but with empty data
        // because no permission is named.
        assertEquals(1006, got.get(1).code);
        assertEquals("", got.get(1).data);
    }
}
