/*
 * Fetches the game's startup configuration from the backend and copies it into the static fields
 * of GlobalState. init builds the request parameters and posts them through ApiClient. On a
 * response with ret 1, parseInitData turns the data string into the initData field, and
 * applyInitData copies that into GlobalState before the caller's InitCallback is told of success.
 * Every outcome ends in exactly one InitCallback call per ApiCallback result: onSuccess or onFail.
 */
package com.elrerix.sdk.oversea.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elrerix.sdk.oversea.core.common.SDKConstants;
import com.elrerix.sdk.oversea.core.common.entity.InitData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.KeyIdManager;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.state.GlobalState;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InitManager {

    /**
     * Created lazily by getInstance. Every caller shares this one instance, including the
     * self-call in init's success path.
     */
    private static InitManager instance;

    /**
     * Replaced with a fresh InitData on every parseInitData call, so no value from an earlier
     * response survives into a later one.
     */
    private InitData initData;

    private InitManager() {
    }

    /**
     * The whole check-and-create runs under the class lock, so concurrent first calls still
     * produce a single instance.
     */
    public static InitManager getInstance() {
        synchronized (InitManager.class) {
            if (instance == null) {
                instance = new InitManager();
            }

            return instance;
        }
    }

    /**
     * Reads each known key with opt getters, which never throw. For a missing or non-numeric key
     * optInt gives 0, and for a missing key optString gives "".
     */
    private void parseInitData(String jsonData) {
        this.initData = new InitData();

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            this.initData.setIs_fan(jsonObject.optInt("is_fan"));
            this.initData.setIs_user(jsonObject.optInt("is_user"));
            this.initData.setIs_suspension(jsonObject.optInt("is_suspension"));
            this.initData.setIs_recharge(jsonObject.optInt("is_recharge"));
            this.initData.setIs_package(jsonObject.optInt("is_package"));

            this.initData.setIs_customer(jsonObject.optInt("is_customer"));
            this.initData.setIs_fb(jsonObject.optInt("is_fb"));
            this.initData.setIs_google(jsonObject.optInt("is_google"));
            this.initData.setIs_fanurl(jsonObject.optString("is_fanurl"));
            this.initData.setIs_screenshot(jsonObject.optInt("is_screenshot"));
            this.initData.setGame_name(jsonObject.optString("game_name"));
            this.initData.setV_type(jsonObject.optInt("v_type"));
            this.initData.setV_times(jsonObject.optString("v_times"));
            this.initData.setV_url(jsonObject.optString("v_url"));
            this.initData.setV_content(jsonObject.optString("v_content"));
            this.initData.setNotice_show_type(jsonObject.optInt("notice_show_type"));
            this.initData.setOnestorekey(jsonObject.optString("onestorekey"));
            this.initData.setIn_permission(jsonObject.optString("in_permission"));

            this.initData.setBack_img(jsonObject.optString("back_img"));
            this.initData.setIs_debug(jsonObject.optInt("is_debug"));
            this.initData.setIs_raider(jsonObject.optInt("is_raider"));
            try {
                // optString turns a JSON number into text, so both "limit_level":30 and
                // "limit_level":"30" yield 30. A missing key gives "", Integer.valueOf("") throws,
                // and limit_level keeps whatever InitData holds by default.
                this.initData.setLimit_level(Integer.valueOf(jsonObject.optString("limit_level")));

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here. Malformed data therefore leaves
            // initData as the fresh, unfilled InitData created above.
            e.printStackTrace();
        }

    }

    /**
     * Builds the parameter map and posts it to API_INIT. The result arrives asynchronously through
     * the ApiCallback below.
     */
    public void init(Context context, int pId, String channelMark, String game_version, InitCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        // The int is turned into text by concatenation, for example 1001 becomes "1001".
        paramsMap.put("p_id", "" + pId);
        paramsMap.put("channel_mark", channelMark);
        paramsMap.put("game_version", game_version);
        paramsMap.put("channel", "Android");
        // lang is sent only when a language has been configured. Otherwise the key is left out of
        // the request entirely.
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            paramsMap.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        // The device id comes from a KeyIdManager built on the activity held by TSdkCore, not on
        // the context passed to init.
        paramsMap.put("mobile_imei", new KeyIdManager(TSdkCore.getInstance().activity).getKeyId());

        ApiClient.getInstance().postFiltered(ApiUrl.API_INIT, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // ret 1 is the only success code. Any other ret is reported through onFail with
                // the server's message appended.
                if (response.getRet() == 1) {
                    parseInitData(response.getData());
                    if (initData != null) {
                        // GlobalState is filled before onSuccess fires, so the caller can read the
                        // new flags as soon as it is notified.
                        InitManager.getInstance().applyInitData(initData);
                        callback.onSuccess();
                    } else {
                        callback.onFail("init fail --> init data is null !!");
                    }
                } else {
                    callback.onFail("init fail -->" + response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Transport errors carry the Throwable's message, which may be null.
                callback.onFail("init fail -->" + e.getMessage());
            }
        });
    }

    /**
     * Copies the server flags into GlobalState. A field whose key was missing becomes 0 or ""
     * instead of keeping its earlier value, except updateContent and the five permission flags
     * below.
     */
    public void applyInitData(InitData initData) {
        GlobalState.fbLoginState = initData.getIs_fb();
        GlobalState.googleLoginState = initData.getIs_google();
        GlobalState.fansState = initData.getIs_fan();
        GlobalState.userCentreState = initData.getIs_user();
        GlobalState.floatBallState = initData.getIs_suspension();
        GlobalState.packageState = initData.getIs_package();
        GlobalState.serviceState = initData.getIs_customer();
        GlobalState.strategyState = initData.getIs_raider();
        GlobalState.fansPageUrl = initData.getIs_fanurl();
        GlobalState.gameName = initData.getGame_name();
        GlobalState.updateType = initData.getV_type();
        GlobalState.updateUrl = initData.getV_url();
        GlobalState.oneStoreKey = initData.getOnestorekey();
        GlobalState.updateTimes = initData.getV_times();
        GlobalState.rechargeState = initData.getIs_recharge();
        GlobalState.limitLevel = initData.getLimit_level();
        // debugMode is true only when is_debug is exactly 1. Any other value, including a
        // missing key, clears it.
        if (initData.getIs_debug() == 1) {
            GlobalState.debugMode = true;
        } else {
            GlobalState.debugMode = false;
        }
        // "0" means no content, and updateContent then keeps whatever it held before.
        if (!"0".equals(initData.getV_content())) {
            GlobalState.updateContent = initData.getV_content();
        }
        // Enabled payment channels arrive as a keyword list
        String in_permission = initData.getIn_permission();
        // Matching is by substring, so "googleplay" would also set googlePayEnabled. An empty or missing
        // list leaves all five flags unchanged.
        if (!TextUtils.isEmpty(in_permission)) {
            // Example: in_permission "web,google" sets webPayEnabled and googlePayEnabled to true,
            // and clears the onestore, oppo and vivo flags.
            if (in_permission.contains("web")) {
                GlobalState.webPayEnabled = true;
            } else {
                GlobalState.webPayEnabled = false;
            }
            if (in_permission.contains("google")) {
                GlobalState.googlePayEnabled = true;
            } else {
                GlobalState.googlePayEnabled = false;
            }
            if (in_permission.contains("onestore")) {
                GlobalState.oneStorePayEnabled = true;
            } else {
                GlobalState.oneStorePayEnabled = false;
            }
            if (in_permission.contains("oppo")) {
                GlobalState.oppoPayEnabled = true;
            } else {
                GlobalState.oppoPayEnabled = false;
            }
            if (in_permission.contains("vivo")) {
                GlobalState.vivoPayEnabled = true;
            } else {
                GlobalState.vivoPayEnabled = false;
            }
        }
    }


    /**
     * init reports through this interface, calling one of its two methods for each result it gets
     * from ApiClient.
     */
    public interface InitCallback {
        void onSuccess();

        void onFail(String msg);
    }


}
