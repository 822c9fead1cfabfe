/*
 * Exposes the SDK's public entry points to game code through one shared instance. Each method logs
 * a line under the "tuling" tag. Apart from isLogin and onActivityResult, each then forwards its
 * arguments unchanged to the TSdkCore singleton. onActivityResult goes to TLCallbackManager
 * instead, and isLogin reads a TSdkCore field rather than calling a method. No state is kept here
 * apart from the instance and the tag, so any required call order is left to TSdkCore.
 */
package com.elrerix.sdk.oversea.core.api;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.elrerix.sdk.oversea.core.callback.TLCallbackManager;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.permission.PermissionWrapper;
import com.elrerix.sdk.oversea.core.share.model.TRShareContent;

import java.util.Map;

/**
 * SDK 对外接口调用类
 */
public class TSdkAPI {
    /**
     * Instance field holding "tuling". Several methods pass that same literal directly instead, so
     * every line lands under one tag either way.
     */
    private String TAG = "tuling";

    /**
     * Private so the only way to get an instance is getInstance.
     */
    private TSdkAPI() {
    }

    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static TSdkAPI uniqueInstance;

    public static TSdkAPI getInstance() {
        // The class lock is taken on every call, not just the first, so two threads racing on
        // first use cannot create two instances.
        synchronized (TSdkAPI.class) {
            if (uniqueInstance == null) {
                uniqueInstance = new TSdkAPI();
            }
            return uniqueInstance;
        }
    }

    /**
     * Arguments are forwarded unchanged; TSdkCore decides how pid and
     * channelMark are used.
     */
    public void init(Activity context, int pid, String channelMark, TSdkCallback iTlCallback) {
        Log.d(TAG, "研发调用初始化接口");
        TSdkCore.getInstance().init(context,pid,channelMark, iTlCallback);
    }

    public void login(Activity context) {
        Log.d(TAG, "研发调用登录接口");
        TSdkCore.getInstance().userLogin(context);
    }

    public void pay(PayInfo gameMallPayInfo) {
        // The concatenation calls PayInfo's toString, so whatever it prints is written to the log
        // on every pay call.
        Log.d(TAG, "研发调用支付接口"+gameMallPayInfo);
        TSdkCore.getInstance().pay(gameMallPayInfo);
    }

    public void createRole(RoleData roleData) {
        Log.d(TAG, "研发调用创建角色接口");
        TSdkCore.getInstance().createRole(roleData);
    }

    public void enterGame(RoleData roleData) {
        Log.d(TAG, "研发调用进入游戏接口");
        TSdkCore.getInstance().enterGame(roleData);
    }

    public void userSwitch(Activity context) {
        Log.d(TAG, "研发调用切换账号接口");
        TSdkCore.getInstance().userSwitch(context);
    }

    public boolean isLogin() {
        Log.d(TAG, "研发调用判断是否登录接口");
        // Reads TSdkCore's loggedIn field directly, so the answer is only as current as TSdkCore
        // keeps that flag.
        if (TSdkCore.getInstance().loggedIn) {
            return true;
        }
        return false;
    }

    public void exitGame(Activity context) {
        Log.d(TAG, "研发调用退出游戏接口");
        // Does not end the game itself; it asks TSdkCore to show its exit dialog and leaves the
        // outcome to that code.
        TSdkCore.getInstance().showExitDialog(context);
    }

    public void onResume() {
        Log.d(TAG, "研发调用onResume接口");
        TSdkCore.getInstance().onResume();
    }

    public void onStop() {
        Log.d(TAG, "研发调用onStop接口");
        TSdkCore.getInstance().onStop();
    }

    public void onDestory() {
        Log.d(TAG, "研发调用onDestory接口");
        TSdkCore.getInstance().onDestory();
    }

    public boolean onKeyDown(Activity context,int keyCode, KeyEvent event) {
        Log.d("tuling", "研发调用onKeyDown接口");
        // The boolean from TSdkCore is handed back unchanged so the caller can return it from its
        // own onKeyDown.
        return TSdkCore.getInstance().onKeyDown(context,keyCode, event);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "研发调用onActivityResult接口");
        // Routed to TLCallbackManager rather than TSdkCore; its boolean result is returned as is.
        return TLCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void refreshRoleImg(Activity context) {
        Log.d("tuling", "研发调用刷新头像接口");
        // Only clears the image cache through TSdkCore; no new image is fetched here.
        TSdkCore.getInstance().clearImageCache(context);
    }

    public void upLoadImg(Activity activity, int sid, String roleId, TSdkFileCallback iTlFileCallback){
        Log.d("tuling", "研发调用上传头像接口");
        // Starts an image pick rather than uploading directly; the sid, roleId and callback are
        // passed along to pickImage.
        TSdkCore.getInstance().pickImage(activity, sid, roleId,iTlFileCallback);
    }

    public void getHeadBitmap(Activity activity, int sid, String roleId, TSdkFileCallback iTlFileCallback){
        Log.d("tuling", "研发调用下载头像接口");
        TSdkCore.getInstance().getHeadBitmap(activity, sid, roleId,iTlFileCallback);
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "研发调用权限运行时授权结果接口");
        TSdkCore.getInstance().handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void addGameInitPermission(PermissionWrapper... permissions) {
        Log.d(TAG, "研发调用添加权限接口");
        // Varargs may arrive empty; the array is handed to addPermissions as received.
        TSdkCore.getInstance().addPermissions(permissions);
    }

    public void getArea(TSdkCallback iTlCallback) {
        Log.d("tuling", "研发调用谷歌的支付地区接口");
        TSdkCore.getInstance().getArea(iTlCallback);
    }

    public void getRegion(TSdkCallback callback) {
        Log.d("tuling", "研发调用获取区域接口");
        TSdkCore.getInstance().getRegion(callback);
    }

    public void upGradeRole(RoleData roleData) {
        Log.d(TAG, "研发调用升级角色接口");
        TSdkCore.getInstance().upGradeRole(roleData);
    }

    public void getRoleImg(Activity activity, int sid, String roleId, TSdkFileCallback iTlFileCallback){
        Log.d("tuling", "研发调用获取角色图片接口");
        TSdkCore.getInstance().getRoleImg(activity, sid, roleId,iTlFileCallback);
    }

    public void checkSelfPermissions(Activity activity,TSdkCallback call,PermissionWrapper... permissions) {
        Log.d("tuling", "研发调用检查权限接口");
        // Despite the method name, this forwards to requestPermissions, with the callback and
        // permission array passed through.
        TSdkCore.getInstance().requestPermissions(activity, call,permissions);
    }

    public void deleteAccount(String uid,String account) {
        Log.d("tuling", "研发调用删除角色接口");
        TSdkCore.getInstance().deleteAccount(uid,account);
    }

    public void showNoticeDialog(Activity activity) {
        Log.d("tuling", "研发调用活动接口");
        // Forwards to fetchActivityNotice; the dialog itself is not built here.
        TSdkCore.getInstance().fetchActivityNotice(activity);
    }

    public void userLogout() {
        Log.d("tuling", "研发调用退出账号接口");
        TSdkCore.getInstance().userLogout();
    }

    public void querySkuDetails() {
        Log.d("tuling", "研发调用查询商品接口");
        TSdkCore.getInstance().querySkuDetails();
    }

    public void eventTracking(TRChannelType eventPlatform, String eventName, Map<String, Object> eventValue) {
        Log.d("tuling", "研发调用上报数据接口"+eventName);
        TSdkCore.getInstance().trackEvent(eventPlatform, eventName, eventValue);
    }

    public void share(Activity activity,String shareInterfaceID, TRShareContent shareContent) {
        Log.d("tuling", "研发调用分享接口");
        TSdkCore.getInstance().share(activity,shareInterfaceID,shareContent);
    }
}
