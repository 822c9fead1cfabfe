/*
 * Bridges the Unity game to the TSdkAPI SDK. The game calls the overridden base-activity hooks
 * (Login, Pay, CreateRole and others), which forward to the SDK, mostly on the UI thread, and the
 * SDK answers through onResult. On login success, the SDK's login JSON gets extra fields, is
 * encoded with J8Util and posted to loginUrl on a background thread, and the decoded reply goes to
 * Unity as ON_LOGIN. Pay posts an order to payUrl the same way and also starts the SDK purchase.
 * userId, set by the login thread and cleared on cancel or failure, feeds the pay order, while
 * role fields held by the base class feed both role events and PayInfo.
 */
package com.pelvonia.ylhxapk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selnelia.common.CommonBaseActivity;
import com.selnelia.common.J8Util;
import com.selnelia.common.MessageType;
import com.selnelia.common.U3DInterface;
import com.sungold.ymqy.R;
import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkAPI;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.api.TSdkFileCallback;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.permission.PermissionWrapper;
import com.elrerix.sdk.oversea.core.share.model.ShareLinkBuilder;
import com.elrerix.sdk.oversea.core.share.model.SharePhotoBuilder;
import com.elrerix.sdk.oversea.core.share.model.ShareVideoBuilder;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonBaseActivity implements TSdkCallback, TSdkFileCallback {

    private final String logTag = "MainActivity: ";
    private String userId = "";
    /**
     * Sent as the SDK init platform, as PayInfo's pid and as the pay order's pid, so all three
     * must agree.
     */
    private final int platformId = 58;
    /**
     * The same mark goes to SDK init, RoleData and PayInfo.
     */
    private final String channelMark = "android_ylhx5";
    // 外传接口; the system property "game.server.base" points them at another host, such as the stand-in on this machine.
    private final String gameServer = System.getProperty("game.server.base", "https://pkg.example");
    /**
     * Both endpoints are built from gameServer once per activity instance, so the property moves
     * login and pay together.
     */
    private final String loginUrl = gameServer + "/apil/a21010";
    private final String payUrl = gameServer + "/apip/payTLFTS00/xia_dan";
    /**
     * onActivityResult turns these request codes into photo and video share content. Any other
     * code the SDK does not claim is ignored.
     */
    private final int photoRequestCode = 0;
    private final int videoRequestCode = 300;
    /**
     * The order matters: showShareDialog maps item index 0 to the Facebook share.
     */
    private String[] shareOptions = {"分享到Facebook"};
    // 游戏协议号
    private final String protocolId = "21010";
    // 游戏分包渠道号
    private final String packageId = "21010010";

    /**
     * 上传角色信息
     */
    private void sendRoleEvent(String message) {
        // zoneId and roleLevel are parsed as ints, so a non-numeric value throws
        // NumberFormatException before anything reaches the SDK.
        RoleData role = new RoleData();
        role.setName(roleName);
        role.setRemark(roleId);
        role.setSid(Integer.parseInt(zoneId));
        role.setChannel_mark(channelMark);
        role.setRoleId(roleId);
        role.setLevel(Integer.parseInt(roleLevel));
        role.setAreaName(zoneName);
        // 传给sdk角色信息
        TSdkAPI.getInstance().enterGame(role);

        // The event name is the only payload, with an empty map. Callers pass create_role,
        // update_level or update_role.
        HashMap<String, Object> param = new HashMap<>();
        // TRChannelType.AllChannel传递全部渠道
        TSdkAPI.getInstance().eventTracking(TRChannelType.AllChannel, message, param);
    }

    /**
     * Returns the app's label, or null if the package info is absent or the package lookup fails.
     * initSdk formats this label into the storage permission text.
     */
    private String getAppName() {
        String applicationName = null;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    this.getPackageName(), 0);
            if (packageInfo != null) {
                applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
            return applicationName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 初始化sdk:动态申请的获取权限的时机,并初始化sdk
     */
    private void initSdk() {
        // The storage permission is registered before init is called, so it is already known to
        // the SDK when initialization starts.
        PermissionWrapper permissionWrapper = new PermissionWrapper(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                String.format(ResourcesUtils.getString("tuling_sdk_permission_storage_desc", this), getAppName()),
                ResourcesUtils.getString("tuling_sdk_permission_storage_usage", this), true);
        TSdkAPI.getInstance().addGameInitPermission(permissionWrapper);

        // This activity is passed as the TSdkCallback, so every SDK outcome arrives in onResult.
        TSdkAPI.getInstance().init(this, platformId, channelMark, this);
    }

    /**
     * 回调结果信息，当前不做处理
     */
    private void showMessage(final String message) {
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog(final TRShareContent content) {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_share).setTitle("分享").setItems(shareOptions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // content is captured from the caller. A null content makes every choice do
                // nothing, and only item 0 shares, through the SDK to Facebook.
                if (content == null) {
                    return;
                }
                switch (which) {
                    case 0:
                        TSdkAPI.getInstance().share(MainActivity.this, "Facebook", content);
                        break;
                    default:

                        break;
                }

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).create().show();
    }

    /*--------------------------------------------------------------------------------下面是接口--------------------------------------------------------------------------------*/

    /**
     * 角色创建时调用接口
     */
    @Override
    public void CreateRole(String playerData) {
        super.CreateRole(playerData);
        Log.d(logTag, "调用创角接口");
        sendRoleEvent("create_role");
    }

    /**
     * 退出游戏时调用接口
     */
    @Override
    public void Exit() {
        super.Exit();
        Log.d(logTag, "调用退出接口");
        // The SDK call runs on the UI thread of UnityPlayer.currentActivity rather than on the
        // calling thread. onResult finishes the activity on SDK_EXIT_SUCCESS.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TSdkAPI.getInstance().exitGame(MainActivity.this);
            }
        });
    }

    /**
     * 登录时调用接口
     */
    @Override
    public void Login() {
        super.Login();
        Log.d(logTag, "调用登录接口");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onResult handles the login outcome. Success starts the server login, while
                // cancel or failure clears userId.
                TSdkAPI.getInstance().login(MainActivity.this);
            }
        });
    }

    /**
     * 注销时调用接口
     */
    @Override
    public void LoginOut() {
        super.LoginOut();
        Log.d(logTag, "调用登出接口");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onResult handles SDK_LOGOUT by sending ON_LOGOUT to Unity.
                TSdkAPI.getInstance().userLogout();
            }
        });
    }

    /**
     * 分享按钮调用接口
     */
    @Override
    public void OpenShare() {
        super.OpenShare();
        // The game's share hook always shares this fixed link. Photo and video shares are built
        // only in onActivityResult.
        showShareDialog(new ShareLinkBuilder().setLinkUri(Uri.parse("https://www.facebook.com/examplegame/")).build());
    }

    /**
     * 支付调用接口
     */
    @Override
    public void Pay(String param) {
        super.Pay(param);
        // param holds six space-separated fields: price, coin count, order id, product name,
        // product id and order type. For example, "0.99 60 A1 Gems P1 2" gives extraInfo
        // "2|<roleId>|A1". Fewer than six fields throws ArrayIndexOutOfBoundsException, and a
        // space inside the product name shifts every later field.
        String[] str_list = param.split(" ");
        final String price = str_list[0];
        final int coinNum = Integer.parseInt(str_list[1]);
        final String orderId = str_list[2];
        final String productName = str_list[3];
        final String productId = str_list[4];
        final String orderType = str_list[5];
        final String extraInfo = orderType + "|" + roleId + "|" + orderId;
        Log.d(logTag, "调用支付接口 price = " + price + " coinNum = " + coinNum + " orderID = " + orderId + " productName = " + productName + " productID = " + productId + " orderType = " + orderType + " extraInfo = " + extraInfo);

        // The server order request runs on its own thread, independent of the SDK purchase started
        // below. Its decoded reply goes to Unity as ON_NOTIFICATION.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject app_data = null;
                try {
                    app_data = new JSONObject();
                    // 用户id
                    app_data.put("uid", userId);
                    // 角色id
                    app_data.put("playerid", roleId);
                    // 订单号
                    app_data.put("out_trade_no", "");
                    // 订单类型|角色id|订单号
                    app_data.put("game_order", extraInfo);
                    // 原始价格
                    app_data.put("money", price);
                    // 订单类型
                    app_data.put("ordertype", orderType);
                    // 商品id
                    app_data.put("prop", productId);
                    // 接入渠道
                    app_data.put("pay_type", "google");
                    // 渠道id
                    app_data.put("pid", platformId);
                    // 货币
                    app_data.put("currency", "USD");
                    // 游戏分包渠道号
                    app_data.put("package", packageId);
                    // 服务器id
                    app_data.put("serverid", zoneId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The JSON is encoded by J8Util and posted as the single form field data. The
                // reply is decoded once for the log and again for Unity.
                String encodeData = J8Util.encodeString(app_data.toString());
                Print("pay 请求密文:" + encodeData);

                Map<String, String> params = new HashMap<String, String>();
                params.put("data", encodeData);
                String result = J8Util.submitPostData(payUrl, params, "utf-8");
                Print("pay PHP返回密文===" + result);
                Print("pay PHP返回明文===" + J8Util.decodeString(result));
                U3DInterface.SendMessage(MessageType.ON_NOTIFICATION, J8Util.decodeString(result));
            }
        }).start();

        // Each call posts its own PayInfo, so a later Pay call cannot replace it before it runs.
        final PayInfo payInfo = new PayInfo();
        // remark carries the same extraInfo as the order's game_order. Because the server thread
        // has already started, a NumberFormatException from zoneId or roleLevel here stops only
        // the SDK purchase.
        payInfo.setProductId(productId);
        payInfo.setPid(platformId);
        payInfo.setSid(Integer.parseInt(zoneId));
        payInfo.setRoleName(roleName);
        payInfo.setRemark(extraInfo);
        payInfo.setChannel_mark(channelMark);
        payInfo.setCurrency("USD");
        payInfo.setCost(price);
        payInfo.setProductName(productName);
        payInfo.setRoleId(roleId);
        payInfo.setLevel(Integer.parseInt(roleLevel));
        payInfo.setAreaName(zoneName);

        // The SDK purchase runs on the UI thread, and its pay and delivery status codes are
        // handled in onResult.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TSdkAPI.getInstance().pay(payInfo);
            }
        });
    }

    /**
     * 更新等级时调用接口
     */
    @Override
    public void UpdateLevel(int newLevel) {
        super.UpdateLevel(newLevel);
        Log.d(logTag, "调用更新等级接口");
        // Reports update_level with the role fields as the base class currently holds them.
        sendRoleEvent("update_level");
    }

    /**
     * 更新角色信息时调用接口
     */
    @Override
    public void UpdatePlayerInfo(String playerData) {
        super.UpdatePlayerInfo(playerData);
        Log.d(logTag, "调用角色接口");
        sendRoleEvent("update_role");
    }

    /**
     * The SDK sees every result first and consumes its own. Only remaining results that carry a
     * data Uri and a share request code become share content.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(logTag, "requestCode -->" + requestCode + ",data -->" + data);
        if (TSdkAPI.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }

            TRShareContent content = null;
            switch (requestCode) {
                // These case labels compile because the request code fields are final ints with
                // constant initializers.
                case photoRequestCode:
                    content = new SharePhotoBuilder().setPhotoUri(uri).build();
                    break;
                case videoRequestCode:
                    content = new ShareVideoBuilder().setVideoUri(uri).build();
                    break;
                default:
                    return;
            }
            showShareDialog(content);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "调用初始化接口");
        // SDK setup follows the base activity's onCreate, so the base class is ready before any
        // SDK callback can arrive.
        initSdk();
    }

    @Override
    protected void onDestroy() {
        // The SDK is released before the base class tears down.
        TSdkAPI.getInstance().onDestory();
        super.onDestroy();
        LogUtils.d(logTag + "onDestroy() -->" + this.hashCode());
    }

    /**
     * TSdkFileCallback failure. The message is shown as-is in a short toast.
     */
    @Override
    public void onFail(String message) {
        LogUtils.d("获取失败-->" + message);
        ToastUtils.showShort(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The SDK's return value decides whether the back key counts as handled. All other keys go
        // to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return TSdkAPI.getInstance().onKeyDown(this, keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * percentage is shown as a status code. A non-null bitmap opens a dialog from
     * R.layout.dialog_pic, whose btn view dismisses it.
     */
    @Override
    public void onLoad(final Bitmap bitmap, int percentage, String message) {
        ToastUtils.showShort("状态码:" + percentage);
        if (bitmap != null) {
            final Dialog dialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_pic, null);
            dialog.setContentView(view);
            ImageView pic = view.findViewById(R.id.pic);
            view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The bitmap is set on the inflated ImageView after the dialog is shown.
            pic.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(logTag + "onNewIntent");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 系统返回申请权限的回调接口
        LogUtils.d(logTag + "onRequestPermissionsResult-->" + permissions.toString());
        // Forwards grant results to the SDK, which registered its permissions in initSdk.
        TSdkAPI.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(logTag + "onRestart()-->" + this.hashCode());
    }

    @Override
    public void onResult(final SDKResult result) {
        // Most codes only log. Login success starts the server login, login cancel and failure
        // clear userId, logout and share outcomes notify Unity, and exit success finishes the
        // activity.
        LogUtils.d(logTag, "result -->" + result);
        String message = "";
        switch (result.code) {
            case SDKStatusCode.SDK_INIT_SUCCESS: // 初始化成功
                message = "初始化成功";
                showMessage(message);
                break;
            case SDKStatusCode.SDK_INIT_FAIL: // 初始化失败
                break;
            case SDKStatusCode.SDK_LOGIN_SUCCESS: // 登录成功
                Log.d(logTag, "登录成功");
                // The server login runs off the callback thread. userId is assigned inside it, so
                // a Pay reads an empty uid until this thread has parsed the SDK data.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject app_data = null;
                        try {
                            // SDK返回的登录数据
                            app_data = new JSONObject(result.data);
                            // 用户id
                            String user_id = app_data.optString("uid");
                            userId = user_id;
                            // 用户token
                            String token = app_data.optString("token");

                            // 游戏协议号
                            app_data.put("protocol", protocolId);
                            // 游戏分包号
                            app_data.put("package", packageId);
                            // 覆盖渠道用户id
                            app_data.put("uid", user_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The posted body is the SDK's login JSON plus protocol and package, with
                        // uid written back; the token stays in the object as the SDK returned it.
                        String encodeData = J8Util.encodeString(app_data.toString());
                        Print("请求密文:" + encodeData);

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("data", encodeData);
                        String reply = J8Util.submitPostData(loginUrl, params, "utf-8");
                        Print("PHP返回密文===" + reply);
                        Print("PHP返回明文===" + J8Util.decodeString(reply));
                        // The decoded server reply reaches Unity as ON_LOGIN.
                        U3DInterface.SendMessage(MessageType.ON_LOGIN, J8Util.decodeString(reply));
                    }
                }).start();
                break;
            case SDKStatusCode.SDK_LOGIN_CANCEL: // 登录取消
                // Clearing userId means a later Pay sends an empty uid.
                userId = "";
                message = "登录取消";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_LOGIN_FAIL: // 登录失败
                showMessage(result.msg);
                userId = "";
                message = "登录失败：" + result.msg;
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_LOGOUT: // 退出账号
                message = "退出账号";
                Log.d(logTag, message);
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
                break;
            case SDKStatusCode.SDK_SWITCH_ACCOUNT_FAIL: // 登出失败
                message = "登出失败";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_SWITCH_ACCOUNT_SUCCESS: // 切换账号成功
                message = "切换账号成功";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_PAY_SUCCESS: // 支付成功
                message = "支付成功";
                Log.d(logTag, message);
                showMessage(message);
                break;
            case SDKStatusCode.SDK_PAY_CANCEL: // 支付取消
                message = "支付取消";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_PAY_FAIL: // 支付失败
                message = "支付失败";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_PAY_OPERATE_BUSY: // 支付繁忙
                message = "支付繁忙";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_SHARE_SUCCESS: // 分享成功
                showMessage("分享成功");
                Log.d(logTag, "分享成功");
                // Unity receives "1" for share success and "0" for failure. A share cancel sends
                // nothing.
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "1");
                break;
            case SDKStatusCode.SDK_SHARE_CANCEL: // 分享取消
                message = "分享取消";
                showMessage(message);
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_SHARE_FAILED: // 分享失败
                showMessage("分享失败");
                Log.d(logTag, "分享失败");
                U3DInterface.SendMessage(MessageType.ON_SHARE_RESULT, "0");
                break;
            case SDKStatusCode.SDK_PAY_CONSUME_FAILED: // 发货失败
                message = "发货失败";
                Log.d(logTag, message);
                break;
            case SDKStatusCode.SDK_EXIT_SUCCESS: // 退出游戏
                message = "退出游戏";
                Log.d(logTag, message);
                // SDK_EXIT_SUCCESS is the only code that finishes this activity.
                finish();
                break;
            case SDKStatusCode.SDK_REQUEST_PERMISSION_FAIL:
                break;
            case SDKStatusCode.SDK_PAY_CONSUME_SUCCESS: // 发货成功
                message = "发货成功";
                showMessage(message);
                Log.d(logTag, message);
                break;
            default:
                showMessage(result.toString());
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(logTag + "onResume");
        // The SDK is told about the resume after the base activity has resumed.
        TSdkAPI.getInstance().onResume();
    }

    @Override
    public void onSuccess(String message, int percentage) {
        // TSdkFileCallback upload success. The returned URL and status code are shown in a short
        // toast.
        ToastUtils.showShort("上传图片成功url-->" + message + "\n+状态码:" + percentage);
    }

    // 解决全屏模式
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, so fullscreen with hidden navigation returns after a
        // dialog or another window has taken focus. IMMERSIVE_STICKY lets bars the user swipes in
        // hide again by themselves.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        LogUtils.d(logTag + "shouldShowRequestPermissionRationale -->" + super.shouldShowRequestPermissionRationale(permission));
        // Logs the base answer and then returns it unchanged, calling the base method a second
        // time.
        return super.shouldShowRequestPermissionRationale(permission);
    }
}
