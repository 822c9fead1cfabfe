/*
 * Tests the dialogs that role data from the game brings up: PayDialog once the role reaches
 * limit_level, and VipNoticeDialog once the server reports enough paid for the player. Each test
 * logs in with login, feeds CreateRole, Pay or UpdateLevel strings, drives the views through
 * Game's helpers and checks what the test server recorded. Tests that change a server setting
 * restore it in finally.
 */
package com.elrerix.sdk.oversea.core.dialog;

import static com.pelvonia.ylhxapk.Game.await;
import static com.pelvonia.ylhxapk.Game.click;
import static com.pelvonia.ylhxapk.Game.dialog;
import static com.pelvonia.ylhxapk.Game.server;
import static com.pelvonia.ylhxapk.Game.settle;
import static com.pelvonia.ylhxapk.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.StandInBilling;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.ChannelApi;
import standin.StandIn;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RoleDialogsTest {

    /** Starts the app and logs a new account in through the login dialog, as a player does. */
    private static MainActivity login(String account) {
        MainActivity game = Game.start();
        Game.login(game, account);
        return game;
    }

    /**
     * Only VISIBLE counts as shown; GONE and INVISIBLE both count as hidden.
     */
    private static boolean shown(String id) {
        return Game.view(id).getVisibility() == View.VISIBLE;
    }

    /** Picks row i of the drop-down list on screen. */
    private static void pick(MainActivity game, int i) {
        // The drop-down is a separate window, so every view added to the window manager is
        // searched for tr_pop_list. Views no longer attached are skipped, so a list already closed
        // is not clicked.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            View list = Game.view(v, "tr_pop_list");
            if (list != null && v.isAttachedToWindow()) {
                ((ListView) list).performItemClick(null, i, i);
            }
        }
    }

    /**
     * Counts the server's getUserPay requests for this uid, to tell whether the client asked
     * again.
     */
    private static long vipCalls(String uid) {
        return server().calls.stream().filter(c -> c.action.equals("getUserPay") && c.get("uid").equals(uid)).count();
    }

    @Test
    public void payPickerOpensWhenTheLevelReachesLimitLevel() {
        server().game.init.put("limit_level", "10");
        try {
            // Role level 12 is above limit_level 10, so Pay shows the picker. Picking web closes
            // it and opens WebActivity for an order the server holds. The order carries the
            // product, amount and role name from the Pay and CreateRole strings, and its id ends
            // the page URL. The floating window is then no longer visible.
            MainActivity game = login("pay37");
            game.CreateRole("r37 Hero37 12 1 S1 0 0 none 0");
            game.Pay("0.99 60 A37 Gems gem_60 1");
            settle(() -> dialog() instanceof PayDialog);
            PayDialog picker = (PayDialog) dialog();
            assertTrue(shown("pay_google") && shown("pay_web") && !shown("pay_vivo"));
            click("pay_web");
            assertFalse(picker.isShowing());
            await(() -> shadowOf(game).peekNextStartedActivity() != null);
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
            ChannelApi.Order order = server().channel.orders.get(page.getStringExtra("order"));
            assertEquals("gem_60 0.99 Hero37", order.productId + " " + order.amount + " " + order.roleName);
            assertTrue(page.getStringExtra("url").endsWith("order=" + order.id));
            assertFalse(FloatWindowManager.getInstance().isFloatViewVisible());
        } finally {
            server().game.init.put("limit_level", "0");
        }
    }

    @Test
    public void vipOfferTakesTheInfoAndTheDontRemindChoice() {
        MainActivity game = login("vip38");
        String uid = server().accounts.get("vip38").uid;
        // 150 paid makes the offer open after CreateRole, and the two contact labels show the
        // values the server sent.
        server().paid.put(uid, 150.0);
        game.CreateRole("r38 Hero38 20 4 S4 0 0 none 0");
        settle(() -> dialog() instanceof VipNoticeDialog);
        VipNoticeDialog offer = (VipNoticeDialog) dialog();
        assertEquals("ymqy_vip @ymqy_vip", ((TextView) Game.view("wechatNum")).getText() + " " + ((TextView) Game.view("lineNum")).getText());
        assertTrue(shown("submit") && !shown("tip"));
        // The first submit only opens the form. Row 1 of the contact list and row 0 of the phone
        // list come back as contact_type Line and area_code 886 in the stored map, and the
        // untouched birthday is stored empty.
        click("submit");
        click("contact_pull");
        pick(game, 1);
        click("phone_pull");
        pick(game, 0);
        type("contact_num", "@hero38");
        type("phone_num", "0912345678");
        type("email", "vip38@mail.test");
        click("submit");
        // The server keys both the VIP info and the don't-remind choice by this key, which ends in
        // the role id r38.
        String role = uid + "_58_4_r38";
        settle(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{area_code=886, birthday=, contact_num=@hero38, contact_type=Line, email=vip38@mail.test, phone=0912345678, role_name=Hero38}",
                String.valueOf(server().support.vipInfo.get(role)));
        // After a successful submit the tip appears. Ticking the checkbox and then cancelling
        // records the don't-remind choice for the role and closes the offer.
        settle(() -> Game.view(offer.getWindow().getDecorView(), "tip").getVisibility() == View.VISIBLE);
        Game.view(offer.getWindow().getDecorView(), "checkbox").performClick();
        Game.view(offer.getWindow().getDecorView(), "cancel").performClick();
        await(() -> server().support.vipNoRemind.contains(role));
        assertFalse(offer.isShowing());
    }

    @Test
    public void vipOfferWithATallPictureFitsTheLandscapeScreen() throws Exception {
        // The screen is 470 by 320 and the picture 200 by 400. The dialog's height is 80% of 320,
        // which is 256, and keeping the picture's 1:2 ratio gives 128 for the width.
        RuntimeEnvironment.setQualifiers("+land"); // 470 x 320 px
        server().support.vipBg = "/img/vip_tall.png";
        server().putFile("/img/vip_tall.png", new StandInServer.Raw("image/png", StandInServer.png("vip_tall", 200, 400)));
        try {
            MainActivity game = login("vip06");
            server().paid.put(server().accounts.get("vip06").uid, 150.0);
            game.CreateRole("r06 Hero06 20 4 S4 0 0 none 0");
            settle(() -> dialog() instanceof VipNoticeDialog);
            WindowManager.LayoutParams size = dialog().getWindow().getAttributes();
            assertEquals("128x256", size.width + "x" + size.height); // 80% of the screen's height
        } finally {
            server().support.vipBg = "/img/vip_bg.png";
        }
    }

    @Test
    public void belowLimitLevelPayGoesStraightToTheStore() {
        // Role level 9 is below limit_level 10, so Pay reaches the store with no picker: the
        // answer is 5003 and the latest dialog is a ComeBackDialog, not a PayDialog.
        server().game.init.put("limit_level", "10");
        try {
            MainActivity game = login("rule37");
            StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
            game.CreateRole("r37 Hero37 9 1 S1 0 0 none 0");
            game.Pay("0.99 60 B37 Gems gem_60 1");
            await(() -> Game.result(5003) != null);
            assertTrue(dialog() instanceof ComeBackDialog);
        } finally {
            server().game.init.put("limit_level", "0");
        }
    }

    @Test
    public void vipOfferOnlyFromThePaidThresholdAndTheFormChecksItsFields() {
        MainActivity game = login("rule38");
        String uid = server().accounts.get("rule38").uid;
        game.CreateRole("r38 Hero38 20 4 S4 0 0 none 0");
        // With nothing paid, the client asks getUserPay once. The test waits half a second of real
        // time for the server's answer, runs a minute of main-looper time, then checks there was
        // no second request and no offer.
        await(() -> vipCalls(uid) == 1);
        long answered = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > answered);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        StandIn.idle();
        assertEquals(1, vipCalls(uid));
        assertTrue(dialog() instanceof ComeBackDialog);
        // 100 paid and a level change bring the offer up. The form then rejects, in turn, an empty
        // contact number, a missing contact type and a malformed email, each with its own toast,
        // and stores nothing for any of the player's roles.
        server().paid.put(uid, 100.0);
        game.UpdateLevel(21);
        settle(() -> dialog() instanceof VipNoticeDialog);
        click("submit");
        click("submit");
        assertEquals("聯繫號碼不能為空", ShadowToast.getTextOfLatestToast());
        type("contact_num", "@hero38");
        type("phone_num", "0912345678");
        click("submit");
        assertEquals("聯繫方式不能為空", ShadowToast.getTextOfLatestToast());
        click("contact_pull");
        pick(game, 0);
        click("phone_pull");
        pick(game, 4);
        type("email", "vip38@mail");
        click("submit");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertTrue(server().support.vipInfo.keySet().stream().noneMatch(k -> k.startsWith(uid + "_")));
    }
}
