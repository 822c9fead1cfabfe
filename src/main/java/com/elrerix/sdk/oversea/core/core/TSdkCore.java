/*
 * Acts as the single entry point a game calls for init, login, payment, role reporting, images and
 * lifecycle events, and routes most results to one game callback. init posts work to the main
 * thread, which stores the activity, callback, pid and channelMark, creates prefs and the loading
 * dialog, and asks for permissions. doInit then loads channel XML from assets, sets the language,
 * builds the float window, starts every CORE channel, and calls the server init one second after
 * the advertising-ID lookup answers. Login results come back through the LoginCallback methods,
 * which set the loggedIn, sessionActive and needsRelogin flags that pay, float-window display,
 * onResume and onStop read. Channel lookups only return data after loadChannelConfig has filled
 * channelConfigs.
 */
package com.elrerix.sdk.oversea.core.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.tencent.bugly.crashreport.CrashReport;
import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.api.TSdkFileCallback;
import com.elrerix.sdk.oversea.core.callback.Callback;
import com.elrerix.sdk.oversea.core.callback.RequestCodeOffset;
import com.elrerix.sdk.oversea.core.callback.TLCallbackManager;
import com.elrerix.sdk.oversea.core.channel.ChannelConfig;
import com.elrerix.sdk.oversea.core.channel.ChannelConfigParser;
import com.elrerix.sdk.oversea.core.channel.ChannelFactory;
import com.elrerix.sdk.oversea.core.channel.ChannelInfo;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.common.SDKConstants;
import com.elrerix.sdk.oversea.core.common.entity.ActivityData;
import com.elrerix.sdk.oversea.core.common.entity.InitData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.VipData;
import com.elrerix.sdk.oversea.core.dialog.ImageDialog;
import com.elrerix.sdk.oversea.core.dialog.PayDialog;
import com.elrerix.sdk.oversea.core.dialog.SmileTipDialog;
import com.elrerix.sdk.oversea.core.dialog.UpdateDialog;
import com.elrerix.sdk.oversea.core.dialog.VipNoticeDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ExitDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.LoginDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.ComeBackDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.CropActivity;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.login.TLSdkAbsLogin;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.elrerix.sdk.oversea.core.manager.ImageManager;
import com.elrerix.sdk.oversea.core.manager.InitManager;
import com.elrerix.sdk.oversea.core.manager.LoginManager;
import com.elrerix.sdk.oversea.core.manager.NoticeManager;
import com.elrerix.sdk.oversea.core.manager.PayManager;
import com.elrerix.sdk.oversea.core.manager.TrackManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.pay.TRPayType;
import com.elrerix.sdk.oversea.core.permission.PermissionManager;
import com.elrerix.sdk.oversea.core.permission.PermissionWrapper;
import com.elrerix.sdk.oversea.core.share.TRSdkShare;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.ActionManager;
import com.elrerix.sdk.oversea.core.utils.ActivityUtils;
import com.elrerix.sdk.oversea.core.utils.ImagePicker;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.OaidFetcher;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements LoginManager.LoginCallback, so the onSuccess and onFail methods near the end receive
 * the results of the auto, one-key and third-party logins started in startLogin.
 */
public class TSdkCore extends SdkAbsCore implements LoginManager.LoginCallback {

    /**
     * Created lazily by getInstance under the class lock; the private constructor makes it the
     * only instance.
     */
    private static TSdkCore instance;
    /**
     * The game's callback, set inside init. Most results and status codes go here, and callers
     * copy it to a local or check it for null before use.
     */
    public TSdkCallback callback;
    /**
     * Set by init and replaced by userLogin; dialogs, Glide loads and startActivityForResult all
     * use this stored activity.
     */
    public Activity activity;
    /**
     * Stays null until initDependencies runs; userLogin tests for null to decide whether it must
     * call initDependencies itself.
     */
    public SharedPrefsHelper prefs = null;

    /**
     * Outer key is the channel name, inner key the channel type such as "CORE" or "LOGIN".
     * loadChannelConfig fills it with putAll, so when two config files define the same channel
     * name, the later file's whole inner map replaces the earlier one. Readers hold its monitor
     * while reading.
     */
    private final SortedMap<String, SortedMap<String, ChannelInfo>> channelConfigs = new TreeMap<>();
    /**
     * Set in init and sent as "p_id" in server requests and in PayInfo records.
     */
    public int pid;
    public String channelMark;
    /**
     * Null until doInit calls initFloatWindow, so callers before that point reach a null manager;
     * showFloatWindow, dispose, showFloatStore and onResume check for null.
     */
    private FloatWindowManager floatWindowManager;//用于管理悬浮球
    /**
     * Only assigned by the LoginDialog success listener in startLogin when the type is 0.
     */
    private ComeBackDialog successDialog;
    public boolean loggedIn = false;//判断是否有登录成功 默认false， 悬浮球管理
    public boolean sessionActive = false;//判断是否有 session
    public boolean needsRelogin = false;//判断是否需要重新登录
    /**
     * Bound to the main looper, so anything passed to runOnMainThread runs on the UI thread
     * whatever thread calls it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Filled from getVersionName in init and passed to InitManager.init; it can be null if the
     * package lookup fails.
     */
    public String appVersion;
    public InitData initData = null;

    public boolean paused;
    /**
     * Set by loadChannelConfig. requestPermissions refuses with 1004 until it is true.
     */
    private boolean sdkReady = false;
    /**
     * Created in initDependencies; showLoadingDialog and dismissLoading both check for null, so
     * calls made before that do nothing.
     */
    private SmileTipDialog loadingDialog;
    /**
     * True while a VipNoticeDialog is on screen. The dialog's dismiss listener resets it, and
     * while it is true later role-upload responses skip opening a second dialog.
     */
    boolean vipDialogShowing = false;

    private TSdkCore() {
    }

    /**
     * Asks PackageManager for this app's own package with flags 0 and returns its versionName.
     * NameNotFoundException is printed and the method returns null.
     */
    public static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the login flow from a type number. Type 0 opens LoginDialog; 1 auto-login; 2 one-key
     * login; 3, 5 and 6 third-party login with the name string shown. Types 1 to 6 show the
     * loading dialog first and pass this object as the LoginCallback. Any other value matches no
     * branch, so nothing is shown and no callback fires.
     */
    private void startLogin(int type) {
        if (type == 0) {
            // The dialog reports through its own listener, not through this class's onSuccess, so
            // the logged-in flags are not changed on this path. A failure from the dialog is
            // ignored.
            LoginDialog loginDialog = new LoginDialog(activity);
            loginDialog.setListener(new LoginDialog.LoginListener() {
                @Override
                public void onLoginSuccess(int type, Bundle arguments) {
                    successDialog = new ComeBackDialog(activity, arguments);
                    successDialog.show();
                }

                @Override
                public void onFail(String msg) {
                }
            });
            loginDialog.show();

        } else if (type == 1) {
            // The loading dialog shown here is dismissed by onLoginSuccess or by onFail once
            // LoginManager answers.
            showLoadingDialog();
            LoginManager.getInstance().autoLogin(this);

        } else if (type == 2) {
            showLoadingDialog();
            LoginManager.getInstance().oneKeyLogin(activity, this);
        } else if (type == 3) {
            showLoadingDialog();
            LoginManager.getInstance().loginWithThirdParty(activity, "Facebook", this);
        } else if (type == 5) {
            showLoadingDialog();
            LoginManager.getInstance().loginWithThirdParty(activity, "Line", this);
        } else if (type == 6) {
            showLoadingDialog();
            LoginManager.getInstance().loginWithThirdParty(activity, "Google", this);
        }
    }

    /**
     * Reports 1001 or 1002 to the game callback. On success the float ball's entries are refreshed first, and
     * the tip dialog is shown only when updateType is non-zero.
     */
    private void initSdk(int pid, String channelMark) {
        // Sends pid, channelMark and the stored app version to InitManager; the game learns of
        // success or failure only through the two callbacks below.
        InitManager.getInstance().init(activity, pid, channelMark, appVersion, new InitManager.InitCallback() {
            @Override
            public void onSuccess() {
                // Thread info in the log builder is switched by GlobalState.debugMode.
                LogUtils.d(new LogUtils.Builder().showThreadInfo(GlobalState.debugMode).toString());

                FloatWindowManager.getInstance().refreshItemVisibility();
                if (GlobalState.updateType != 0) {
                    showTipDialog();
                }

                // The field is copied to a local so the null check and the call use the same
                // reference even if callback is reassigned in between.
                TSdkCallback cb = callback;
                if (null != cb) {
                    cb.onResult(new SDKResult(SDKStatusCode.SDK_INIT_SUCCESS, null, "init success"));
                }
            }

            @Override
            public void onFail(String msg) {
                TSdkCallback cb = callback;
                if (null != cb) {
                    cb.onResult(new SDKResult(SDKStatusCode.SDK_INIT_FAIL, null, msg));
                }
            }
        });
    }

    /**
     * Runs the PermissionManager request on the stored activity, and initialization continues
     * whatever the outcome. On success, or any code the switch does not list, control breaks out
     * and doInit runs once at the end. On failure doInit runs, the game gets
     * SDK_REQUEST_PERMISSION_FAIL, and the early return keeps doInit from running a second time.
     */
    private void requestInitPermissions(int pid, String channelMark, Activity activity) {
        PermissionManager.getInstance().requestPermissions(this.activity, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                switch (result.code) {
                    case SDKStatusCode.SDK_REQUEST_PERMISSION_SUCCESS:
                        LogUtils.d("init permissions request success. called onFinish.");
                        break;
                    case SDKStatusCode.SDK_REQUEST_PERMISSION_FAIL:
                        LogUtils.d("init permissions request fail.");
                        doInit(activity, pid, channelMark);
                        TSdkCallback cb = callback;
                        if (null != cb) {
                            cb.onResult(new SDKResult(SDKStatusCode.SDK_REQUEST_PERMISSION_FAIL, null, "init permissions request fail"));
                        }
                        return;
                }
                // Reached for success and for any result code not listed in the switch.
                doInit(activity, pid, channelMark);
            }
        });
    }

    // 权限请求结束后执行的初始化流程
    private void doInit(Activity activity, int pid, String channelMark) {
        // Crash reporting uses the app id read from the "bugly_app_id" string resource, with its
        // debug flag off.
        CrashReport.initCrashReport(activity.getApplicationContext(),
                ResourcesUtils.getString("bugly_app_id", activity), false);
        loadChannelConfig(activity);
        initLanguage();
        initFloatWindow(this.activity);
        initCoreChannels(this.activity, pid, channelMark, callback);
        checkOaid(activity);
        // fetchAdId calls back on both success (200) and failure (400), so initSdk is reached
        // either way, one second after the answer.
        fetchAdId(activity, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                LogUtils.d("获取AID结束 :" + result.data);
                // new Handler() with no argument binds to the looper of the thread running this
                // callback, so that thread must have a looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initSdk(pid, channelMark);
                    }
                }, 1000L);
            }
        });
        // The int pid is turned into a string by concatenation with "".
        NoticeManager.getInstance().requestNotices("" + pid, channelMark);
        fetchExitImage();
    }

    /**
     * Lists every channel that has a "CORE" entry, asks ChannelFactory for an object by name and
     * type, casts it to SdkAbsCore and initializes it with the same pid, channelMark and game
     * callback. A null from the factory is skipped. TreeMap keys make the order alphabetical by
     * channel name.
     */
    private void initCoreChannels(Activity activity, int pid, String channelMark, TSdkCallback callback) {
        String type = "CORE";
        SortedMap<String, ChannelInfo> channels = getChannelsForType(type);
        for (String name : channels.keySet()) {
            SdkAbsCore core = (SdkAbsCore) ChannelFactory.create(name, type);
            if (null != core) {
                core.init(activity, pid, channelMark, callback);
            }
        }
    }

    /**
     * The flags are tested in this order and the first true one picks the pay type. If only
     * GlobalState.webPayEnabled is set, pay() lets the call through and it lands on Web. The Google and
     * OneStore paths need non-empty currency and cost. If either is missing they show a toast and
     * return without any callback.
     */
    private void startPay(PayInfo info) {
        if (GlobalState.googlePayEnabled) {
            if (TextUtils.isEmpty(info.getCurrency()) || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;
            }
            PayManager.getInstance().pay(activity, info, TRPayType.Google);
        } else if (GlobalState.oneStorePayEnabled) {
            if (TextUtils.isEmpty(info.getCurrency()) || TextUtils.isEmpty(info.getCost())) {
                ToastUtils.showShort("please add the currency and product_name and cost in the PayInfo");
                return;
            }
            PayManager.getInstance().pay(activity, info, TRPayType.OneStore);
        } else if (GlobalState.oppoPayEnabled) {
            PayManager.getInstance().pay(activity, info, TRPayType.Oppo);
        } else if (GlobalState.vivoPayEnabled) {
            PayManager.getInstance().pay(activity, info, TRPayType.VIVO);
        } else {
            PayManager.getInstance().pay(activity, info, TRPayType.Web);
        }
    }


    /**
     * Runs only below Android 11 (API level R). A stored "oaid" in prefs is only logged. When none
     * is stored, OaidFetcher is started and a non-empty result is saved, so an empty result leaves
     * the key unset and the next launch tries again. prefs must already exist, which init makes
     * sure of by calling initDependencies first.
     */
    private void checkOaid(Activity activity) {
        int apiLevel = Build.VERSION.SDK_INT;
        Log.d("tuling", "Build.VERSION.SDK_INT -->" + apiLevel);
        if (apiLevel < Build.VERSION_CODES.R) {
            String oaid = prefs.getStringOrNull("oaid");
            if (TextUtils.isEmpty(oaid)) {
                //获取OAID
                new OaidFetcher(new OaidFetcher.OaidCallback() {
                    @Override
                    public void onOaid(String oaid) {
                        LogUtils.e("oaid: " + oaid);
                        if (!TextUtils.isEmpty(oaid)) {
                            prefs.putString("oaid", oaid);
                        }
                    }
                }).fetch(activity);
            } else {
                LogUtils.d("oaid -->" + oaid);
            }
        }
    }

    /**
     * Reads every file in assets/tsdk whose name matches tsdk_channel_config_ followed by word
     * characters and then ".xml", where the dot in the pattern matches any character. For example
     * tsdk_channel_config_google.xml matches, but tsdk_channel_config_a-b.xml does not because '-'
     * is not a word character. A parse error in one file is logged and that file is skipped.
     * sdkReady becomes true as long as the directory listing works, even when no file matched.
     */
    private void loadChannelConfig(Context context) {
        try {
            // An empty directory gives an empty array, so the loop does nothing and sdkReady still
            // becomes true.
            String[] fileList = context.getAssets().list("tsdk");
            for (String fileName : fileList) {
                try {
                    if (fileName.matches("tsdk_channel_config_\\w*.xml")) {
                        InputStream inputStream = context.getAssets().open("tsdk" + File.separator + fileName);
                        ChannelConfig config = ChannelConfigParser.parse(inputStream);
                        if (null != config) {
                            // putAll replaces any existing entry with the same channel name rather
                            // than merging the inner maps.
                            channelConfigs.putAll(config.getChannelMap());
                        }
                    }
                } catch (IOException | XmlPullParserException e) {
                    e.printStackTrace();
                    LogUtils.e("tuling", String.format("Parse channel config file '%s' error: %s", fileName, e.getMessage()));
                }
            }
            sdkReady = true;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e("tuling", "Load channel config error: " + e.getMessage());
            // Only a failure to list the assets directory clears sdkReady, and that makes
            // requestPermissions answer SDK_NOT_INIT.
            sdkReady = false;
        }
    }

    /**
     * Static nested class, so it holds no reference to TSdkCore. doInBackground calls the Google
     * Play services advertising-ID client off the main thread, because that call blocks. Every
     * caught failure ends in an empty string, which onPostExecute turns into code 400; a non-empty
     * id gives code 200 with the id as data.
     */
    static class GoogleAdIdTask extends AsyncTask<Void, Void, String> {
        /**
         * Marks the stored Context as accepted by lint, which otherwise flags Context fields held
         * by AsyncTask classes.
         */
        @SuppressLint("StaticFieldLeak")
        private Context context;
        private TSdkCallback callback;

        GoogleAdIdTask(Context context, TSdkCallback callback) {
            LogUtils.d("GetGoogleAdvertisingIdTask");
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... params) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                // Play services being absent, needing repair, or an I/O error each leave adInfo
                // null, so the method falls through to the empty-string result.
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                Log.e("tuling", "没有安装谷歌框架");
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (adInfo != null) {
                try {
                    return adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // The empty string is the failure signal that onPostExecute and fetchAdId both test
            // with TextUtils.isEmpty.
            return "";
        }

        @Override
        protected void onPostExecute(String advertId) {
            LogUtils.d("advertId :" + advertId);
            if (null != callback) {
                if (TextUtils.isEmpty(advertId)) {
                    callback.onResult(new SDKResult(400, "", "Get advertising id failed"));
                } else {
                    callback.onResult(new SDKResult(200, advertId, "Get advertising id success"));
                }
            }
        }
    }

    /**
     * A failed request is ignored. On ret 1 the "back_img" value is stored in
     * GlobalState.exitImageUrl. optString gives "" when the key is missing.
     */
    private void fetchExitImage() {
        // The server filters the exit image by product id and channel mark.
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + pid);
        params.put("channel_mark", channelMark);
        ApiClient.getInstance().postFiltered(ApiUrl.API_EXIT_IMAGE, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    if (!TextUtils.isEmpty(response.getData())) {
                        String bg_img = null;
                        try {
                            JSONObject obj = new JSONObject(response.getData());
                            bg_img = obj.optString("back_img");
                            LogUtils.d("加载图片" + bg_img);
                            GlobalState.exitImageUrl = bg_img;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Keeps the FloatWindowManager singleton in a field so later calls can test whether doInit has
     * run.
     */
    private void initFloatWindow(Activity activity) {
        floatWindowManager = FloatWindowManager.getInstance();
        floatWindowManager.init(activity);
    }

    /**
     * Locks the class on every call, then creates the instance the first time only.
     */
    public static TSdkCore getInstance() {
        synchronized (TSdkCore.class) {
            if (instance == null) {
                instance = new TSdkCore();
            }
            return instance;
        }
    }

    /**
     * Maps the device locale to SDKConstants.SDK_LANGUAGE. English wins first, so en_US and en_TW
     * both give "en". zh_TW gives "zh-Hant". Any other locale gives the bare language code, for
     * example zh_CN gives "zh" and ja_JP gives "ja".
     */
    private void initLanguage() {
        Locale locale = Locale.getDefault();
        LogUtils.d("本地语言 locale.getLanguage() -->" + locale.getLanguage() + ",locale.getCountry()-->" + locale.getCountry());
        if ("en".equals(locale.getLanguage())) {
            SDKConstants.SDK_LANGUAGE = "en";
        } else if ("TW".equals(locale.getCountry()) && "zh".equals(locale.getLanguage())) {
            SDKConstants.SDK_LANGUAGE = "zh-Hant";
        } else {
            SDKConstants.SDK_LANGUAGE = locale.getLanguage();
        }
        LogUtils.d("本地语言 -->" + SDKConstants.SDK_LANGUAGE);
    }

    /**
     * Sets up ActivityUtils, the logger, prefs on the "tr_sdk_config" file and the loading dialog.
     * init calls it each time, and userLogin calls it when prefs is still null, so a later call
     * replaces prefs and loadingDialog with new objects.
     */
    private void initDependencies(Activity activity) {
        ActivityUtils.init(activity);
        LogUtils.d(new LogUtils.Builder()
                .showThreadInfo(true)
                .tag("tuling")
                .showBorder(false)
                .showStackTrace(true)
                .enabled(true).toString());
        prefs = new SharedPrefsHelper(activity, "tr_sdk_config");
        loadingDialog = new SmileTipDialog(activity);
    }

    /**
     * setCancelVisibility receives GlobalState.updateType after show; initSdk calls this only when
     * updateType is non-zero.
     */
    private void showTipDialog() {
        UpdateDialog dialog = new UpdateDialog(activity);
        dialog.show();
        dialog.setCancelVisibility(GlobalState.updateType);
    }

    /**
     * Builds a new map of channel name to that channel's ChannelInfo for the given type, so
     * callers can iterate it without holding any lock. An empty or null type gives an empty map.
     * Example: configs {A: {CORE, LOGIN}, B: {LOGIN}} with type "CORE" give {A: A's CORE info}.
     */
    public synchronized SortedMap<String, ChannelInfo> getChannelsForType(String type) {
        if (TextUtils.isEmpty(type)) {
            return new TreeMap<>();
        }
        synchronized (channelConfigs) {
            SortedMap<String, ChannelInfo> channels = new TreeMap<>();
            for (String chid : channelConfigs.keySet()) {
                SortedMap<String, ChannelInfo> channelMap = channelConfigs.get(chid);
                if (channelMap.containsKey(type)) {
                    channels.put(chid, channelMap.get(type));
                }
            }
            return channels;
        }
    }

    /**
     * Calls the manager with no null check, so it needs doInit to have run first.
     */
    public void hideFloatWindow() {
        floatWindowManager.hideFloat();
    }

    /**
     * The loading dialog is dismissed first. The float window appears only if showFloatWindow's
     * checks pass. The game gets 2001 with the account data.
     */
    public void onLoginSuccess(int loginType, String data, TSdkCallback callback) {
        dismissLoading();
        loggedIn = true;
        sessionActive = true;
        Bundle arguments = new Bundle();
        arguments.putInt("type", loginType);
        // The type value put in the bundle comes from the ComeBackDialog constant picked in
        // onSuccess.
        new ComeBackDialog(activity, arguments).show();
        showFloatWindow();
        if (null != callback) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGIN_SUCCESS, data, "login success"));
        }
    }

    /**
     * Continue only closes the dialog. Exit clears loggedIn, sends SDK_EXIT_SUCCESS, finishes the
     * stored activity rather than the argument, and then ends the process, so the game's callback
     * must finish its work before returning.
     */
    public void showExitDialog(Activity activity) {
        ExitDialog dialog = new ExitDialog(activity);
        dialog.setCallback(new ExitDialog.ExitCallback() {
            @Override
            public void onContinue() {

            }

            @Override
            public void onExit() {
                loggedIn = false;
                TSdkCallback cb = callback;
                if (null != cb) {
                    cb.onResult(new SDKResult(SDKStatusCode.SDK_EXIT_SUCCESS, null, "exit Game"));
                }
                Activity ac = TSdkCore.this.activity;
                if (null != ac) {
                    ac.finish();
                }
                System.exit(0);
            }
        });
        dialog.show();
    }

    /**
     * Passes the stored pid together with the caller's server id and role id to ImageManager.
     */
    public void getHeadBitmap(Activity activity, int sid, String roleId, TSdkFileCallback callback) {
        ImageManager.getInstance().downloadImage(activity, pid, sid, roleId, callback);
    }

    /**
     * Registers three activity-result handlers, keyed by the ImagePicker constants, before opening
     * the picker. A camera or gallery result starts CropActivity, and a crop result triggers a
     * media scan and an upload. Missing storage or camera permission is requested, but
     * ImagePicker.open runs right away without waiting for the user's answer. The upload result
     * goes to the callback argument.
     */
    public void pickImage(Activity activity, int sid, String roleId, TSdkFileCallback callback) {
        // The same request code is used both for the permission request and for opening the
        // picker.
        int requestCode = RequestCodeOffset.UpLoadImg.toRequestCode();
        //注册拍照回调
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePicker.TAKE_PHOTO_CALLBACK, new Callback() {
            @Override
            public boolean onActivityResult(int responseCode, Intent data) {
                if (responseCode == Activity.RESULT_OK) {
                    //已完成拍照。
                    //启动裁剪主界面
                    String imageUri;
                    // The emptiness check uses the version-specific value, while the "path" extra
                    // sent to CropActivity is ImagePicker.cameraPath on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imageUri = ImagePicker.cameraUri.toString();
                    }else{
                        imageUri = ImagePicker.cameraPath;
                    }
                    if (!TextUtils.isEmpty(imageUri)) {
                        Intent intent = new Intent(activity, CropActivity.class);
                        intent.putExtra("path", ImagePicker.cameraPath);
                        TSdkCore.this.activity.startActivityForResult(intent, ImagePicker.CROP_CALLBACK);
                    }
                }
                return true;
            }
        });
        //注册相册回调
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePicker.PICK_PHOTO_CALLBACK, new Callback() {
            @Override
            public boolean onActivityResult(int responseCode, Intent data) {
                // This handler ignores responseCode and stops only when data is null. On Android
                // 10 and above the returned Uri is stored in ImagePicker.cameraUri and its string
                // is used as the path. Below that the Uri is resolved to a file path, and an empty
                // path ends handling.
                if (data != null) {
                    Uri uri = data.getData();
                    Intent intent;
                    String path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        ImagePicker.cameraUri = uri;
                        intent = new Intent(activity, CropActivity.class);
                        path = uri.toString();
                    } else {
                        path = ImagePicker.getPathFromUri(TSdkCore.this.activity, uri);
                        LogUtils.d("相册path ->" + path);
                        if (TextUtils.isEmpty(path)) {
                            return true;
                        }
                        intent = new Intent(activity, CropActivity.class);
                    }
                    intent.putExtra("path", path);
                    TSdkCore.this.activity.startActivityForResult(intent, ImagePicker.CROP_CALLBACK);
                }
                return true;
            }
        });
        //注册裁剪回调
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePicker.CROP_CALLBACK, new Callback() {
            @Override
            public boolean onActivityResult(int responseCode, Intent data) {
                // Only result code 1000 with a non-empty "path" extra leads to an upload; every
                // other code is consumed without action.
                if (responseCode == 1000) {
                    String path = data.getStringExtra("path");
                    LogUtils.d("path ->" + path);
                    if (!TextUtils.isEmpty(path)) {
                        //通知系统相册刷新
                        File file = new File(path);
                        Uri uri = Uri.fromFile(file);
                        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intentBc.setData(uri);
                        activity.sendBroadcast(intentBc);
                        ImageManager.getInstance().uploadImage(activity, pid, sid, roleId, file, callback);
                    }
                }
                return true;
            }
        });
        //检查权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
        }
        ImagePicker.open(this.activity, requestCode);
    }

    /**
     * Posted to the main thread, so the callback always fires later. If loadChannelConfig has not
     * set sdkReady, the callback gets SDK_NOT_INIT. Otherwise PermissionManager's cache is
     * cleared, the given wrappers are added, and the request runs on the given activity.
     */
    public void requestPermissions(Activity activity, TSdkCallback callback, PermissionWrapper... permissions) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!sdkReady) {
                    if (null != callback) {
                        callback.onResult(new SDKResult(SDKStatusCode.SDK_NOT_INIT, null, "Sdk not initialized"));
                    }
                    return;
                }
                PermissionManager.getInstance().clearCache();
                PermissionManager.getInstance().addPermissionWrappers(Arrays.asList(permissions));
                PermissionManager.getInstance().requestPermissions(activity, callback);
            }
        });
    }

    /**
     * ChannelFactory is asked for a "LOGIN" object with the given name. When none exists, the
     * callback (if any) gets SDK_LOGIN_FAIL with the channel name in the message.
     */
    public void loginWithChannel(Activity activity, String channel, TSdkCallback callback) {
        TLSdkAbsLogin login = (TLSdkAbsLogin) ChannelFactory.create(channel, "LOGIN");
        if (login == null) {
            if (null != callback) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGIN_FAIL, null, String.format("Unsupported login channel: %s", channel)));
            }
            return;
        }
        login.login(activity, callback);
    }

    /**
     * A channel without a LOGIN object is only logged; the role is not passed anywhere else.
     */
    public void enterGameChannel(Activity activity, String channel, RoleData role) {
        TLSdkAbsLogin login = (TLSdkAbsLogin) ChannelFactory.create(channel, "LOGIN");
        if (login == null) {
            Log.d("tuling", "获取不了谷歌渠道的进入游戏方法");
            return;
        }
        login.enterGame(activity, role);
    }

    /**
     * The share result goes to the game's main callback, not to a per-call one.
     */
    public void share(Activity activity, String channel, TRShareContent content) {
        TRSdkShare.getInstance().share(activity, channel, content, callback);
    }

    /**
     * Uses its own SharedPrefsHelper on the same "tr_sdk_config" file, under key "mobile_aid". A
     * cached id answers at once with 200. On a cache miss a new thread runs GoogleAdIdTask. A
     * non-empty id is saved and returned with 200, and an empty one gives 400 with null data, so
     * the id is looked up from Play services only until the first success.
     */
    public void fetchAdId(Context context, TSdkCallback callback) {
        SharedPrefsHelper prefs = new SharedPrefsHelper(context, "tr_sdk_config");
        String adId = prefs.getString("mobile_aid", "");
        LogUtils.d("adID ==" + adId);
        if (TextUtils.isEmpty(adId)) {
            //后台获取广告id
            new Thread(new Runnable() {
                @Override
                public void run() {
                    new GoogleAdIdTask(context, new TSdkCallback() {
                        @Override
                        public void onResult(SDKResult result) {
                            // GoogleAdIdTask sends "" as data on failure, which this isEmpty check
                            // catches.
                            if (TextUtils.isEmpty(result.data)) {
                                if (null != callback) {
                                    callback.onResult(new SDKResult(400, null, "error"));
                                }
                            } else {
                                prefs.putString("mobile_aid", result.data);
                                if (null != callback) {
                                    callback.onResult(new SDKResult(200, result.data, "success"));
                                }
                            }
                        }
                    }).execute();
                }
            }).start();
        } else {
            if (null != callback) {
                callback.onResult(new SDKResult(200, adId, "Get adId success from shared preference cache"));
            }
        }
    }

    public void getArea(TSdkCallback callback) {
        PayManager.getInstance().getArea(callback);
    }

    public void trackEvent(TRChannelType type, String eventName, Map<String, Object> params) {
        TrackManager.getInstance().eventTracking(type, eventName, params);
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current message
     * rather than inline.
     */
    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Posts the stored pid, uid and account. ret 1 sends SDK_ACCOUNT_DELETE_SUCCESS to the game
     * callback, any other ret only logs the server message, and a network failure is ignored.
     */
    public void deleteAccount(String uid, String account) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + getInstance().pid);
        params.put("uid", uid);
        params.put("account", account);
        ApiClient.getInstance().postFiltered(ApiUrl.API_DELETE_ACCOUNT, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
            }

            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    TSdkCore.this.callback.onResult(
                            new SDKResult(SDKStatusCode.SDK_ACCOUNT_DELETE_SUCCESS, "", "account delete success")
                    );
                } else {
                    LogUtils.e(response.getMsg());
                }
            }
        });
    }

    /**
     * Adds wrappers without clearing earlier ones and without starting a request;
     * requestPermissions clears the cache before adding its own list.
     */
    public void addPermissions(PermissionWrapper... permissions) {
        PermissionManager.getInstance().addPermissionWrappers(Arrays.asList(permissions));
    }

    /**
     * The back key opens the exit dialog and returns false; every other key returns true.
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog(activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The first argument is the channel name (the outer map key) and the second the type (the inner
     * key). An empty argument or a missing outer key returns null.
     */
    public synchronized ChannelInfo getChannel(String name, String type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return null;
        }
        synchronized (channelConfigs) {
            if (channelConfigs.containsKey(name)) {
                // A known channel without the requested type gives null from the inner map.
                return channelConfigs.get(name).get(type);
            } else {
                return null;
            }
        }
    }

    public SharedPrefsHelper getPrefs() {
        return prefs;
    }

    public void getRoleImg(Activity activity, int sid, String roleId, TSdkFileCallback callback) {
        ImageManager.getInstance().loadRoleImage(activity, pid, sid, roleId, callback);
    }

    /**
     * True only when the channel name exists and its inner map has the type. Example: with {A:
     * {CORE}}, ("A","CORE") is true and ("A","LOGIN") is false.
     */
    public synchronized boolean hasChannel(String name, String type) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return false;
        }
        synchronized (channelConfigs) {
            return channelConfigs.containsKey(name)
                    && channelConfigs.get(name).containsKey(type);
        }
    }

    @Override
    public void createRole(RoleData roleData) {
        UserManager.getInstance().setRole(roleData);
        TrackManager.getInstance().trackToService(roleData);
    }

    public void clearImageCache(Activity activity) {
        ImageManager.getInstance().clearGlideCache(activity);
    }

    @Override
    public void dispose() {
        super.dispose();
        loggedIn = false;
        if (null != floatWindowManager) {
            floatWindowManager.destroy();
        }
        String type = "CORE";
        SortedMap<String, ChannelInfo> channels = getChannelsForType(type);
        for (String name : channels.keySet()) {
            SdkAbsCore core = (SdkAbsCore) ChannelFactory.create(name, type);
            if (null != core) {
                core.dispose();
            }
        }
    }

    /**
     * Does nothing when the dialog was never created or is already hidden.
     */
    public void dismissLoading() {
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts pid and channelMark. On ret 1 the data is parsed into ActivityData, the image at
     * API_BASE_URL plus its img path is loaded, and an ImageDialog with the bitmap and the img_url
     * link is shown on the main thread. Other ret values toast the server message, and a network
     * failure toasts the exception message.
     */
    public void fetchActivityNotice(final Activity activity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + getInstance().pid);
        params.put("channel_mark", getInstance().channelMark);
        ApiClient.getInstance().postFiltered(ApiUrl.API_ACTIVITY_NOTICE, params, new ApiCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                ToastUtils.showShort(throwable.getMessage());
            }

            @Override
            public void onSuccess(int code, final ResponseData response) {
                if (response.getRet() == 1) {
                    LogUtils.d("res -->" + response.getData());
                    final ActivityData activityData = new Gson().fromJson(response.getData(), ActivityData.class);
                    // Glide.with(activity) ties the load to the activity's lifecycle, so the
                    // request is dropped if the activity is destroyed first.
                    Glide.with(activity)
                            .asBitmap()
                            .load(ApiUrl.API_BASE_URL + activityData.getImg())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(final Bitmap bitmap, Transition<? super Bitmap> transition) {
                                    runOnMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageDialog dialog = new ImageDialog(activity, bitmap, activityData.getImg_url());
                                            dialog.show();
                                        }
                                    });

                                }
                            });
                } else {
                    ToastUtils.showShort(response.getMsg());
                }
            }
        });
    }

    /**
     * Stores the role, calls the Google login channel's enterGame, and records order data with a
     * remark defaulting to "a". The role upload is scheduled under action id 2. ret 1 may show the
     * VIP dialog. ret -2 calls cancel(2), the same id as the scheduled upload.
     */
    @Override
    public void enterGame(final RoleData data) {
        UserManager.getInstance().setRole(data);
        LogUtils.d("enterGame  role -->" + data.toString());
        // Always targets the channel named "Google"; when no LOGIN object exists for it, the call
        // is only logged.
        enterGameChannel(activity, "Google", data);
        PayInfo info = new PayInfo();
        info.setSid(data.getSid());
        info.setAreaName(data.getAreaName());
        info.setRoleName(data.getName());
        info.setPid(pid);
        info.setLevel(data.getLevel());
        info.setRoleId(data.getRoleId());
        info.setRemark("".equals(data.getRemark()) || TextUtils.isEmpty(data.getRemark()) ? "a" : data.getRemark());
        info.setChannel_mark(data.getChannel_mark());
        PayManager.getInstance().recordOrder(info);
        TrackManager.getInstance().trackToService(data);
        // The runnable below is registered with ActionManager under id 2; onStop and userSwitch
        // clear all registered actions.
        ActionManager.getInstance().schedule(2, new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().uploadRoleInfo(data, new ApiCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(int code, final ResponseData response) {
                        if (response.getRet() == 1) {
                            LogUtils.d("res -->" + response.getData());
                            if (vipDialogShowing) {
                                LogUtils.d("Vip充值框显示中");
                                return;
                            }
                            Object dataObj = null;
                            try {
                                // The response body is itself a JSON string whose "data" field
                                // holds the VIP object, which is turned back into text and parsed
                                // by Gson into VipData.
                                dataObj = new JSONObject(response.getData()).get("data");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String datas = dataObj.toString();
                            LogUtils.d("data ==" + datas);
                            VipData vipData = new Gson().fromJson(datas, VipData.class);

                            final String wechat = vipData.getWechat();
                            final String line = vipData.getLine();
                            LogUtils.d(dataObj.toString());
                            final int status = vipData.getStatus();
                            // The background image is loaded first; the dialog is built only once
                            // the bitmap arrives, on the main thread, with the button image URL,
                            // the contact strings, and status == 1 as a flag.
                            Glide.with(activity)
                                    .asBitmap()
                                    .load(ApiUrl.API_BASE_URL + vipData.getBg_image())
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    VipNoticeDialog dialog = new VipNoticeDialog(activity, data, resource, ApiUrl.API_BASE_URL + vipData.getButton_image(), wechat, line, status == 1);
                                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(DialogInterface dialogInterface) {
                                                            vipDialogShowing = false;
                                                        }
                                                    });
                                                    dialog.show();
                                                    // The flag is set after show, and the dismiss
                                                    // listener set above clears it again.
                                                    vipDialogShowing = true;
                                                }
                                            });
                                        }
                                    });
                        } else if (response.getRet() == -2) {
                            ActionManager.getInstance().cancel(2);
                        }
                    }
                });
            }
        });
    }

    /**
     * Both GlobalState.floatBallState == 1 and this instance's loggedIn are required.
     */
    public void showFloatWindow() {
        if (GlobalState.floatBallState == 1 && loggedIn) {
            if (floatWindowManager != null) {
                floatWindowManager.showFloat();
            }
        }
    }

    /**
     * Delegates to the "VIVO" CORE channel; when the factory returns null, the callback is never
     * called.
     */
    @Override
    public void getRegion(final TSdkCallback callback) {
        SdkAbsCore core = (SdkAbsCore) ChannelFactory.create("VIVO", "CORE");
        if (null != core) {
            core.getRegion(callback);
        }
    }

    /**
     * Shows the dialog only when it exists and is not already visible, then sets the message from
     * the "tuling_sdk_login_ing" string resource.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.showMessage(ResourcesUtils.getString("tuling_sdk_login_ing", activity));
        }
    }

    /**
     * The host activity must forward its permission results here, or PermissionManager never
     * learns the outcome of any request.
     */
    @Override
    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void init(final Activity activity, final int pid, final String channelMark, final TSdkCallback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TSdkCore.this.callback = callback;
                TSdkCore.this.activity = activity;
                TSdkCore.this.pid = pid;
                TSdkCore.this.channelMark = channelMark;
                TSdkCore.this.appVersion = TSdkCore.getVersionName(activity);
                initDependencies(activity);
                requestInitPermissions(pid, channelMark, activity);
            }
        });
    }

    @Override
    public void onDestory() {
        dispose();
        super.onDestory();
    }

    @Override
    public void onFail(String msg) {
        ActionManager.getInstance().clear();
        dismissLoading();
        loggedIn = false;
        startLogin(0);
    }

    /**
     * The session check is scheduled under action id 1. ret 1 shows the float ball's red dot, ret 10 also
     * calls cancel(1), and any other ret hides the dot. A failed request changes nothing.
     */
    @Override
    public void onResume() {
        // The float window comes back only if the manager reports it was showing when it was
        // destroyed; showFloatWindow then checks floatBallState too.
        if (loggedIn && null != floatWindowManager && floatWindowManager.wasShownAtDestroy()) {
            showFloatWindow();
        }
        if (loggedIn) {
            ActionManager.getInstance().schedule(1, new Runnable() {
                @Override
                public void run() {
                    UserManager.getInstance().checkSession(new ApiCallback() {
                        @Override
                        public void onFailure(Throwable throwable) {
                        }

                        @Override
                        public void onSuccess(int code, ResponseData response) {
                            if (response.getRet() == 1) {
                                FloatWindowManager.getInstance().setRedIconVisible(true);
                            } else {
                                if (response.getRet() == 10) {
                                    ActionManager.getInstance().cancel(1);
                                }
                                FloatWindowManager.getInstance().setRedIconVisible(false);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onStop() {
        if (loggedIn) {
            ActionManager.getInstance().clear();
        }
    }

    @Override
    public void onSuccess(String data, int loginType) {
        if (loginType == LoginManager.LOGIN_TYPE_NORMAL) {
            onLoginSuccess(ComeBackDialog.typeSwitch, data, callback);
        } else if (loginType == LoginManager.LOGIN_TYPE_FACEBOOK) {
            onLoginSuccess(ComeBackDialog.typeEmail, data, callback);
        } else if (loginType == LoginManager.LOGIN_TYPE_GOOGLE) {
            onLoginSuccess(ComeBackDialog.typePassword, data, callback);
        } else if (loginType == LoginManager.LOGIN_TYPE_ONE_KEY) {
            onLoginSuccess(ComeBackDialog.typeBind, data, callback);
        }
        // The same session check as in onResume, registered under id 1; ret 10 cancels it and
        // hides the red dot.
        ActionManager.getInstance().schedule(1, new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().checkSession(new ApiCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {
                    }

                    @Override
                    public void onSuccess(int code, ResponseData response) {
                        if (response.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedIconVisible(true);
                        } else {
                            if (response.getRet() == 10) {
                                ActionManager.getInstance().cancel(1);
                            }
                            FloatWindowManager.getInstance().setRedIconVisible(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks run in this order. Not logged in gives 5002. No pay flag set gives 5002. Otherwise
     * the order is recorded. The PayDialog is shown only when limitLevel > 0, level >= limitLevel,
     * and webPayEnabled is set together with googlePayEnabled or vivoPayEnabled. Example: with limitLevel 10, level 12,
     * googlePayEnabled and webPayEnabled, the dialog opens; with level 9 the payment goes straight to startPay. A
     * limitLevel of 0 always skips the dialog.
     */
    @Override
    public void pay(final PayInfo info) {
        LogUtils.d("TSdkCore -->pay(),isLogin -->" + loggedIn + ",PayInfo -->" + info.toString());
        if (!loggedIn) {
            TSdkCallback cb = callback;
            if (null != cb) {
                // The null check is on the local copy cb, but the call is made through the
                // callback field.
                callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_FAIL, null, "please login first"));
            }
            ToastUtils.showShort("please login first");
            return;
        }
        if (!GlobalState.googlePayEnabled && !GlobalState.oneStorePayEnabled && !GlobalState.webPayEnabled && !GlobalState.oppoPayEnabled && !GlobalState.vivoPayEnabled) {
            TSdkCallback cb = callback;
            if (null != cb) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_FAIL, null, "没有支付方式，请联系运营"));
            }
            ToastUtils.showShort("没有支付方式，请联系运营");
            return;
        }
        // The order is recorded before routing, whether the dialog opens or startPay runs.
        PayManager.getInstance().recordOrder(info);
        if (info.getLevel() >= GlobalState.limitLevel && GlobalState.limitLevel > 0) {
            if ((GlobalState.googlePayEnabled && GlobalState.webPayEnabled) || (GlobalState.vivoPayEnabled && GlobalState.webPayEnabled)) {
                PayDialog dialog = new PayDialog(activity);
                dialog.setPayInfo(info);
                dialog.show();
            } else {
                startPay(info);
            }
        } else {
            startPay(info);
        }
    }

    @Override
    public void querySkuDetails() {
        if (callback == null) {
            Log.d("tuling", "callback can not null");
            return;
        }
        PayManager.getInstance().querySkuDetails(pid, callback);
    }

    @Override
    public void showFloatStore(boolean visible) {
        if (null != floatWindowManager) {
            floatWindowManager.setStoredVisible(visible);
        }
    }

    @Override
    public void upGradeRole(RoleData data) {
        UserManager.getInstance().setRole(data);
        LogUtils.d("upGradeRole  role -->" + data.toString());
        PayInfo info = new PayInfo();
        info.setSid(data.getSid());
        info.setRoleName(data.getName());
        info.setPid(pid);
        info.setLevel(data.getLevel());
        info.setRoleId(data.getRoleId());
        info.setRemark("".equals(data.getRemark()) || TextUtils.isEmpty(data.getRemark()) ? "a" : data.getRemark());
        info.setChannel_mark(data.getChannel_mark());
        PayManager.getInstance().recordOrder(info);
        TrackManager.getInstance().trackToService(data);
    }

    @Override
    public void userLogin(Activity activity) {
        this.activity = activity;
        if (prefs == null) {
            initDependencies(activity);
        }
        if (needsRelogin) {
            startLogin(0);
        } else if (null != prefs) {
            startLogin(prefs.getInt("login_type", 0));
        } else {
            startLogin(0);
        }
    }

    @Override
    public void userLogout() {
        hideFloatWindow();
        loggedIn = false;
        sessionActive = false;
        needsRelogin = true;
        UserManager.getInstance().setRole(null);
        if (null != callback) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_LOGOUT, null, "logout success"));
        }
    }

    @Override
    public void userSwitch(Activity activity) {
        if (loggedIn) {
            ActionManager.getInstance().clear();
            sessionActive = false;
            hideFloatWindow();
            loggedIn = false;
            if (null != callback) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_SWITCH_ACCOUNT_SUCCESS, null, "switch success"));
            }

            needsRelogin = true;
            userLogin(activity);
        } else {
            if (null != callback) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_SWITCH_ACCOUNT_FAIL, null, "please login"));
            }
        }
    }
}
