/*
 * Drives the automatic login through the game's Login call, with a saved password the server no
 * longer accepts, and checks that the player ends up at the login dialog.
 */
package com.elrerix.sdk.oversea.core.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.elrerix.sdk.oversea.core.dialog.SmileTipDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/**
 * TSdkCore's automatic login when the stored login no longer works.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginFallbackTest {

    @Test
    public void aFailedAutomaticLoginClosesTheLoadingAndOpensTheLoginDialogWithTheLastAccount() {
        MainActivity game = Game.start();
        // The server's password for b_stale differs from the one saved on the device, so logging
        // in with the saved account fails.
        Game.server().newAccount("b_stale", "changed");
        UserManager.getInstance().saveAccount("b_stale", "before");
        TSdkCore.getInstance().prefs.putInt("login_type", 1);
        game.Login();
        Game.await(() -> Game.dialog() instanceof LoginDialog);
        // After idling: no result with code 2001 has reached the game, the account field holds the
        // last account, and no SmileTipDialog is still showing.
        StandIn.idle();
        assertNull(Game.result(2001));
        assertEquals("b_stale", ((TextView) Game.view("tr_input_account_et")).getText().toString());
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof SmileTipDialog && d.isShowing());
        }
    }
}
