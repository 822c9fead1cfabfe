/*
 * Drives the float ball and the windows it opens after a player logs in. The tests cover the
 * ball's menu and docking, the account centre, mailbox, fans and top-up pages, gifts,
 * customer-service tickets, notices, strategy guides and unread-mark polling. Every test logs in a
 * new account through login. Views are then found by resource name in the ball, the top dialog or
 * an activity, through small helpers such as tap, put, text and row. Outcomes are checked against
 * the records in server(), the latest toast, the clipboard and saved files. Tests that change the
 * server's init settings, notice list or gift counts restore the old values in a finally block.
 */
package com.elrerix.sdk.oversea.core.manager;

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

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.QueuedWork;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.api.TRFunctionViewType;
import com.elrerix.sdk.oversea.core.common.entity.StrategyItem;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.dialog.CommentDialog;
import com.elrerix.sdk.oversea.core.dialog.ExitPayDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.pelvonia.ylhxapk.Game;
import com.pelvonia.ylhxapk.MainActivity;
import com.selnelia.common.MessageType;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.ChannelApi;
import standin.StandIn;
import standin.StandInServer;
import standin.SupportApi;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowManagerTest {

    /** Starts the app and logs a new account in through the login dialog, as a player does. */
    private static MainActivity login(String account) {
        MainActivity game = Game.start();
        Game.login(game, account);
        return game;
    }

    private static String between(String html, String start, String end) {
        // Returns the text after the first start up to the next end, with &amp; turned back into
        // &. For example, between("<a href=\"x?a=1&amp;b=2\">", "href=\"", "\"") gives x?a=1&b=2.
        int at = html.indexOf(start) + start.length();
        return html.substring(at, html.indexOf(end, at)).replace("&amp;", "&");
    }

    private static View ball(MainActivity game) {
        // The ball is added to the WindowManager, not to an activity's layout, so it is looked for
        // among the views Robolectric's window manager holds. The first view containing
        // tr_fl_logo_show_left is taken, and null means no ball is shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (Game.view(v, "tr_fl_logo_show_left") != null) {
                return v;
            }
        }
        return null;
    }

    private static void touch(View v, int action, float x, float y) {
        // Uses the current uptime as both down time and event time, with no meta state, so each
        // call is one self-contained event at (x, y).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the ball, which opens its menu (or closes it when open); returns the ball. */
    private static View menu(MainActivity game) {
        View ball = ball(game);
        View logo = Game.view(ball, "tr_fl_logo_show_left");
        // A down and an up at the same point, with no move between, is taken as a tap, not as a
        // drag.
        touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
        touch(logo, MotionEvent.ACTION_UP, 10, 100);
        return ball;
    }

    /** Clicks the float ball's item and returns the activity it starts, built as Android builds it. */
    private static <T extends Activity> T open(MainActivity game, String item, Class<T> type) {
        // The click only asks Android to start the activity, and Robolectric records the intent.
        // The intent is checked to name the expected class and then used to build and set up the
        // activity by hand.
        Game.view(ball(game), item).performClick();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.idle();
        return a;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static View top() {
        return dialog().getWindow().getDecorView();
    }

    private static boolean shown(View root, String id) {
        // Game.view gives null for a missing view, so calling this for a view that is not there
        // throws NullPointerException.
        return Game.view(root, id).getVisibility() == View.VISIBLE;
    }

    private static String text(View root, String id) {
        return ((TextView) Game.view(root, id)).getText().toString();
    }

    private static void put(View root, String id, String text) {
        ((TextView) Game.view(root, id)).setText(text);
    }

    /** Clicks the view, then waits for the view named next (null: none) to be on screen. */
    private static void tap(View root, String id, String next) {
        Game.view(root, id).performClick();
        StandIn.idle();
        // With null, the caller does its own waiting, mostly with await on a toast.
        if (next != null) {
            settle(() -> Game.view(root, next) != null);
        }
    }

    /** Row i of the window's list (null until shown). */
    private static View row(View root, int i) {
        // getChildAt gives null for an index past the rows laid out so far, which is why callers
        // poll row with settle.
        return ((ViewGroup) Game.view(root, "tr_recycler")).getChildAt(i);
    }

    /** Asks for the e-mail code and types in the code the server mailed. */
    private static void mailCode(View root) {
        // The address is read from the bind field. Its old entry in sentCodes is removed first, so
        // the wait below sees this request's code and not one from an earlier send.
        String email = text(root, "tr_bind_input_et");
        server().sentCodes.remove(email);
        tap(root, "tr_send_code", null);
        // The wait needs both the code on the server and the sent toast, so the page has handled
        // the reply before the code is typed.
        await(() -> server().sentCodes.containsKey(email) && "驗證碼已發送".equals(toast()));
        put(root, "tr_code_et", server().sentCodes.get(email));
    }

    /** The requests of that account for the action. */
    private static long calls(String action, String uid) {
        // Counts the recorded server calls of that action carrying the uid. It is used to check
        // how often gift claims or unread polls reached the server.
        return server().calls.stream().filter(c -> c.action.equals(action) && c.get("uid").equals(uid)).count();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static String clipboard() {
        // Reads the first item of the primary clip; before anything is copied, getPrimaryClip is
        // null and this throws.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Picks the album's picture for that slot of the question dialog on top, as the player does. */
    private static void pick(MainActivity game, String slot) {
        click(slot);
        // Item 1 of the chooser opened by the slot is taken. The started intent is answered with
        // RESULT_OK and a content URI under authority media, so what the slot receives depends on
        // the Album provider.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(game).getNextStartedActivity();
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    }

    /** The device's album: every picture it lists is the file at path (none when path is null). */
    public static class Album extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            // Every query, whatever its URI, gets a cursor with one _data column. That cursor has
            // one row holding path, or no rows when path is null, and path is static so a test
            // sets it before each pick.
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (path != null) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        // The album is only read.
        public boolean onCreate() { return true; }
        /**
         * Every URI is reported as image/png, and writes change nothing.
         */
        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void ballShowsTheItemsInitAllowsAndDocksWhereItIsDragged() {
        Map<String, Object> init = server().game.init;
        // is_fan and is_customer set to 0 in the init settings must hide the fans and service
        // items; finally puts both back to 1.
        init.put("is_fan", 0);
        init.put("is_customer", 0);
        try {
            MainActivity game = login("ball28");
            View ball = menu(game);
            StringBuilder items = new StringBuilder();
            // Each item adds 1 if visible and 0 if not, in this order: account, fans, stored
            // value, package, service, notice, strategy, hide. So 10010111 means fans, stored
            // value and service are hidden.
            for (String id : new String[]{"tr_fl_account_left", "tr_fl_fans_left", "tr_fl_stored_left", "tr_fl_package_left",
                    "tr_fl_service_left", "tr_fl_notice_left", "tr_fl_strategy", "tr_fl_hide_left"}) {
                items.append(shown(ball, id) ? 1 : 0);
            }
            assertEquals("10010111", items.toString());
            int width = game.getResources().getDisplayMetrics().widthPixels;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
            int y = lp.y;
            View logo = Game.view(ball, "tr_fl_logo_show_left");
            // The drag from (10,100) to (200,130) moves the ball 30 px down. On release it docks
            // on the right: x becomes the screen width and y the old y plus 30.
            touch(logo, MotionEvent.ACTION_DOWN, 10, 100);
            touch(logo, MotionEvent.ACTION_MOVE, 200, 130);
            touch(logo, MotionEvent.ACTION_UP, 200, 130);
            assertEquals(width + "," + (y + 30), lp.x + "," + lp.y);
            // A drag must not open the menu.
            assertFalse(shown(ball, "tr_fl_contain_left"));
            touch(logo, MotionEvent.ACTION_DOWN, 200, 130); // a slow drag, 5 px a step, is no tap
            for (int x = 195; x >= 150; x -= 5) {
                touch(logo, MotionEvent.ACTION_MOVE, x, 130);
            }
            touch(logo, MotionEvent.ACTION_UP, 150, 130);
            assertFalse(shown(ball, "tr_fl_contain_left"));
            // After the slow drag the ball re-docks, and its logo later changes to the
            // tr_fl_logo_hide_right form.
            settle(() -> shown(ball, "tr_fl_logo_hide_right"));
            View docked = Game.view(ball, "tr_fl_logo_hide_right");
            // Dragging the docked logo from (300,130) to (280,180) moves it 50 px further down, so
            // y = y + 30 + 50 = y + 80, while x stays at the width.
            touch(docked, MotionEvent.ACTION_DOWN, 300, 130);
            touch(docked, MotionEvent.ACTION_MOVE, 280, 180);
            touch(docked, MotionEvent.ACTION_UP, 280, 180);
            assertEquals(width + "," + (y + 80), lp.x + "," + lp.y);
            settle(() -> shown(ball, "tr_fl_logo_hide_right"));
            // The docked x is saved in the SDK's preferences under tr_float_ball_x.
            assertEquals(width, TSdkCore.getInstance().getPrefs().getInt("tr_float_ball_x", 0));
            // A tap on the docked logo opens the menu again, and the hide item then removes the
            // ball.
            touch(docked, MotionEvent.ACTION_DOWN, 300, 180);
            touch(docked, MotionEvent.ACTION_UP, 300, 180);
            assertTrue(shown(ball, "tr_fl_contain_left"));
            Game.view(ball, "tr_fl_hide_left").performClick();
            assertFalse(FloatWindowManager.getInstance().isFloatViewVisible());
        } finally {
            init.put("is_fan", 1);
            init.put("is_customer", 1);
        }
    }

    @Test
    public void accountCentreShowsAndSavesInfoChangesPasswordBindsMailAndSwitches() {
        MainActivity game = login("acc29");
        StandInServer.Account acc = server().accounts.get("acc29");
        // The extra profile fields are put on the server before the centre opens, so the info page
        // shows them and the save sends them back.
        acc.info.put("tel", "0912");
        acc.info.putAll(Map.of("area", "Tainan", "crea_num", "+886", "communication_type", "Line"));
        Activity window = open(game, "tr_fl_account_left", TRFloatWindowActivity.class);
        View centre = root(window);
        // The ball is hidden while the account window is open.
        assertFalse(FloatWindowManager.getInstance().isFloatViewVisible());
        assertEquals("您好，acc29歡迎回來", text(centre, "tr_wl_account_name_text"));
        // The name starts as the account name, and the phone comes from the tel field set above.
        tap(centre, "tr_wl_user_info_ll", "tr_info_name");
        assertEquals("acc29 acc29 0912", text(centre, "tr_info_account") + " " + text(centre, "tr_info_name") + " "
                + text(centre, "tr_info_input_phone"));
        put(centre, "tr_info_name", "Hero29");
        tap(centre, "tr_info_update", "tr_wl_account_name_text");
        // Only the name changed; the other fields come back unchanged. The trailing separator
        // shows birthday was saved as an empty string, because String.join would have written null
        // for a missing value.
        assertEquals("Hero29|0912|Tainan|+886|Line|", String.join("|", acc.name, acc.info.get("tel"), acc.info.get("area"),
                acc.info.get("crea_num"), acc.info.get("communication_type"), acc.info.get("birthday")));
        assertEquals("您好，Hero29歡迎回來", text(centre, "tr_wl_account_name_text"));

        // The account's current password is pw; after the change, tap waits for the main page to
        // come back.
        tap(centre, "tr_wl_change_password_ll", "tr_input_old_password_et");
        put(centre, "tr_input_old_password_et", "pw");
        put(centre, "tr_input_new_password_et", "pw29");
        put(centre, "tr_input_repeat_new_password_et", "pw29");
        tap(centre, "tr_confirm_btn", "tr_wl_user_info_ll");
        assertEquals("pw29", acc.pwd);

        // The email label shows its unbound form before binding.
        tap(centre, "tr_wl_bind_account_ll", "tr_bind_type_email_text");
        assertEquals("安全郵箱(未綁定)", text(centre, "tr_bind_type_email_text"));
        tap(centre, "tr_bind_type_email_btn", "tr_bind_input_et");
        put(centre, "tr_bind_input_et", "acc29@mail.test");
        mailCode(centre);
        // Sending the bind with the mailed code stores the address on the server, and the result
        // page shows it in tr_date.
        tap(centre, "tr_send_bind_btn", "tr_date");
        assertEquals("acc29@mail.test", acc.email);
        assertEquals("acc29@mail.test", text(centre, "tr_date"));
        tap(centre, "tr_confirm_btn", "tr_wl_user_info_ll");

        tap(centre, "tr_wl_bind_account_ll", "tr_bind_type_email_text");
        // After binding, the label shows its bound form and the email button leads to the unbind
        // page.
        assertEquals("安全郵箱(已綁定)", text(centre, "tr_bind_type_email_text"));
        tap(centre, "tr_bind_type_email_btn", "tr_unbind_btn");
        tap(centre, "tr_unbind_btn", null);
        // The unbind button asks for confirmation in a dialog. Confirming with tr_unbind fills in
        // the bound address, which again needs a mailed code.
        click("tr_unbind");
        assertEquals("acc29@mail.test", text(centre, "tr_bind_input_et"));
        mailCode(centre);
        tap(centre, "tr_send_bind_btn", "tr_wl_user_info_ll");
        // Unbinding leaves an empty address on the server, and the label is back to its unbound
        // form.
        assertEquals("", acc.email);
        tap(centre, "tr_wl_bind_account_ll", "tr_bind_type_email_text");
        assertEquals("安全郵箱(未綁定)", text(centre, "tr_bind_type_email_text"));

        // After returning to the main page, switching account finishes the window and keeps the
        // ball hidden. It also reports logout with result 2010 and an empty ON_LOGOUT message to
        // the game.
        tap(centre, "base_left_iv", null);
        tap(centre, "tr_wl_switch_account_ll", null);
        assertTrue(window.isFinishing() && !FloatWindowManager.getInstance().isFloatViewVisible());
        assertEquals("logout success", Game.result(2010).msg);
        assertEquals("", Game.unity(MessageType.ON_LOGOUT));
    }

    @Test
    public void accountWindowShowsTheWebPageItsTypeNamesAndClosesWithNoPage() {
        MainActivity game = login("page29");
        // The window is built from an intent rather than from the ball: a pay-type window with a
        // url extra shows that url in tr_web.
        Intent pay = new Intent(game, TRFloatWindowActivity.class).putExtra("url", server().base + "/fans")
                .putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypePay);
        View window = root(Robolectric.buildActivity(TRFloatWindowActivity.class, pay).setup().get());
        settle(() -> Game.view(window, "tr_web") != null);
        WebView page = (WebView) Game.view(window, "tr_web");
        // A link followed inside the page is loaded with the current page, /fans, as its Referer
        // header.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server().base + "/news");
        assertEquals(server().base + "/fans", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        // A type with no page, switch account here, still shows a window whose back button
        // finishes it.
        Intent none = new Intent(game, TRFloatWindowActivity.class)
                .putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypeSwitchAccount);
        Activity empty = Robolectric.buildActivity(TRFloatWindowActivity.class, none).setup().get();
        tap(root(empty), "base_left_iv", null);
        assertTrue(empty.isFinishing());
    }

    @Test
    public void mailboxListsReadsAndDeletesMail() {
        MainActivity game = login("mail30");
        // One more mail is sent, so the box holds Welcome and Gift, both unread; point is shown
        // while unread mail exists.
        server().centre.send(server().accounts.get("mail30").uid, "Gift", "<b>Code</b> G30");
        View centre = root(open(game, "tr_fl_account_left", TRFloatWindowActivity.class));
        settle(() -> shown(centre, "point"));
        // base_right_iv opens the mailbox as a dialog on top of the centre.
        tap(centre, "base_right_iv", null);
        View list = top();
        settle(() -> row(list, 1) != null);
        assertEquals("Welcome 未讀 Gift 未讀", text(row(list, 0), "title") + " " + text(row(list, 0), "status") + " "
                + text(row(list, 1), "title") + " " + text(row(list, 1), "status"));
        Game.view(row(list, 1), "item_layout").performClick();
        View mail = top();
        // Opening a mail loads its content with the HTML tags stripped, so <b>Code</b> G30 shows
        // as Code G30.
        settle(() -> !text(mail, "content").isEmpty());
        assertEquals("標題：Gift Code G30", text(mail, "title") + " " + text(mail, "content"));
        click("base_left_iv");
        // Back in the list, the opened mail's status changes to read.
        settle(() -> text(row(list, 1), "status").equals("已讀"));
        // Row 0, Welcome, is opened and deleted. One row, Gift, stays in the list and on the
        // server.
        Game.view(row(list, 0), "item_layout").performClick();
        StandIn.idle();
        click("delete");
        settle(() -> ((ViewGroup) Game.view(list, "tr_recycler")).getChildCount() == 1);
        assertEquals("Gift", text(row(list, 0), "title"));
        assertEquals(1, server().centre.mailboxes.get(server().accounts.get("mail30").uid).size());
        // With Welcome deleted and Gift read, closing the list clears point on the centre.
        Game.view(list, "base_left_iv").performClick();
        settle(() -> !shown(centre, "point"));
    }

    @Test
    public void fansItemOpensTheFansPage() {
        MainActivity game = login("fans31");
        // The fans item opens WebActivity on the server's /fans page, and back finishes it.
        WebActivity web = open(game, "tr_fl_fans_left", WebActivity.class);
        WebView page = (WebView) Game.view(root(web), "tr_web");
        assertEquals(server().base + "/fans", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server().base + "/news");
        assertEquals(server().base + "/fans", shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));
        tap(root(web), "base_left_iv", null);
        assertTrue(web.isFinishing());
    }

    @Test
    public void webTopUpOrdersPaysOnThePageAndChecksTheOrder() throws Exception {
        // limit_level 5 with a level-12 role shows the stored-value item; finally resets the limit
        // to 0.
        server().game.init.put("limit_level", "5");
        try {
            MainActivity game = login("top32");
            game.CreateRole("r32 Hero32 12 3 S3 0 0 none 0");
            assertTrue(shown(menu(game), "tr_fl_stored_left"));
            WebActivity web = open(game, "tr_fl_stored_left", WebActivity.class);
            assertFalse(FloatWindowManager.getInstance().isFloatViewVisible());
            WebView page = (WebView) Game.view(root(web), "tr_web");
            String url = shadowOf(page).getLastLoadedUrl();
            // The order id follows order= in the loaded URL, and + 6 skips the six characters of
            // order=.
            ChannelApi.Order order = server().channel.orders.get(url.substring(url.indexOf("order=") + 6));
            assertEquals("Hero32 3 " + server().accounts.get("top32").uid, order.roleName + " " + order.sid + " " + order.uid);
            // The player pays with the page's first link, which sends the page on to the game's
            // return address; the page's client sees that.
            String link = between(new String(new URL(url).openStream().readAllBytes(), "UTF-8"), "href=\"", "\"");
            String back = between(new String(new URL(link).openStream().readAllBytes(), "UTF-8"), "url=", "\"");
            // The client takes the return address itself and reports true. The ExitPayDialog that
            // follows is dismissed with tr_cancel, and only then is the order checked: it is paid,
            // the page finishes and the ball is back.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, back));
            settle(() -> dialog() instanceof ExitPayDialog);
            click("tr_cancel");
            await(() -> "支付成功".equals(toast()));
            assertTrue(order.paid && web.isFinishing());
            assertTrue(FloatWindowManager.getInstance().isFloatViewVisible());
        } finally {
            server().game.init.put("limit_level", "0");
        }
    }

    @Test
    public void giftsListClaimAndCopyCodes() throws Exception {
        MainActivity game = login("gift33");
        String uid = server().accounts.get("gift33").uid;
        Game.view(menu(game), "tr_fl_package_left").performClick();
        View list = top();
        settle(() -> row(list, 1) != null);
        // Both gifts start with the claim label on their button.
        assertEquals("Newcomer pack 領取 Weekly pack 領取", text(row(list, 0), "gift_title") + " " + text(row(list, 0), "copy") + " "
                + text(row(list, 1), "gift_title") + " " + text(row(list, 1), "copy"));
        // The code the server will hand out for gift 1 is set beforehand under uid_1, so the
        // clipboard and dialog can be checked against it.
        server().support.claimedCodes.put(uid + "_1", "NEW_" + uid);
        Game.view(row(list, 0), "copy").performClick();
        // Claiming opens a code dialog on top, copies the code to the clipboard and shows it after
        // a prefix.
        settle(() -> top() != list);
        String code = server().support.claimedCodes.get(uid + "_1");
        assertEquals(code, clipboard());
        assertEquals("禮包碼:" + code, text(top(), "code"));
        click("cancel");
        // Once claimed, the row's button shows the copy label.
        assertEquals("複製", text(row(list, 0), "copy"));
        Game.view(row(list, 1), "item_layout").performClick();
        StandIn.idle();
        View info = top();
        // Row 1's detail dialog shows the gift's period and the remaining count taken from the
        // server's s_count.
        assertEquals("Weekly pack 領取時間：2024.01.01-2099.12.31 剩餘：" + server().support.gifts.get("58").get(1).get("s_count"), text(info, "gift_title") + " "
                + text(info, "gift_time") + " " + text(info, "gift_remain"));
        click("copy");
        settle(() -> top() != info);
        assertEquals(server().support.claimedCodes.get(uid + "_2"), clipboard());
        click("cancel");
        // Back on a new list, copying gift 1 again reuses the stored code. The server sees only
        // two getcode calls, one per gift.
        Game.view(info, "base_left_iv").performClick();
        StandIn.idle();
        View again = top();
        settle(() -> row(again, 1) != null);
        Game.view(row(again, 0), "copy").performClick();
        StandIn.idle();
        assertEquals(code, clipboard());
        assertEquals(2, calls("getcode", uid));
        // QueuedWork.waitToFinish lets pending preference writes finish, so gift_config.xml on
        // disk already holds 1_ and 2_ entries with both codes.
        QueuedWork.waitToFinish();
        String saved = new String(Files.readAllBytes(new File(game.getDataDir(), "shared_prefs/gift_config.xml").toPath()), "UTF-8");
        assertTrue(saved.contains("1_" + code) && saved.contains("2_" + server().support.claimedCodes.get(uid + "_2")));
    }

    @Test
    public void customerServiceTicketWithImageThreadReplyRateAndClose() throws Exception {
        MainActivity game = login("svc34");
        game.CreateRole("r34 Hero34 10 2 S2 0 0 none 0");
        File png = File.createTempFile("shot", ".png");
        // A real 64×48 PNG is written for the valid pick, and Album is registered under authority
        // media so the pick's content URI reaches it.
        Files.write(png.toPath(), StandInServer.png("shot", 64, 48));
        Robolectric.buildContentProvider(Album.class).create("media");
        Game.view(menu(game), "tr_fl_service_left").performClick();
        View list = top();
        settle(() -> shown(list, "empty_layout"));
        click("write");
        View question = top();
        type("input_title", "Lost gems");
        type("input_desc", "My gems are gone");
        click("type_pay");
        // The three picks cover three cases: pic2 with an empty album, and pic3 with a file that
        // is not a picture, which ShadowBitmapFactory now refuses to decode. The last, pic1, gets
        // the real PNG. Only pic1's upload is checked to carry bytes.
        Album.path = null;
        pick(game, "pic2");
        Album.path = Files.write(File.createTempFile("note", ".png").toPath(), "no picture".getBytes()).toString();
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        pick(game, "pic3");
        Album.path = png.getPath();
        pick(game, "pic1");
        Game.view(question, "submit").performClick();
        settle(() -> row(list, 0) != null);
        // The ticket is found by role name, since its id is chosen by the server.
        SupportApi.Ticket t = server().support.tickets.values().stream().filter(x -> x.roleName.equals("Hero34")).findFirst().get();
        assertEquals("Lost gems 2 S2 My gems are gone", t.title + " " + t.type + " " + t.areaName + " " + t.thread.get(0).get("content"));
        assertTrue(server().calls.stream().anyMatch(c -> c.get("uid").equals(t.uid) && c.files.getOrDefault("pic1", new byte[0]).length > 0));
        assertEquals("Lost gems 未處理", text(row(list, 0), "title") + " " + text(row(list, 0), "status"));
        // The server's answer adds a second thread row, and the detail then shows the processing
        // status with both rows.
        server().support.answer(t.id, "We are checking");
        Game.view(row(list, 0), "item_layout").performClick();
        View detail = top();
        settle(() -> row(detail, 1) != null);
        assertEquals("Lost gems|儲值問題|處理中|Hero34 :My gems are gone|客服 :We are checking", text(detail, "q_title") + "|"
                + text(detail, "q_type") + "|" + text(detail, "q_reply") + "|" + text(row(detail, 0), "name")
                + text(row(detail, 0), "reply") + "|" + text(row(detail, 1), "name") + text(row(detail, 1), "reply"));
        // The uploaded picture is loaded back into the detail's pic1.
        settle(() -> ((ImageView) Game.view(detail, "pic1")).getDrawable() != null);
        // q_no opens a reply box, and the reply is stored as thread row 2.
        Game.view(detail, "q_no").performClick();
        StandIn.idle();
        type("content", "Still missing");
        click("confirm");
        settle(() -> row(detail, 2) != null);
        assertEquals("Still missing", t.thread.get(2).get("content"));
        // q_yes opens CommentDialog. like and Thanks give score 1 and appraisal Thanks, and the
        // ticket status becomes 2, shown as handled in detail and list.
        Game.view(detail, "q_yes").performClick();
        settle(() -> dialog() instanceof CommentDialog);
        click("like");
        type("input", "Thanks");
        click("submit");
        settle(() -> text(detail, "q_reply").equals("已處理") && t.score != 0);
        assertEquals("2 1 Thanks", t.status + " " + t.score + " " + t.appraisal);
        Game.view(detail, "base_left_iv").performClick();
        settle(() -> text(row(list, 0), "status").equals("已處理"));
    }

    @Test
    public void noticesListAndPage() {
        // An extra notice is added to the server list and removed in finally.
        Map<String, Object> extra = StandInServer.map("nid", "35", "title", "Event 50% off");
        server().game.notices.add(extra);
        try {
            MainActivity game = login("note35");
            Game.view(menu(game), "tr_fl_notice_left").performClick();
            View d = top();
            settle(() -> row(d, 1) != null);
            assertEquals("Welcome Event 50% off", text(row(d, 0), "title_item") + " " + text(row(d, 1), "title_item"));
            WebView page = (WebView) Game.view(d, "tr_web");
            // The first notice's page, nid=1, is loaded as soon as the list shows.
            assertEquals(ApiUrl.API_NOTICE + "&nid=1", shadowOf(page).getLastLoadedUrl());
            Game.view(row(d, 1), "title_item").performClick();
            settle(() -> shadowOf(page).getLastLoadedUrl().endsWith("&nid=35"));
            // A link to another site is handed to another app through a started intent carrying
            // the URL, and the client reports true.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.test/more"));
            assertEquals("https://example.test/more", shadowOf(game).getNextStartedActivity().getDataString());
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here opens line:// links
            // Even with no app to take the link, the client still reports true and nothing is
            // thrown.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "line://ti/p/@ymqy"));
        } finally {
            server().game.notices.remove(extra);
        }
    }

    @Test
    public void strategyListAndPage() {
        MainActivity game = login("raid36");
        Game.view(menu(game), "tr_fl_strategy").performClick();
        Dialog strategy = dialog();
        View d = top();
        ListView left = (ListView) Game.view(d, "listView");
        ListView right = (ListView) Game.view(d, "listView2");
        // The left list holds the three categories; the right list holds the guides of the chosen
        // category.
        settle(() -> left.getAdapter().getCount() == 3);
        assertEquals("新手指南", left.getAdapter().getItem(0));
        assertEquals("Getting started", ((StrategyItem) right.getAdapter().getItem(0)).getTitle());
        // Choosing category 1 refills the right list with that category's guides.
        left.performItemClick(null, 1, 1);
        assertEquals("Choosing a weapon", ((StrategyItem) right.getAdapter().getItem(0)).getTitle());
        // Choosing a guide loads its page and shows web_layout in place of expand.
        right.performItemClick(null, 0, 0);
        assertEquals(ApiUrl.API_GAME_CONTENT + "&nid=2", shadowOf((WebView) Game.view(d, "tr_web")).getLastLoadedUrl());
        assertTrue(shown(d, "web_layout") && !shown(d, "expand"));
        // The first back returns from the page to the lists. The second closes the dialog, and
        // showing it again starts from the first category.
        Game.view(d, "base_left_iv").performClick();
        assertTrue(shown(d, "expand") && strategy.isShowing());
        Game.view(d, "base_left_iv").performClick();
        assertFalse(strategy.isShowing());
        strategy.show();
        settle(() -> "Getting started".equals(((StrategyItem) right.getAdapter().getItem(0)).getTitle()));
        assertEquals(3, left.getAdapter().getCount());
    }

    @Test
    public void unreadMarkIsPolledAfterLoginAndOnResume() {
        MainActivity game = login("poll39");
        String uid = server().accounts.get("poll39").uid;
        View ball = ball(game);
        // Right after login the service mark is shown on the ball.
        settle(() -> shown(ball, "tr_service_red_icon"));
        long polls = calls("customerRef", uid);
        // Advancing the main looper by 60 s brings exactly one more customerRef poll, after which
        // the left mark is shown as well.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        settle(() -> calls("customerRef", uid) == polls + 1 && shown(ball, "tr_float_left_red_icon"));
        // With every mail marked read on the server, pausing and resuming the game polls again and
        // clears both marks.
        server().centre.mailboxes.get(uid).forEach(m -> m.status = 1);
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(game);
        in.callActivityOnResume(game);
        settle(() -> !shown(ball, "tr_service_red_icon") && !shown(ball, "tr_float_left_red_icon"));
    }

    @Test
    public void storedValueItemFollowsLimitLevelAndSplitFansUrlOpensThePage() {
        Map<String, Object> init = server().game.init;
        // The old is_fanurl is kept so finally can restore it.
        Object fans = init.get("is_fanurl");
        init.put("limit_level", "10");
        // The fans url holds two parts joined by |; only the part before | is opened.
        init.put("is_fanurl", server().base + "/fans|fb://page/ymqy");
        try {
            MainActivity game = login("rule28");
            // The role's level 9 is under limit 10, so the item is hidden. menu then closes the
            // menu, and UpdateLevel(10) reaches the limit so the item shows.
            game.CreateRole("r28 Hero28 9 1 S1 0 0 none 0");
            assertFalse(shown(menu(game), "tr_fl_stored_left"));
            menu(game);
            game.UpdateLevel(10);
            assertTrue(shown(menu(game), "tr_fl_stored_left"));
            WebActivity web = open(game, "tr_fl_fans_left", WebActivity.class);
            assertEquals(server().base + "/fans", shadowOf((WebView) Game.view(root(web), "tr_web")).getLastLoadedUrl());
        } finally {
            init.put("limit_level", "0");
            init.put("is_fanurl", fans);
        }
    }

    @Test
    public void accountCentreRefusesBadPasswordsAndMailCodes() {
        server().newAccount("other29", "x").email = "taken29@mail.test";
        MainActivity game = login("rule29");
        StandInServer.Account acc = server().accounts.get("rule29");
        View centre = root(open(game, "tr_fl_account_left", TRFloatWindowActivity.class));
        tap(centre, "tr_wl_change_password_ll", "tr_input_old_password_et");
        put(centre, "tr_input_old_password_et", "bad");
        put(centre, "tr_input_new_password_et", "pw1");
        put(centre, "tr_input_repeat_new_password_et", "pw2");
        // Mismatched new passwords are refused locally. Matching ones with a wrong old password
        // are refused by the server, so the password stays pw.
        tap(centre, "tr_confirm_btn", null);
        assertEquals("兩次輸入的密碼不一致", toast());
        put(centre, "tr_input_repeat_new_password_et", "pw1");
        tap(centre, "tr_confirm_btn", null);
        await(() -> "the old password is wrong".equals(toast()));
        assertEquals("pw", acc.pwd);
        tap(centre, "base_left_iv", null);
        tap(centre, "tr_wl_bind_account_ll", "tr_bind_type_email_btn");
        tap(centre, "tr_bind_type_email_btn", "tr_bind_input_et");
        put(centre, "tr_bind_input_et", "rule29@mail");
        // A malformed address is refused locally, and the address bound elsewhere is refused by
        // the server's message.
        tap(centre, "tr_send_code", null);
        assertEquals("請輸入正確的郵箱", toast());
        put(centre, "tr_bind_input_et", "taken29@mail.test");
        tap(centre, "tr_send_code", null);
        await(() -> "this e-mail is bound to another account".equals(toast()));
        put(centre, "tr_bind_input_et", "rule29@mail.test");
        mailCode(centre);
        put(centre, "tr_code_et", "");
        // An empty code is refused with a toast without showing tr_fl_progress.
        tap(centre, "tr_send_bind_btn", null);
        assertEquals("請輸入驗證碼", toast());
        assertFalse(shown(centre, "tr_fl_progress"));
        put(centre, "tr_code_et", "000000");
        tap(centre, "tr_send_bind_btn", null);
        await(() -> "wrong code".equals(toast()));
        // A wrong code leaves the address empty on the server, and the bind page stays open.
        assertEquals("", acc.email);
        assertTrue(Game.view(centre, "tr_send_bind_btn") != null);
    }

    @Test
    public void leavingThePayPageAsksAndReportsTheOrderUnpaid() {
        server().game.init.put("limit_level", "5");
        try {
            MainActivity game = login("rule32");
            game.CreateRole("r32 Hero32 12 3 S3 0 0 none 0");
            menu(game);
            WebActivity web = open(game, "tr_fl_stored_left", WebActivity.class);
            // Going back from the pay page asks first. tr_continue keeps the page, and tr_cancel
            // reports the order cancelled and finishes it.
            tap(root(web), "base_left_iv", null);
            click("tr_continue");
            assertFalse(web.isFinishing());
            tap(root(web), "base_left_iv", null);
            click("tr_cancel");
            await(() -> "支付已取消".equals(toast()));
            assertTrue(web.isFinishing());
        } finally {
            server().game.init.put("limit_level", "0");
        }
    }

    @Test
    public void giftClaimFailsWhenNoCodesAreLeft() {
        Map<String, Object> gift = server().support.gifts.get("58").get(1);
        Object left = gift.get("s_count");
        // The second gift is set to 0 codes. Claiming it fails with the server's message, the row
        // keeps its claim label and the list stays open.
        gift.put("s_count", 0);
        try {
            MainActivity game = login("rule33");
            Game.view(menu(game), "tr_fl_package_left").performClick();
            View list = top();
            settle(() -> row(list, 1) != null);
            Game.view(row(list, 1), "copy").performClick();
            await(() -> "no codes left".equals(toast()));
            assertEquals("領取", text(row(list, 1), "copy"));
            assertTrue(dialog().isShowing());
        } finally {
            gift.put("s_count", left);
        }
    }

    @Test
    public void newTicketNeedsARoleAndNoOpenTicketAndOpenTicketsCanBeCancelled() {
        MainActivity game = login("rule34");
        Game.view(menu(game), "tr_fl_service_left").performClick();
        View list = top();
        settle(() -> shown(list, "empty_layout"));
        click("write");
        type("input_title", "Stuck");
        type("input_desc", "Cannot move");
        // Submitting with no role is refused with a toast. Once CreateRole has run, the same form
        // submits.
        click("submit");
        assertEquals("請先進入遊戲再提交問題", toast());
        game.CreateRole("r34 Hero35 10 2 S2 0 0 none 0");
        click("submit");
        settle(() -> row(list, 0) != null);
        // While a ticket is open, starting a new question is refused.
        Game.view(list, "write").performClick();
        assertEquals("您還有未處理完的問題", toast());
        Game.view(row(list, 0), "item_layout").performClick();
        View detail = top();
        settle(() -> text(detail, "q_reply").equals("未處理"));
        // An unhandled ticket shows no comment_layout. Delete asks through an alert, and
        // confirming it cancels the ticket in detail and list.
        assertFalse(shown(detail, "comment_layout"));
        click("delete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> text(detail, "q_reply").equals("已取消"));
        Game.view(detail, "base_left_iv").performClick();
        settle(() -> text(row(list, 0), "status").equals("已取消"));
        // A cancelled ticket no longer blocks a new question.
        Game.view(list, "write").performClick();
        assertEquals("QuestionDialog", dialog().getClass().getSimpleName());
        StandIn.idle();
        type("input_title", "Stuck again");
        type("input_desc", "Cannot move");
        click("submit");
        settle(() -> row(list, 1) != null);
        // The server drops the role's tickets. After the detail is opened and closed, the list
        // shows empty and write opens a QuestionDialog again.
        server().support.tickets.values().removeIf(t -> t.roleName.equals("Hero35"));
        Game.view(row(list, 0), "item_layout").performClick();
        StandIn.idle();
        click("base_left_iv");
        settle(() -> shown(list, "empty_layout"));
        Game.view(list, "write").performClick();
        assertEquals("QuestionDialog", dialog().getClass().getSimpleName());
    }

    @Test
    public void pollingStopsWhenTheServerNoLongerKnowsTheAccount() {
        MainActivity game = login("rule39");
        String uid = server().accounts.get("rule39").uid;
        View ball = ball(game);
        settle(() -> shown(ball, "tr_service_red_icon"));
        // With the account removed from the server, the next poll clears the service mark.
        server().accounts.remove("rule39");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        settle(() -> !shown(ball, "tr_service_red_icon"));
        // Two more minutes of looper time bring no new customerRef calls, so polling has stopped
        // for that uid.
        long polls = calls("customerRef", uid);
        ShadowLooper.idleMainLooper(120, TimeUnit.SECONDS);
        StandIn.idle();
        assertEquals(polls, calls("customerRef", uid));
    }
}
