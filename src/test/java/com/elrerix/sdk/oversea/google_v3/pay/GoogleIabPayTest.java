/*
 * Plays a Google Play purchase whose delivery the server refuses, then restarts the app and checks
 * that the kept purchase is delivered once the player is back in game. The server's "googleApp"
 * handler is swapped for a failing one around the purchase and put back in a finally block, so the
 * restart and later tests see normal delivery.
 */
package com.elrerix.sdk.oversea.google_v3.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.StandInBilling;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleIabPayTest {

    /** A paid purchase the server refuses to deliver is kept, and delivered at the next start. */
    @Test
    public void refusedDeliveryGets5006AndIsDeliveredAtTheNextStart() throws Exception {
        StandInServer server = Game.server();
        // The handler map is private; reflection reads the original "googleApp" action so it can
        // be put back afterwards.
        Field field = StandInServer.class.getDeclaredField("actions");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        StandInServer.Action deliver = ((Map<String, StandInServer.Action>) field.get(server)).get("googleApp");
        MainActivity game = Game.start();
        String uid = Game.login(game, "refused-delivery");
        StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
        // Creating a role puts the player in game, which sets up Google pay before the purchase.
        game.CreateRole("r71 Hero 12 3 S3 0 0 none 0");

        server.on("googleApp", call -> StandInServer.fail("order closed"));
        try {
            StandInBilling.payNextPurchase();
            game.Pay("0.99 60 A301 Gems gem_60 1");
            Game.await(() -> Game.result(5006) != null);
        } finally {
            server.on("googleApp", deliver);
        }
        assertTrue(Game.result(5006).msg.endsWith("order closed"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("order closed"));
        assertNull(Game.result(5010));
        // Play lists nothing as owned, yet the server has recorded no payment for this uid.
        assertTrue(StandInBilling.ownedPurchases().isEmpty());
        assertNull(server.paid.get(uid));

        MainActivity next = Game.start();
        // The log still holds the first run's results, so a second 1001 marks this start's own
        // init.
        Game.await(() -> count(1001) == 2);
        next.Login();
        Game.await(() -> count(2001) == 2);
        next.CreateRole("r71 Hero 12 3 S3 0 0 none 0");
        Game.await(() -> server.paid.get(uid) != null);
        assertEquals(0.99, server.paid.get(uid), 0);
    }

    private static long count(int code) {
        return Game.results().stream().filter(r -> r.code == code).count();
    }
}
