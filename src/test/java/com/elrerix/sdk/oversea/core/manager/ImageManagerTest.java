/*
 * Logs in a uid the server has no account for, writes an 8×8 image to the cache directory and
 * uploads it through ImageManager, then waits until either callback has answered. The test checks
 * three things: the refusal reaches onFail with the server's message unchanged, onSuccess never
 * ran, and the same message is shown as a toast.
 */
package com.elrerix.sdk.oversea.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.elrerix.sdk.oversea.core.api.TSdkFileCallback;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * ImageManager's answers when the server refuses an avatar.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageManagerTest {

    @Test
    public void aRefusedUploadReachesOnFailWithTheServersMessage() throws Exception {
        MainActivity game = Game.start();
        // Only the uid is set on the login data, and the server answers this uid with "unknown
        // account", so the upload is refused.
        LoginData gone = new LoginData();
        gone.setUid("999999");
        UserManager.getInstance().setLoginData(gone);
        File photo = new File(game.getCacheDir(), "crop.jpg");
        Files.write(photo.toPath(), StandInServer.png("crop", 8, 8));
        // Slot 0 takes the URL from onSuccess and slot 1 the message from onFail; an array lets
        // the anonymous callback write into them.
        String[] answer = new String[2];
        ImageManager.getInstance().uploadImage(game, 58, 5, "r5", photo, new TSdkFileCallback() {
            @Override
            public void onSuccess(String url, int status) {
                answer[0] = url;
            }

            @Override
            public void onFail(String message) {
                answer[1] = message;
            }

            @Override
            public void onLoad(Bitmap bitmap, int status, String remark) {
            }
        });
        // The wait ends on either slot, so an unexpected success also stops it and the assertions
        // below report it.
        Game.await(() -> answer[1] != null || answer[0] != null);
        assertNull(answer[0]);
        assertEquals("unknown account", answer[1]);
        assertEquals("unknown account", ShadowToast.getTextOfLatestToast());
    }
}
