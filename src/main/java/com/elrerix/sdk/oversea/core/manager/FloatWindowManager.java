/*
 * Keeps one process-wide floating ball and acts on its taps. init builds the ball with a listener
 * that turns each tap code into an action: opening the account page, the notice, guide, gift or
 * service dialogs, creating a pay order and opening its payment page, or opening the fan page.
 * Every show, hide and refresh call does nothing while floatView is null, so init must run first.
 * An orientation listener started by init watches the configuration orientation and moves a
 * visible ball when it changes. destroy stops that listener and records whether the ball was
 * showing, which wasShownAtDestroy later reports.
 */
package com.elrerix.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.OrientationEventListener;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.TRFunctionViewType;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.OrderData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.dialog.StrategyDialog;
import com.elrerix.sdk.oversea.core.ui.floatball.FloatBallView;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.GiftDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ServiceListDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.TRFloatWindowActivity;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;

public class FloatWindowManager {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static FloatWindowManager instance;

    /**
     * Set by init and used to start activities and build dialogs; tap code 1 casts it to Activity,
     * so init needs an Activity for that path.
     */
    private Context context;

    private FloatBallView floatView;
    /**
     * Written only by destroy: true when the ball was showing at that moment and was hidden by it.
     */
    public boolean shownAtDestroy;
    //检测屏幕方向
    private int orientation;
    /**
     * Created once by startOrientationListener and cleared by destroy, so a later init creates and
     * enables a fresh listener.
     */
    private OrientationEventListener orientationListener;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        // The class lock makes the null check and the creation one step, so two threads cannot
        // each build an instance.
        synchronized (FloatWindowManager.class) {
            if (instance == null) {
                instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * Stops orientation tracking. It records in shownAtDestroy whether the ball was visible so it
     * can be restored later. floatView itself is kept.
     */
    public void destroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }
        // isFloatViewVisible returns false before init, so destroy then records false.
        if (isFloatViewVisible()) {
            hideFloat();
            shownAtDestroy = true;
        } else {
            shownAtDestroy = false;
        }
    }


    /**
     * Each call builds a new FloatBallView and listener and replaces the previous ball reference.
     * The listener reads context through the manager, so it uses the context from the latest init.
     */
    public void init(final Context context) {
        this.context = context;
        floatView = new FloatBallView(context);
        floatView.setListener(new FloatBallView.FloatBallListener() {
            @Override
            public void onFloatAction(int onClickType) {
                LogUtils.d("onClickType -->" + onClickType);
                // Codes 1 to 7 each map to one action; any other code is only logged.
                switch (onClickType) {
                    case 1: // 个人中心
                        Intent intent = new Intent(FloatWindowManager.this.context, TRFloatWindowActivity.class);
                        intent.putExtra("extra_flow_view_type", TRFunctionViewType.TRFunctionTypeWelcome);
                        ((Activity) FloatWindowManager.this.context).startActivity(intent);
                        // The ball stays hidden after the page opens and comes back only through
                        // showFloat.
                        hideFloat();
                        break;
                    case 6: // 公告
                        NoticeManager.getInstance().showNoticeDialog();
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_post", new HashMap<String, Object>());
                        break;
                    case 7: // 攻略
                        new StrategyDialog(FloatWindowManager.this.context).show();
                        break;
                    case 4: // 礼包
                        // Gifts need a logged-in user; without login data a localized toast asks
                        // the user to log in, and the event is tracked in both cases.
                        LoginData loginData = UserManager.getInstance().getLoginData();
                        if (loginData != null) {
                            GiftDialog dialog = new GiftDialog(FloatWindowManager.this.context, TSdkCore.getInstance().pid, loginData.getUid());
                            dialog.show();
                        } else {
                            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_login_first", FloatWindowManager.this.context));
                        }
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_gift", new HashMap<String, Object>());
                        break;
                    case 5: // 客服
                        ServiceListDialog serviceDialog = new ServiceListDialog(FloatWindowManager.this.context);
                        serviceDialog.show();
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_kefu", new HashMap<String, Object>());
                        break;
                    case 3: // 充值
                        // Pay info must have been saved earlier through PayManager; when it is
                        // null only a toast is shown, and no order is created or event tracked.
                        PayInfo payInfo = PayManager.getInstance().getPayInfo();
                        if (payInfo != null) {
                            PayManager.getInstance().createOrder(payInfo.getPid(), payInfo.getSid(), payInfo.getRemark(), payInfo.getRoleName(), payInfo.getProductId(), null, payInfo.getChannel_mark(), payInfo.getCurrency(), payInfo.getRoleId(), new TSdkCallback() {
                                @Override
                                public void onResult(SDKResult result) {
                                    // Only code 5008 carries order data and leads to the payment
                                    // page. Any other code just shows result.msg.
                                    if (result.code == SDKStatusCode.SDK_PAY_ADD_ORDER_SUCCESS) {
                                        OrderData data;
                                        try {
                                            LogUtils.d("生成订单成功 --> " + result.data);
                                            // Gson returns null for null or empty input, so such
                                            // data opens no page. Data that is not valid JSON for
                                            // OrderData goes to the catch instead.
                                            data = new Gson().fromJson(result.data, OrderData.class);
                                        } catch (JsonSyntaxException e) {
                                            LogUtils.d("handle create order data exception -> " + e.toString());
                                            ToastUtils.showShort("create order data parse exception.");
                                            e.printStackTrace();
                                            return;
                                        }
                                        if (null != data) {
                                            Intent intent = new Intent(FloatWindowManager.this.context, WebActivity.class);
                                            intent.putExtra("url", data.getUrl());
                                            intent.putExtra("uid", data.getUid());
                                            intent.putExtra("order", data.getOrder_id());
                                            intent.putExtra("type", WebActivity.TYPE_PAY_ORDER);
                                            // Server id, role name and product id come from the
                                            // saved payInfo, not from the order response.
                                            intent.putExtra("s_id", payInfo.getSid());
                                            intent.putExtra("name", payInfo.getRoleName());
                                            intent.putExtra("productId", payInfo.getProductId());
                                            FloatWindowManager.this.context.startActivity(intent);
                                            hideFloat();
                                        }
                                    } else {
                                        ToastUtils.showShort(result.msg);
                                    }
                                }
                            });
                            TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_purchase", new HashMap<String, Object>());
                        } else {
                            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_save_pay_info", FloatWindowManager.this.context));
                        }
                        break;
                    case 2: // Facebook 粉丝页
                        LogUtils.d("facebook fan url ==" + GlobalState.fansPageUrl);
                        // fansPageUrl is split on '|'. "a" opens page a in WebActivity. "a|b" opens b
                        // in the Facebook app, or a in WebActivity when that app is absent. Three
                        // or more parts open nothing, but the event is still tracked.
                        String[] fanUrls = GlobalState.fansPageUrl.split("\\|");
                        if (fanUrls.length == 1) {
                            // With one part the whole string equals fanUrls[0], so it is passed
                            // unchanged.
                            openUrl(GlobalState.fansPageUrl, "", 1);
                        } else if (fanUrls.length == 2) {
                            openUrl(fanUrls[0], fanUrls[1], 2);
                        }
                        TrackManager.getInstance().eventTracking(TRChannelType.Appsflyer, "af_sdk_facebook", new HashMap<String, Object>());
                        break;
                }
            }
        });
        startOrientationListener(context);
    }

    /**
     * This setter and the two below it forward to the ball and are ignored before init.
     */
    public void setRedIconVisible(boolean visible) {
        if (floatView != null) {
            floatView.setRedIconVisible(visible);
        }
    }

    public void refreshItemVisibility() {
        if (floatView != null) {
            floatView.refreshItemVisibility();
        }
    }

    public void setStoredVisible(boolean visible) {
        if (floatView != null) {
            floatView.setStoredVisible(visible);
        }
    }

    public void hideFloat() {
        // The isShowing check makes repeated hide calls do nothing.
        if (floatView != null && floatView.isShowing) {
            floatView.hide();
        }
    }

    /**
     * Returns false before init, whatever shownAtDestroy holds.
     */
    public boolean wasShownAtDestroy() {
        if (floatView != null) {
            return shownAtDestroy;
        }
        return false;
    }

    public boolean isFloatViewVisible() {
        if (floatView != null) {
            return floatView.isShowing;
        }
        return false;
    }

    public void showFloat() {
        if (floatView != null && !floatView.isShowing) {
            floatView.show();
        }
    }

    /**
     * 用webView打开网页，type 为 2 且安装了 Facebook 时用 Facebook 打开 url2
     */
    private void openUrl(String url, String url2, int type) {
        LogUtils.d("jumpWebView url==" + url + "，url2==" + url2 + " tyep==" + type);
        // Type 2 tries the installed app first; any other type goes straight to WebActivity.
        if (type == 2) {

            Intent it = null;
            // 判断是否安装有Facebook
            try {

                // getPackageInfo throws NameNotFoundException when the package is not installed,
                // and that exception selects the web fallback.
                context.getPackageManager().
                        getPackageInfo("com.facebook.katana", 0);
                // 有的话，没有就会走 catch 判断了,打开粉页
                it = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
                // FLAG_ACTIVITY_NEW_TASK lets this view intent start even when context is not an
                // Activity; the WebActivity intents here do not set it.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // 没有找到，打开网页

                it = new Intent(context, WebActivity.class);
                it.putExtra("url", url);
                it.putExtra("type", WebActivity.TYPE_URL);
            }
            context.startActivity(it);

        } else {
            Intent it = new Intent(context, WebActivity.class);
            it.putExtra("url", url);
            it.putExtra("type", WebActivity.TYPE_URL);
            context.startActivity(it);
        }
    }


    /**
     * The current configuration orientation becomes the baseline for later comparisons.
     */
    private void startOrientationListener(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        orientation = configuration.orientation;
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(context) {
                private int currentOrientation;

                @Override
                public void onOrientationChanged(int orientation) {
                    Configuration configuration = context.getResources().getConfiguration();
                    currentOrientation = configuration.orientation;
                    if (FloatWindowManager.this.orientation != currentOrientation) {
                        FloatWindowManager.this.orientation = currentOrientation;
                        if (floatView.isShowing) {
                            // A visible ball is placed at x 0 and half the screen height, e.g. y
                            // 960 on a screen 1920 pixels high.
                            floatView.moveTo(0, ScreenUtils.getScreenHeight(context) / 2);
                            floatView.showLayout(2);
                        }
                    }
                }
            };
            // On devices that cannot detect orientation the listener is created but never enabled,
            // so the ball is never repositioned.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        }
    }
}
