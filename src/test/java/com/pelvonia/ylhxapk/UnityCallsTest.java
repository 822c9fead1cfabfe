/*
 * Exercises each MainActivity entry point that Unity calls: Init, Login, LoginOut, Pay, CreateRole
 * and the role updates, Exit, OpenShare and PopupDialog. Each test checks the messages sent back
 * to Unity, the SDK result codes Game records and the requests the local servers log. Every test
 * begins with Game.start and drives the main looper with StandIn.idle or Game.await, because
 * dialogs, billing answers and server replies arrive as posted work rather than inside the call.
 * The private helpers log in through the real dialog, build the expected role report and slice the
 * result list.
 */
package com.pelvonia.ylhxapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.billingclient.api.StandInBilling;
import com.appsflyer.AppsFlyerLib;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.dialog.VipNoticeDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.elrerix.sdk.oversea.core.manager.PayManager;
import com.elrerix.sdk.oversea.vendor.FacebookShare;
import com.unity3d.player.UnityPlayer;

import java.security.Permission;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

/** What Unity starts by calling MainActivity, each as the game and the player run it. */
@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {

    @Test
    public void initSendsUnityTheNetStateAndTheDeviceInfo() {
        MainActivity game = Game.start();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network with subtype 0, which Init must report as "wifi".
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MB is 1610612736 bytes; OnGetInfo must show 1536, so the app sends free memory in
        // whole megabytes.
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        game.Init();
        assertEquals("wifi", Game.unity("OnChangeNetState"));
        String info = Game.unity("OnGetInfo");
        // The expected fields are model~release~hex digits and colons~free MB~an empty
        // field~device id. The third field may also be empty.
        assertTrue(info, info.matches(Build.MODEL + "~" + Build.VERSION.RELEASE + "~[0-9a-f:]*~1536~~" + game.GetDeviceID()));

        // Init also follows the network: a change is sent as it happens (background data is
        // always on since Android 4.0).
        shadowOf(cm).setBackgroundDataSetting(true);
        // A mobile connection on LTE must be reported as "4g", and one on HSPA as "3g".
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE));
        // The receiver only gets the broadcast when the looper runs, hence StandIn.idle before the
        // assert.
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.idle();
        assertEquals("4g", Game.unity("OnChangeNetState"));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA));
        // GetNetState reads the current network directly; no broadcast is sent before this check.
        assertEquals("3g", game.GetNetState());
    }

    @Test
    public void loginDialogSendsTheGameServersLoginAnswerToUnity() {
        MainActivity game = Game.start();
        String uid = Game.server().newAccount("unity-login", "secret").uid;
        game.Login();
        StandIn.idle();
        Dialog dialog = Game.dialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());

        ((TextView) in(dialog, "tr_input_account_et")).setText("unity-login");
        // With the password still empty, the dialog refuses with a toast and the server logs no
        // doLoginServer request.
        in(dialog, "tr_login").performClick();
        assertEquals("請輸入帳號和密碼", ShadowToast.getTextOfLatestToast());
        assertEquals(0, logins("unity-login"));

        ((TextView) in(dialog, "tr_input_password_et")).setText("wrong");
        // A wrong password does reach the server. Its refusal comes back as a toast, with no 2001
        // result, and the dialog stays open for another try.
        in(dialog, "tr_login").performClick();
        Game.await(() -> "account or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Game.result(2001));
        assertTrue(dialog.isShowing());

        ((TextView) in(dialog, "tr_input_password_et")).setText("secret");
        in(dialog, "tr_login").performClick();
        Game.await(() -> Game.unity("OnLogin") != null);
        assertTrue(Game.result(2001).data.contains("\"uid\":\"" + uid + "\""));
        // The OnLogin message carries code 1, the uid and the account, followed by fixed protocol
        // and package fields.
        assertEquals("{\"code\":1,\"uid\":\"" + uid + "\",\"account\":\"unity-login\",\"protocol\":\"21010\",\"package\":\"21010010\"}",
                Game.unity("OnLogin"));
    }

    @Test
    public void logoutTellsUnityAndTheNextLoginAsksAgain() {
        MainActivity game = Game.start();
        login(game, "unity-logout");
        Dialog loginDialog = Game.dialog();

        // LoginOut answers at once: result 2010 and an empty OnLogout arrive without any idling.
        game.LoginOut();
        assertEquals("logout success", Game.result(2010).msg);
        assertEquals("", Game.unity("OnLogout"));

        game.Login();
        StandIn.idle();
        // The next Login shows a new LoginDialog instead of logging back in silently, and the
        // server still counts only the one login done by the helper.
        assertTrue(Game.dialog() instanceof LoginDialog && Game.dialog() != loginDialog && Game.dialog().isShowing());
        assertEquals(1, logins("unity-logout"));
    }

    @Test
    public void payOrdersAtTheGameServerAndPaysWithGoogle() {
        MainActivity game = Game.start();
        // Registers gem_60 at 0.99 so the product query finds it.
        StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
        // Pay takes space-separated fields. The first becomes money, the third appears in
        // game_order and the fifth is the prop, as the notification below shows. Before any login
        // the call ends in 5002.
        game.Pay("0.99 60 A123 Gems gem_60 1");
        Game.await(() -> Game.result(5002) != null);
        assertEquals("please login first", Game.result(5002).msg);

        String uid = login(game, "unity-pay");
        // Results before this index belong to earlier calls; codesSince cuts them off.
        int before = Game.results().size();
        game.Pay("0.99 60 A124 Gems gem_60 1");
        // Without payNextPurchase the purchase flow is cancelled. The order is still placed at the
        // game server and OnNotification carries its G-number, but 5003 is the only code recorded
        // and nothing is booked as paid.
        Game.await(() -> Game.result(5003) != null && Game.unity("OnNotification").contains("A124"));
        assertTrue(Game.unity("OnNotification").matches("\\{\"code\":1,\"order_no\":\"G\\d+\",\"game_order\":\"1\\|0\\|A124\",\"money\":\"0.99\",\"prop\":\"gem_60\"}"));
        assertEquals(uid, Game.server().gameServer.orders.get(Game.server().gameServer.orders.size() - 1).get("uid").getAsString());
        assertEquals(List.of(5003), codesSince(before));
        assertNull(Game.server().paid.get(uid));

        // Arms the next purchase to succeed. Now the codes run 5001 then 5010, the purchase is
        // consumed so none stays owned, and the server books 0.99 for the uid.
        StandInBilling.payNextPurchase();
        before = Game.results().size();
        game.Pay("0.99 60 A125 Gems gem_60 1");
        Game.await(() -> Game.result(5010) != null);
        assertEquals(List.of(5001, 5010), codesSince(before));
        assertTrue(StandInBilling.ownedPurchases().isEmpty());
        assertEquals(0.99, Game.server().paid.get(uid), 0);
    }

    /** Two Pay calls from Unity's thread, both made before the UI thread runs, order each its own product. */
    @Test
    public void twoQuickPaysOrderEachTheirOwnProduct() throws Exception {
        MainActivity game = Game.start();
        String uid = login(game, "unity-pay-twice");
        // A plain thread plays Unity's calling thread. join makes both Pay calls return before the
        // main looper runs anything they posted.
        Thread unity = new Thread(() -> {
            game.Pay("0.99 60 A126 Gems gem_60 1");
            game.Pay("4.99 330 A127 Gems gem_330 1");
        });
        unity.start();
        unity.join();
        // Both orders must reach the channel server, each with its own product. The list is sorted
        // because the two orders can arrive in either order.
        Game.await(() -> Game.server().channel.orders.values().stream().filter(o -> uid.equals(o.uid)).count() == 2);
        assertEquals(List.of("gem_330", "gem_60"), Game.server().channel.orders.values().stream()
                .filter(o -> uid.equals(o.uid)).map(o -> o.productId).sorted().collect(Collectors.toList()));
    }

    @Test
    public void roleReportsReachTheServerTheOrderRecordAppsFlyerAndTheVipOffer() {
        MainActivity game = Game.start();
        String uid = login(game, "unity-role");
        List<Map<String, String>> roles = Game.server().channel.roles;
        // Books 100.0 as paid for this uid, which the test expects to make CreateRole bring up the
        // VIP notice.
        Game.server().paid.put(uid, 100.0);

        // By role() the fields start with role id r61, name Hero, level 12, server id 3 and area
        // S3; the level reaches the server's role record.
        game.CreateRole("r61 Hero 12 3 S3 0 0 none 0");
        Game.await(() -> Game.dialog() instanceof VipNoticeDialog && Game.dialog().isShowing());
        assertTrue(roles.contains(role(uid, "12")));

        // UpdatePlayerInfo sets level 20, then UpdateLevel(21) raises it. Both the server and
        // PayManager's record must end at 21.
        game.UpdatePlayerInfo("r61 Hero 20 3 S3 50 1 guild 0");
        game.UpdateLevel(21);
        Game.await(() -> roles.contains(role(uid, "21")));
        PayInfo record = PayManager.getInstance().getPayInfo();
        assertEquals("r61 Hero 21 3", record.getRoleId() + " " + record.getRoleName() + " " + record.getLevel() + " " + record.getSid());
        // Each logged event is its name plus its values as JSON, here an empty object for all
        // three calls.
        assertTrue(AppsFlyerLib.events.containsAll(List.of("create_role {}", "update_role {}", "update_level {}")));
    }

    @Test
    public void exitAndTheBackKeyAskThroughTheSdkExitDialog() {
        MainActivity game = Game.start();
        game.Exit();
        StandIn.idle();
        Dialog exit = Game.dialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // tr_continue closes the dialog and keeps the game running.
        Game.click("tr_continue");
        assertFalse(exit.isShowing());

        // A full back press, key down then key up, opens an exit dialog instead of finishing the
        // activity, and no 1003 result is sent yet.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandIn.idle();
        assertTrue(Game.dialog() instanceof ExitDialog && Game.dialog().isShowing());
        assertFalse(game.isFinishing());
        assertNull(Game.result(1003));

        // The exit button ends the process (System.exit); refused here, so the JVM survives it.
        SecurityManager before = System.getSecurityManager();
        // checkPermission is left empty so that only checkExit refuses; otherwise other permission
        // checks made during the click could throw as well.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String exited = null;
        try {
            Game.click("tr_exit");
        } catch (SecurityException e) {
            exited = e.getMessage();
        } finally {
            System.setSecurityManager(before);
        }
        // The result 1003 and isFinishing are checked after the exit was refused, so the click
        // sets both before it calls System.exit(0).
        assertEquals("exit 0", exited);
        assertEquals("exit Game", Game.result(1003).msg);
        assertTrue(game.isFinishing());
    }

    @Test
    public void shareTellsUnityTheFacebookResult() {
        MainActivity game = Game.start();
        // answerNext sets the share's outcome: 3001 reaches Unity as "1", and 3002 as "0".
        FacebookShare.answerNext(3001);
        assertEquals("1", share(game));
        FacebookShare.answerNext(3002);
        assertEquals("0", share(game));
        int messages = UnityPlayer.messages.size();
        // The third share, with no answer armed again, gives 3003 "share cancelled" and sends
        // Unity no message.
        share(game);
        assertEquals("share cancelled", Game.result(3003).msg);
        assertEquals(messages, UnityPlayer.messages.size());
    }

    @Test
    public void popupDialogsButtonTellsUnityToRetry() {
        MainActivity game = Game.start();
        // The text splits at the space: the first word becomes the positive button's label and the
        // second becomes the message.
        game.PopupDialog("重试 网络错误");
        StandIn.idle();
        AlertDialog popup = (AlertDialog) Game.dialog();
        assertTrue(popup.isShowing());
        assertEquals("网络错误", shadowOf(popup).getMessage().toString());
        assertEquals("重试", popup.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Android 8 and later refuse the system alert window type to apps: the popup stays in the game's window.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION, popup.getWindow().getAttributes().type);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle();
        // The button sends an empty OnClickRetry to Unity and dismisses the popup.
        assertEquals("", Game.unity("OnClickRetry"));
        assertFalse(popup.isShowing());
    }

    /** Logs in through the login dialog as the player does; returns the account's uid. */
    private static String login(MainActivity game, String account) {
        String uid = Game.login(game, account);
        // Waiting for OnLogin means the login answer has come back before the caller goes on.
        Game.await(() -> Game.unity("OnLogin") != null);
        return uid;
    }

    /**
     * The role report the channel server should log for r61/Hero at S3. Map equality compares
     * entries, so contains() in the test matches only when every field agrees, channel_mark
     * included.
     */
    private static Map<String, String> role(String uid, String level) {
        return Map.of("uid", uid, "p_id", "58", "s_id", "3", "role_id", "r61", "role_name", "Hero", "level", level,
                "area_name", "S3", "channel_mark", "android_ylhx5");
    }

    private static String share(MainActivity game) {
        // Counts results whose code is in the 3000s (3001, 3002 and 3003 each give 3 after integer
        // division), so the wait below ends at the first new share result.
        int shares = (int) Game.results().stream().filter(r -> r.code / 1000 == 3).count();
        game.OpenShare();
        StandIn.idle();
        // Picks the first item of the share chooser.
        shadowOf((AlertDialog) Game.dialog()).clickOnItem(0);
        Game.await(() -> Game.results().stream().filter(r -> r.code / 1000 == 3).count() > shares);
        return Game.unity("OnShareResult");
    }

    /** The view of that id in the dialog (the login dialog stays under its loading dialog). */
    private static View in(Dialog dialog, String idName) {
        return Game.view(dialog.getWindow().getDecorView(), idName);
    }

    private static List<Integer> codesSince(int index) {
        List<SDKResult> all = Game.results();
        // The codes recorded after that count was taken, in order.
        return all.subList(index, all.size()).stream().map(r -> r.code).collect(Collectors.toList());
    }

    /** The login requests for the account (the server's log is the JVM's). */
    private static long logins(String account) {
        // Streams the log under the list's own lock, so no add that takes the same lock can run
        // during the count.
        synchronized (Game.server().calls) {
            return Game.server().calls.stream().filter(c -> c.action.equals("doLoginServer") && account.equals(c.get("act"))).count();
        }
    }

    private static NetworkInfo network(int type, int subtype) {
        // A connected, available NetworkInfo of the given type and subtype, to set as the active
        // network.
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
    }
}
