/*
 * Drives the SDK's login dialog rows and the stored-login restart through MainActivity, checking
 * what the server, UserManager, Unity and the visible dialogs end up with. loginWith and
 * countLogins share one rule: a login counts only once a new 2001 joins the log, because
 * Game.unity returns the last ON_LOGIN message, which may belong to an earlier login.
 */
package com.pelvonia.ylhxapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.elrerix.sdk.oversea.core.dialog.SmileTipDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.vendor.VendorLogin;
import com.selnelia.common.MessageType;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/**
 * The SDK's login screens as the player uses them, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /** Clicks a login row on the login dialog the game opened; returns what the game server told Unity. */
    private static JSONObject loginWith(MainActivity game, String row) throws Exception {
        int logins = countLogins();
        game.Login();
        // Idle first so the opened login dialog attaches and its rows have listeners before the
        // click.
        StandIn.idle();
        Game.click(row);
        Game.await(() -> countLogins() > logins && Game.unity(MessageType.ON_LOGIN) != null);
        return new JSONObject(Game.unity(MessageType.ON_LOGIN));
    }

    private static int countLogins() {
        return (int) Game.results().stream().filter(r -> r.code == 2001).count();
    }

    @Test
    public void oneKeyLoginMakesAGuestSavesItAndOffersBindingIt() throws Exception {
        MainActivity game = Game.start();
        JSONObject reply = loginWith(game, "tr_login_one_key_ll");
        StandInServer.Account guest = Game.server().byUid(reply.getString("uid"));
        assertEquals(guest.account, reply.getString("account"));
        assertEquals("0", guest.accountStatus);
        // UserManager keeps the guest under its account name with the password the server made for
        // it.
        assertEquals(guest.pwd, UserManager.getInstance().getUser(guest.account).getPwd());
        assertTrue(Game.dialog() instanceof ComeBackDialog);
        // For a guest, the ComeBackDialog's tr_switch_account button shows this binding label.
        assertEquals("綁定帳號", ((Button) Game.view("tr_switch_account")).getText().toString());
    }

    @Test
    public void facebookLineAndGoogleLogInThroughTheirVendorsAndACancelStaysOnTheLoginDialog() throws Exception {
        MainActivity game = Game.start();
        // Only Facebook and Google get a signed-in vendor account here; Line gets none before its
        // row is clicked below.
        VendorLogin.signIn("Facebook", "fb23", "Fb Player", "fb23@example.com");
        VendorLogin.signIn("Google", "g23", "G Player", "g23@example.com");
        // The account is the lower-case vendor name plus the vendor uid: "facebook" + "fb23".
        assertEquals("facebookfb23", loginWith(game, "tr_login_facebook_ll").getString("account"));
        assertEquals("FacebookBack", new ArrayList<>(Game.server().calls).stream()
                .filter(c -> "fb23".equals(c.params.get("uid"))).findFirst().get().action);
        // Logging out between vendors lets the next Login open the login dialog again.
        game.LoginOut();
        assertEquals("googleg23", loginWith(game, "tr_login_google_ll").getString("account"));
        game.LoginOut();

        int logins = countLogins();
        game.Login();
        StandIn.idle();
        Game.click("tr_login_line_ll");
        assertEquals("登入已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(Game.dialog() instanceof LoginDialog && Game.dialog().isShowing());
        // No new 2001 was reported for the cancelled Line login.
        assertEquals(logins, countLogins());
    }

    @Test
    public void theNextStartLogsInAutomaticallyWithTheStoredLoginType() throws Exception {
        MainActivity game = Game.start();
        SdkCallsTest.login(game, "b_auto");
        // Clearing the log makes Game.start wait for this start's own 1001, and resetting dialogs
        // keeps the first run's ComeBackDialog out of Game.dialog().
        ShadowLog.clear();
        ShadowDialog.reset();
        game = Game.start();
        game.Login();
        assertTrue(Game.dialog() instanceof SmileTipDialog);
        Game.await(() -> Game.unity(MessageType.ON_LOGIN) != null);
        assertEquals("b_auto", new JSONObject(Game.unity(MessageType.ON_LOGIN)).getString("account"));
        assertTrue(Game.dialog() instanceof ComeBackDialog);
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            // By precedence this rejects any LoginDialog, or a SmileTipDialog still showing: no
            // login dialog appeared at all, and the tip has closed.
            assertFalse(d instanceof LoginDialog || d instanceof SmileTipDialog && d.isShowing());
        }
    }
}
