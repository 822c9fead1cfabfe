/*
 * Exercises TSdkAPI calls on a started MainActivity against StandInServer, reading results from
 * the log through Game.result and Game.unity, screens through Game.dialog and Game.view, and
 * toasts through ShadowToast. Most tests begin with Game.start; the permission and early-login
 * tests instead reset statics and build MainActivity without granted permissions, so init is still
 * waiting on the storage permission. The helpers log in as the player does, wait for an exact
 * toast, and feed a permission answer back through the activity result path Android uses.
 */
package com.pelvonia.ylhxapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.android.billingclient.api.StandInBilling;
import com.appsflyer.AppsFlyerLib;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkAPI;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.dialog.ImageDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.CropActivity;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.elrerix.sdk.oversea.core.permission.PermissionWrapper;
import com.elrerix.sdk.oversea.vendor.VivoCore;
import com.selnelia.common.MessageType;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/**
 * The game's TSdkAPI calls after the app started, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {

    /** Logs in on the SDK's login dialog as the player does; returns the 2001 data {uid, token}. */
    static JSONObject login(MainActivity game, String account) throws Exception {
        // The account may already exist from an earlier login; only a missing one is created,
        // always with the password "pw-" plus the account, e.g. "pw-b_switch".
        if (!Game.server().accounts.containsKey(account)) {
            Game.server().newAccount(account, "pw-" + account);
        }
        game.Login();
        StandIn.idle();
        Game.type("tr_input_account_et", account);
        Game.type("tr_input_password_et", "pw-" + account);
        Game.click("tr_login");
        // Waits for Unity's ON_LOGIN, then reads the last 2001 for its data.
        Game.await(() -> Game.unity(MessageType.ON_LOGIN) != null);
        return new JSONObject(Game.result(2001).data);
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, and its whole text must match.
        Game.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void userSwitchReports2004AndOpensTheLoginDialogThen2005WhenLoggedOut() throws Exception {
        MainActivity game = Game.start();
        login(game, "b_switch");
        TSdkAPI.getInstance().userSwitch(game);
        assertEquals("switch success", Game.result(2004).msg);
        // The first switch while logged in reports 2004 and reopens the login dialog without a
        // 2005.
        assertTrue(Game.dialog() instanceof LoginDialog && Game.dialog().isShowing());
        assertNull(Game.result(2005));

        // No login was made on that dialog, so the second switch reports 2005.
        TSdkAPI.getInstance().userSwitch(game);
        assertEquals("please login", Game.result(2005).msg);
    }

    @Test
    public void isLoginFollowsLoginAndLogout() throws Exception {
        MainActivity game = Game.start();
        assertFalse(TSdkAPI.getInstance().isLogin());
        login(game, "b_islogin");
        assertTrue(TSdkAPI.getInstance().isLogin());
        game.LoginOut();
        assertFalse(TSdkAPI.getInstance().isLogin());
        // Logging out also reports 2010.
        assertNotNull(Game.result(2010));
    }

    @Test
    public void upLoadImgPicksCropsAndUploadsThenToastsTheUrl() throws Exception {
        MainActivity game = Game.start();
        login(game, "b_avatar");
        // The role id 3 and role "r13" become the upload file name checked below, 58_3_r13.jpg.
        TSdkAPI.getInstance().upLoadImg(game, 3, "r13", game);
        StandIn.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // the album
        // The SDK asks for a photo by starting an ACTION_PICK activity for a result.
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The album answers with the photo the player chose.
        Uri photo = Uri.parse("content://media/external/images/media/13");
        byte[] png = StandInServer.png("photo", 40, 30);
        // Registering the stream lets the SDK read the 40 by 30 PNG when it opens the returned
        // photo Uri.
        shadowOf(game.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png));
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(game).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities, so the crop activity is built from the
        // SDK's crop intent and its result is handed back by hand.
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop).setup().get();
        Game.view(cropper.getWindow().getDecorView(), "tr_crop").performClick();
        shadowOf(game).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        String path = "/upload/images/58/3/58_3_r13.jpg";
        // The success toast joins the server base, the stored path and status 1; awaitToast needs
        // that exact text.
        awaitToast("上传图片成功url-->" + Game.server().base + path + "\n+状态码:1");
        // The server kept the uploaded bytes under that path.
        assertTrue(Game.server().channel.avatars.get(path).length > 0);
    }

    @Test
    public void getHeadBitmapAndGetRoleImgShowTheImageOrTellWhyNot() throws Exception {
        MainActivity game = Game.start();
        login(game, "b_head");
        String path = "/upload/images/58/4/58_4_r14.jpg";
        byte[] png = StandInServer.png("r14", 20, 20);
        // The image goes both into the channel's avatar record for the role and onto the file path
        // it is fetched from.
        Game.server().channel.avatars.put(path, png);
        Game.server().putFile(path, new StandInServer.Raw("image/png", png));

        TSdkAPI.getInstance().getHeadBitmap(game, 4, "r14", game);
        awaitToast("状态码:1");
        // A width of 20 shows the dialog displays the fetched 20 by 20 image.
        assertEquals(20, ((BitmapDrawable) ((ImageView) Game.view("pic")).getDrawable()).getBitmap().getWidth());
        Game.click("btn");

        TSdkAPI.getInstance().getRoleImg(game, 4, "r14", game);
        // Waits until getRoleImg's dialog shows before reading its image view.
        Game.await(() -> Game.dialog().isShowing());
        assertNotNull(((ImageView) Game.view("pic")).getDrawable());

        // Role "r14b" has nothing stored, and the two calls report that with different toasts.
        TSdkAPI.getInstance().getHeadBitmap(game, 4, "r14b", game);
        awaitToast("this role has no image");
        TSdkAPI.getInstance().getRoleImg(game, 4, "r14b", game);
        awaitToast("图片审核没通过");
    }

    @Test
    public void getAreaAnswers5013WithTheAreaOfThePlayersPlayCurrency() {
        MainActivity game = Game.start();
        try {
            // StandInBilling.currency is set for this test only; the finally block puts USD back
            // for later tests.
            StandInBilling.currency = "JPY"; // the player's Play country prices in yen
            StandInBilling.addProduct("turing", "Area probe", "120");
            game.CreateRole("r15 Hero 12 1 S1 0 0 none 0"); // in game: Google pay is set up and connects
            StandIn.idle();
            TSdkAPI.getInstance().getArea(game);
            Game.await(() -> Game.result(5013) != null);
            // A yen-priced Play account maps to the area "Asia".
            assertEquals("Asia", Game.result(5013).data);
        } finally {
            StandInBilling.currency = "USD";
        }
    }

    @Test
    public void querySkuDetailsAnswersTheServersListBeforeBillingConnectsAnd5012OnAFailedAnswer() throws Exception {
        // No role is created, so billing has not connected and the list comes from the server's
        // products.
        Game.start();
        TSdkAPI.getInstance().querySkuDetails();
        Game.await(() -> Game.result(5011) != null);
        JSONArray list = new JSONArray(Game.result(5011).data);
        assertEquals(Game.server().channel.products.size(), list.length());
        JSONObject first = list.getJSONObject(0);
        assertEquals("gem_60", first.getString("productId"));
        // The price arrives formatted with its currency sign, and the type is "inService".
        assertEquals("$0.99", first.getString("price"));
        assertEquals("60 Gems", first.getString("description"));
        assertEquals("inService", first.getString("type"));

        StandInServer server = Game.server();
        // A failing game_commodity answer yields 5012; the finally block installs a handler
        // answering the server's products again, not the original one.
        server.on("game_commodity", call -> StandInServer.fail("busy"));
        try {
            TSdkAPI.getInstance().querySkuDetails();
            Game.await(() -> Game.result(5012) != null);
        } finally {
            server.on("game_commodity", call -> StandInServer.ok(server.channel.products));
        }
    }

    @Test
    public void deleteAccountRemovesTheAccountAndAnswers5014() throws Exception {
        MainActivity game = Game.start();
        JSONObject user = login(game, "b_delete");
        // deleteAccount takes the uid and token from the login's 2001 data.
        TSdkAPI.getInstance().deleteAccount(user.getString("uid"), user.getString("token"));
        Game.await(() -> Game.result(5014) != null);
        assertFalse(Game.server().accounts.containsKey("b_delete"));
    }

    @Test
    public void showNoticeDialogShowsTheActivityBannerThatOpensItsPage() {
        MainActivity game = Game.start();
        TSdkAPI.getInstance().showNoticeDialog(game);
        Game.await(() -> Game.dialog() instanceof ImageDialog && Game.dialog().isShowing());
        // Idle lets the banner dialog attach so the content view has its click listener.
        StandIn.idle();
        Game.click("content");
        // Clicking the banner starts a view of the server's activity page.
        assertEquals(Game.server().base + "/activity.html", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void eventTrackingReachesAppsFlyerAndPurchasesAsItsPurchaseEvent() {
        Game.start();
        Map<String, Object> values = new HashMap<>();
        values.put("stage", 3);
        // An AllChannel event reaches AppsFlyer as its name plus the value map.
        TSdkAPI.getInstance().eventTracking(TRChannelType.AllChannel, "tutorial_done", values);
        // The same map gains revenue and currency, so the second event carries stage too.
        values.put("revenue", "0.99");
        values.put("currency", "USD");
        TSdkAPI.getInstance().eventTracking(TRChannelType.Appsflyer, "af_revenue", values);
        assertTrue(AppsFlyerLib.events.contains("tutorial_done {stage=3}"));
        // The Appsflyer "af_revenue" event is logged last, renamed af_purchase with af_revenue and
        // af_currency keys.
        String purchase = AppsFlyerLib.events.get(AppsFlyerLib.events.size() - 1);
        assertTrue(purchase, purchase.startsWith("af_purchase {") && purchase.contains("af_revenue=0.99")
                && purchase.contains("af_currency=USD"));
    }

    /** The player's answer to the last permission request, delivered as Android delivers it. */
    private static void answerPermissions(Activity activity, int answer) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same answer, e.g. two permissions denied give
        // {DENIED, DENIED}.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, answer);
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The result is dispatched under the requestPermissions who string, the route Android uses
        // to reach onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", asked.requestCode, Activity.RESULT_OK, data);
    }

    @Test
    public void checkSelfPermissionsAnswers1004BeforeInitThen1005Or1006AsThePlayerAnswers() {
        List<SDKResult> got = new ArrayList<>();
        PermissionWrapper camera = new PermissionWrapper(Manifest.permission.CAMERA, "for the avatar", "photo", false);
        PermissionWrapper mic = new PermissionWrapper(Manifest.permission.RECORD_AUDIO, "for voice chat", "chat", false);
        Game.server();
        // No Game.start here: permissions are not granted, so init waits on the storage
        // permission.
        Game.resetStatics();
        // The first start: init waits for the player's answer on the storage permission.
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        TSdkAPI.getInstance().checkSelfPermissions(game, got::add, camera);
        StandIn.idle();
        // Before init ends the check answers 1004.
        assertEquals(1004, got.get(0).code);

        // The grants go in before the answer so the SDK's later checks see them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        answerPermissions(game, PackageManager.PERMISSION_GRANTED);
        Game.await(() -> Game.result(1001) != null);

        TSdkAPI.getInstance().checkSelfPermissions(game, got::add, camera);
        StandIn.idle();
        // The camera is held now, so the check answers 1005.
        assertEquals(1005, got.get(1).code);
        TSdkAPI.getInstance().checkSelfPermissions(game, got::add, camera, mic);
        StandIn.idle();
        // Only the microphone is asked for; the held camera is left out.
        assertEquals(Manifest.permission.RECORD_AUDIO, String.join(",", shadowOf(game).getLastRequestedPermission().requestedPermissions));
        answerPermissions(game, PackageManager.PERMISSION_DENIED);
        assertEquals(1006, got.get(2).code);
        assertEquals(Manifest.permission.RECORD_AUDIO, got.get(2).data);
        // A denial answers 1006 with the denied permission as data and its PermissionWrapper
        // reason as msg.
        assertEquals("for voice chat", got.get(2).msg);
    }

    @Test
    public void resumeAfterALoginBeforeInitEndedKeepsTheGameRunning() {
        Game.server();
        Game.resetStatics();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get(); // init waits for the storage permission
        // Logs in while init is still waiting on the storage permission.
        String uid = Game.login(game, "b_early");
        int seen = Game.server().calls.size();
        Instrumentation in = new Instrumentation();
        in.callActivityOnPause(game);
        in.callActivityOnResume(game); // the session check follows
        // Only calls made after the resume count: one customerRef carrying this uid.
        Game.await(() -> Game.server().calls.stream().skip(seen).anyMatch(c -> c.action.equals("customerRef") && c.get("uid").equals(uid)));
    }

    @Test
    public void getRegionAnswersVivosRegion() {
        MainActivity game = Game.start();
        TSdkAPI.getInstance().getRegion(game);
        StandIn.idle();
        // With no region set, getRegion answers 2016.
        assertNotNull(Game.result(2016));
        VivoCore.setRegion("TW");
        TSdkAPI.getInstance().getRegion(game);
        StandIn.idle();
        // After VivoCore.setRegion, getRegion answers 2015 with the region as data.
        assertEquals("TW", Game.result(2015).data);
    }
}
