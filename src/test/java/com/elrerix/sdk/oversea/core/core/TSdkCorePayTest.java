/*
 * Runs Pay through the activity after a login against a shared test server. Each test changes one
 * init setting and restores it in finally, so the next test sees the usual values. Each test logs
 * in its own account, so orders counts only that test's orders.
 */
package com.elrerix.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.android.billingclient.api.StandInBilling;
import com.elrerix.sdk.oversea.core.dialog.PayDialog;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** TSdkCore.pay's checks, as Unity's Pay meets them after login. */
@RunWith(RobolectricTestRunner.class)
public class TSdkCorePayTest {

    @Test
    public void payWithNoPayWayFromTheServerGets5002AndOrdersNothing() {
        // With in_permission set to none there is no way to pay. Pay must answer code 5002, show
        // the same message as a toast, and place no order.
        Game.server().game.init.put("in_permission", "none");
        try {
            MainActivity game = Game.start();
            Game.login(game, "pay-nopayway");
            game.Pay("0.99 60 A201 Gems gem_60 1");
            Game.await(() -> Game.result(5002) != null);
            assertEquals("没有支付方式，请联系运营", Game.result(5002).msg);
            assertEquals("没有支付方式，请联系运营", ShadowToast.getTextOfLatestToast());
            assertEquals(0, orders("pay-nopayway"));
        } finally {
            Game.server().game.init.put("in_permission", "google,web");
        }
    }

    @Test
    public void payFromTheLimitLevelOffersThePayDialogAndBelowItPaysWithGoogleAtOnce() {
        // At level 10, equal to limit_level, Pay opens PayDialog with web shown and vivo hidden,
        // and orders nothing until Google is picked. Picking it closes the dialog, answers 5003
        // and places one order.
        Game.server().game.init.put("limit_level", "10");
        try {
            MainActivity game = Game.start();
            Game.login(game, "pay-limitlevel");
            StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
            game.UpdateLevel(10);
            game.Pay("0.99 60 A202 Gems gem_60 1");
            StandIn.idle();
            Dialog picker = Game.dialog();
            assertTrue(picker instanceof PayDialog && picker.isShowing());
            assertEquals(0, orders("pay-limitlevel"));
            assertEquals(View.VISIBLE, Game.view("pay_web").getVisibility());
            assertEquals(View.GONE, Game.view("pay_vivo").getVisibility());
            Game.click("pay_google");
            Game.await(() -> Game.result(5003) != null);
            assertFalse(picker.isShowing());
            assertEquals(1, orders("pay-limitlevel"));

            // At level 9 Pay goes straight to Google: a second order and a second 5003 arrive, and
            // the latest dialog is still the old picker, so no new one opened.
            game.UpdateLevel(9);
            game.Pay("0.99 60 A203 Gems gem_60 1");
            Game.await(() -> orders("pay-limitlevel") == 2 && Game.results().stream().filter(r -> r.code == 5003).count() == 2);
            assertTrue(ShadowDialog.getLatestDialog() == picker);
        } finally {
            Game.server().game.init.put("limit_level", "0");
        }
    }

    private static long orders(String account) {
        return Game.server().channel.orders.values().stream().filter(o -> o.account.equals(account)).count();
    }
}
