/*
 * Drives the app's startup against the local game server. The first test puts a level limit, an
 * update type and URL-encoded update text into the server's init answer, then checks the 1001
 * result, GlobalState and the update dialog. The second changes the JVM's default locale and
 * checks the lang sent with the last addInitialSwitch call. Both tests put back what they changed
 * in finally blocks, so later tests start from the earlier values.
 */
package com.pelvonia.ylhxapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.dialog.UpdateDialog;
import com.elrerix.sdk.oversea.core.state.GlobalState;

import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Init reaches 1001 with the server's flags; an update answer shows the update dialog. */
    @Test
    public void startReachesInitSuccessWithTheServersFlagsAndOffersTheUpdate() {
        Map<String, Object> init = Game.server().game.init;
        // The server sends limit_level as a string, yet GlobalState.limitLevel must come out as
        // the int 7.
        init.put("limit_level", "7");
        init.put("v_type", 1);
        init.put("v_content", "%3Cb%3EVersion+2%3C%2Fb%3E+is+out");
        try {
            Game.start();
            assertEquals("init success", Game.result(1001).msg);
            assertEquals(7, GlobalState.limitLevel);
            assertTrue(GlobalState.googlePayEnabled && GlobalState.webPayEnabled);
            assertTrue(Game.dialog() instanceof UpdateDialog && Game.dialog().isShowing());
            assertEquals("Version 2 is out", ((TextView) Game.view("content")).getText().toString());
            assertEquals(View.VISIBLE, Game.view("tr_cancel").getVisibility());
            Game.click("tr_cancel");
            assertTrue(!Game.dialog().isShowing());
        } finally {
            // This block runs even when an assert fails, so none of these three keys stays set for
            // the next start.
            init.put("limit_level", "0");
            init.put("v_type", 0);
            init.put("v_content", "0");
        }
    }

    /** On a device set to traditional Chinese (Taiwan), init asks the server in zh-Hant. */
    @Test
    public void startOnATaiwanDeviceAsksInTraditionalChinese() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.TAIWAN);
        try {
            Game.start();
            // reduce keeps the last matching call, which is the one this start made.
            assertEquals("zh-Hant", Game.server().calls.stream().filter(c -> c.action.equals("addInitialSwitch"))
                    .reduce((a, b) -> b).get().get("lang"));
        } finally {
            Locale.setDefault(device);
        }
    }
}
