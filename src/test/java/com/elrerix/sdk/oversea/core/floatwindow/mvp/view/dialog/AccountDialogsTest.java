/*
 * Drives the SDK's account dialogs in a started game under Robolectric: registering, resetting a
 * forgotten password with a mailed code, binding a guest account from ComeBackDialog, and refusing
 * bad input on both forms. Each test first opens the login dialog through loginDialog, then types
 * into and clicks views by resource name through the Game helpers. It checks the outcome in four
 * places: the results and unity messages returned to the game, the account records in server(),
 * the SDK's own login state and the latest toast. Each test creates and uses its own account
 * names, so their records do not collide.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import static com.pelvonia.ylhxapk.Game.await;
import static com.pelvonia.ylhxapk.Game.click;
import static com.pelvonia.ylhxapk.Game.dialog;
import static com.pelvonia.ylhxapk.Game.result;
import static com.pelvonia.ylhxapk.Game.server;
import static com.pelvonia.ylhxapk.Game.settle;
import static com.pelvonia.ylhxapk.Game.type;
import static com.pelvonia.ylhxapk.Game.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.dialog.ChangePasswordDialog;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.pelvonia.ylhxapk.Game;
import com.selnelia.common.MessageType;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    /** Starts the app and opens the login dialog as Unity's Login() does; returns the dialog. */
    private static Dialog loginDialog() {
        Game.start().Login();
        // The dialog is returned only after the top dialog has become a LoginDialog, so callers
        // never act on another dialog that was still on top when Login() returned.
        settle(() -> dialog() instanceof LoginDialog);
        return dialog();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        loginDialog();
        // The register link swaps the login dialog to its register form, and the typed account and
        // password are then submitted with tr_register_btn.
        click("tr_register");
        type("tr_input_account_et", "reg25");
        type("tr_input_password_et", "pw25");
        click("tr_register_btn");
        // Registration and the login that follows answer asynchronously, so nothing is asserted
        // until the login message has reached the game.
        await(() -> unity(MessageType.ON_LOGIN) != null);
        // Result 2001 must carry the uid the server assigned to reg25, which shows the new account
        // was logged in and not only created.
        assertTrue(result(2001).data.contains("\"uid\":\"" + server().accounts.get("reg25").uid + "\""));
        assertTrue(unity(MessageType.ON_LOGIN).contains("\"account\":\"reg25\""));
        assertEquals("註冊成功", toast());
        // After the login, no dialog Robolectric has seen shown is still on screen, and the float
        // ball has taken their place.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertTrue(FloatWindowManager.getInstance().isFloatViewVisible());
    }

    @Test
    public void resetPasswordByMailedCodeThenTheNewPasswordLogsIn() {
        // The reset form asks for both the account and its mail address, so the server record is
        // given an address before the test starts.
        StandInServer.Account a = server().newAccount("rst26", "old26");
        a.email = "rst26@mail.test";
        // The login dialog's root view is kept so its fields can still be reached after the reset
        // and change-password dialogs have covered it.
        View login = loginDialog().getWindow().getDecorView();
        click("tr_forget_password");
        type("tr_input_account_et", "rst26");
        type("tr_input_email_et", "rst26@mail.test");
        click("tr_send_code");
        // The code is read from the server's sentCodes map, keyed by address, so the test waits
        // until the send request has put it there.
        await(() -> server().sentCodes.containsKey("rst26@mail.test"));
        type("tr_input_code_et", server().sentCodes.get("rst26@mail.test"));
        click("tr_confirm_btn");
        // A correct code replaces the reset form with ChangePasswordDialog, where the new password
        // must be typed twice.
        settle(() -> dialog() instanceof ChangePasswordDialog);
        Dialog change = dialog();
        type("tr_input_new_password_et", "new26");
        type("tr_input_repeat_new_password_et", "new26");
        click("tr_confirm_btn");
        // The wait is on the kept change object, because once it closes another dialog is on top
        // and dialog() no longer returns it.
        await(() -> !change.isShowing());
        // The server record now holds the new password, and the success toast has been shown.
        assertEquals("new26", a.pwd);
        assertEquals("修改成功", toast());
        ((TextView) Game.view(login, "tr_input_account_et")).setText("rst26");
        ((TextView) Game.view(login, "tr_input_password_et")).setText("new26");
        // The fields are set on the kept login dialog's own views and its tr_login is clicked
        // there, so the login uses new26 and must succeed with the account's uid.
        Game.view(login, "tr_login").performClick();
        await(() -> result(2001) != null);
        assertTrue(result(2001).data.contains("\"uid\":\"" + a.uid + "\""));
    }

    @Test
    public void bindGuestAccountFromTheWelcomeBackDialog() {
        loginDialog();
        // The one-key login signs in a guest account and shows ComeBackDialog, and the guest's
        // generated account name is read from UserManager before binding replaces it.
        click("tr_login_one_key_ll");
        settle(() -> dialog() instanceof ComeBackDialog);
        String guest = UserManager.getInstance().getLoginData().getAccount();
        // For a guest, the dialog's tr_switch_account button carries the bind label, and clicking
        // it opens a form with an extra confirm-password field.
        assertEquals("綁定帳號", ((TextView) Game.view("tr_switch_account")).getText().toString());
        click("tr_switch_account");
        type("tr_input_account_et", "bind27");
        type("tr_input_password_et", "pw27");
        type("tr_confirm_password_et", "pw27");
        click("tr_register_btn");
        await(() -> !dialog().isShowing());
        StandInServer.Account a = server().accounts.get("bind27");
        // The password and bindStatus are joined into one string so a single assert checks both;
        // bindStatus must be 1.
        assertEquals("pw27 1", a.pwd + " " + a.bindStatus);
        // Binding turns the guest into bind27 rather than creating a second account, so the
        // guest's name is gone from the server.
        assertFalse(server().accounts.containsKey(guest));
        assertEquals("綁定成功", toast());
        LoginData now = UserManager.getInstance().getLoginData();
        // The SDK's login data now holds bind27 with the server's uid, and TSdkCore is still
        // logged in.
        assertEquals("bind27 " + a.uid, now.getAccount() + " " + now.getUid());
        assertTrue(TSdkCore.getInstance().loggedIn);
    }

    @Test
    public void registerAndResetRefuseBadInput() {
        // taken25 already exists, so registering it must fail on the server; rule26, with a mail
        // address, is the target of the reset checks.
        server().newAccount("taken25", "x");
        StandInServer.Account a = server().newAccount("rule26", "old26");
        a.email = "rule26@mail.test";
        Dialog login = loginDialog();
        click("tr_register");
        assertEquals(View.VISIBLE, Game.view("base_logo").getVisibility());
        // Only the account is typed, so the submit is refused with a toast that is already there
        // when the click returns.
        type("tr_input_account_et", "taken25");
        click("tr_register_btn");
        assertEquals("請輸入帳號和密碼", toast());
        type("tr_input_password_et", "pw");
        // Clicking tr_check_iv unticks the agreement box, so the next submit is refused; the
        // second click ticks it again.
        click("tr_check_iv");
        click("tr_register_btn");
        assertEquals("請先同意用戶協議", toast());
        click("tr_check_iv");
        // The button is clicked with performClick and tr_fl_progress is checked at once, while the
        // register request is still pending.
        Game.view("tr_register_btn").performClick();
        assertEquals(View.VISIBLE, Game.view("tr_fl_progress").getVisibility());
        // The failure toast joins a fixed prefix with the server's message; the register dialog
        // and the login dialog under it both stay open.
        await(() -> toast().startsWith("註冊失敗："));
        assertEquals("註冊失敗：account already exists", toast());
        assertTrue(dialog().isShowing() && login.isShowing());
        click("base_left_iv");

        // The forget-password link is clicked on the kept login dialog's view, and StandIn.idle
        // lets the reset dialog come up on top.
        Game.view(login.getWindow().getDecorView(), "tr_forget_password").performClick();
        StandIn.idle();
        type("tr_input_account_et", "rule26");
        // An address without a dotted domain is refused locally with a toast before the
        // well-formed address is tried.
        type("tr_input_email_et", "rule26@mail");
        click("tr_send_code");
        assertEquals("請輸入正確的郵箱", toast());
        type("tr_input_email_et", "rule26@mail.test");
        // Confirming with no code is refused locally. The code 000000 is refused by the server,
        // whose message becomes the toast.
        click("tr_confirm_btn");
        assertEquals("請輸入驗證碼", toast());
        type("tr_input_code_et", "000000");
        click("tr_confirm_btn");
        await(() -> "the code is wrong".equals(toast()));
        // A real code is requested only after these refusals and then leads to
        // ChangePasswordDialog.
        click("tr_send_code");
        await(() -> server().sentCodes.containsKey("rule26@mail.test"));
        type("tr_input_code_et", server().sentCodes.get("rule26@mail.test"));
        click("tr_confirm_btn");
        settle(() -> dialog() instanceof ChangePasswordDialog);
        type("tr_input_new_password_et", "new26");
        // The two new passwords differ, so the change is refused locally and the server still
        // holds old26.
        type("tr_input_repeat_new_password_et", "new62");
        click("tr_confirm_btn");
        assertEquals("兩次輸入的密碼不一致", toast());
        assertEquals("old26", a.pwd);
    }
}
