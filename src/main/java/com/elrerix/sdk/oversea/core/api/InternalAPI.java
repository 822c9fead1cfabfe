/*
 * Static helpers that other SDK modules call to reach core state and the backend. They read pid,
 * channel mark and login data from the core singletons, post payment requests for Vivo, Google and
 * OneStore, query Google SKU details, and keep per-order payloads in a shared-preferences file.
 * Network calls go through ApiClient and report back through the callback passed in, so results
 * arrive asynchronously. Every payment post sends pId and channel_mark, and adds lang only when a
 * language is set.
 */
package com.elrerix.sdk.oversea.core.api;

import android.app.Activity;
import android.text.TextUtils;

import com.elrerix.sdk.oversea.core.common.SDKConstants;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.PurchaseData;
import com.elrerix.sdk.oversea.core.common.entity.SkuData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.state.GlobalState;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.util.HashMap;

public class InternalAPI {

    public static void runOnUIThread(Runnable runnable) {
        TSdkCore.getInstance().runOnMainThread(runnable);
    }

    public static String getPid() {
        // Concatenating with an empty string turns the int pid into text; for example, 1024
        // becomes "1024".
        return TSdkCore.getInstance().pid + "";
    }

    public static String getChannelMark() {
        return TSdkCore.getInstance().channelMark;
    }

    public static LoginData getLoginData() {
        return UserManager.getInstance().getLoginData();
    }

    public static void postGoogleQuerySkuDetails(final TSdkCallback sdkCallback) {
        HashMap<String, String> params = new HashMap<>();
        // These values are fixed for every query: pay style "3" and currency USD.
        params.put("p_id", ""+TSdkCore.getInstance().pid);
        params.put("paystyle", "3");
        params.put("currency", "USD");

        ApiClient.getInstance().postArray(ApiUrl.API_GOOGLE_QUERY, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {

                // ret 1 marks success. Any other ret, and any transport failure reaching
                // onFailure, yields SDK_QUERY_SKU_FAIL with null data, which SDKResult stores as
                // the text "null".
                if (response.getRet() == 1) {
                    JsonArray jsonArray = new JsonParser().parse(response.getData()).getAsJsonArray();

                    Gson gson = new Gson();
                    StringBuilder dataArray = new StringBuilder();
                    dataArray.append("[");
                    // Each array element is mapped to SkuData and its toString output is appended,
                    // with commas between elements and "]" after the last, so two elements give
                    // "[a,b]".
                    for (int i = 0; i < jsonArray.size(); i++) {
                        SkuData skuData = gson.fromJson(jsonArray.get(i), SkuData.class);
                        if (i == jsonArray.size() - 1) {
                            dataArray.append(skuData.toString() + "]");
                        } else {
                            dataArray.append(skuData.toString() + ",");
                        }

                    }
                    sdkCallback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_SUCCESS, dataArray.toString(), "查询成功"));
                } else {
                    sdkCallback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_FAIL, null, "查询失败"));

                }
            }

            @Override
            public void onFailure(Throwable error) {
                sdkCallback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_FAIL, null, "查询失败"));
            }
        });
    }

    public static void postVivoRequest(PurchaseData purchaseData, ApiCallback paymentCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", purchaseData.getOrderId());
        params.put("currency", purchaseData.getCurrency());
        params.put("cost", purchaseData.getCost());
        // The Vivo request sends only order, currency, cost, pid and product; unlike the Google
        // and OneStore posts, it carries no signature fields.
        params.put("pId", ""+purchaseData.getPid());
        params.put("productId", ""+purchaseData.getGoodsId());
        params.put("channel_mark", getChannelMark());
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postFiltered(ApiUrl.API_VIVO_PAY, params, paymentCallback);
    }

    public static void postGoogleRequest(PurchaseData purchaseData, ApiCallback paymentCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", purchaseData.getGoodsId());
        params.put("orderId", purchaseData.getOrderId());
        params.put("currency", purchaseData.getCurrency());
        params.put("cost", purchaseData.getCost());
        params.put("pId", ""+purchaseData.getPid());
        // Signature and signatureData hold the purchase's signature and its original JSON.
        // payorderId holds the value of getGg_orderId, sent next to the SDK's own orderId.
        params.put("Signature", purchaseData.getSignature());
        params.put("signatureData", purchaseData.getOriginalJson());
        params.put("payorderId", purchaseData.getGg_orderId());
        params.put("channel_mark", getChannelMark());
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postFiltered(ApiUrl.API_GOOGLE_PAY, params, paymentCallback);
    }

    /**
     * Builds the same parameter set as postGoogleRequest; the only difference is that it posts to
     * the OneStore payment URL.
     */
    public static void postOneStoreRequest(PurchaseData purchaseData, ApiCallback paymentCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("productId", purchaseData.getGoodsId());
        params.put("orderId", purchaseData.getOrderId());
        params.put("currency", purchaseData.getCurrency());
        params.put("cost", purchaseData.getCost());
        params.put("pId", ""+purchaseData.getPid());
        params.put("Signature", purchaseData.getSignature());
        params.put("signatureData", purchaseData.getOriginalJson());
        params.put("payorderId", purchaseData.getGg_orderId());
        params.put("channel_mark", getChannelMark());
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)){
            params.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        ApiClient.getInstance().postFiltered(ApiUrl.API_ONE_STORE_PAY, params, paymentCallback);
    }

    /**
     * Uses GlobalState.oneStoreKey when no OneStore config is loaded.
     */
    public static String getOneStoreKey() {
        // initData wins whenever the core has one, even if its key is empty.
        // GlobalState.oneStoreKey is read only while initData is null.
        if (TSdkCore.getInstance().initData != null)
            return TSdkCore.getInstance().initData.getOnestorekey();
        else return GlobalState.oneStoreKey;
    }

    /**
     * Generic post for callers with their own URL and parameters, using the same filtered post as
     * the payment requests.
     */
    public static void postRequest(String url, HashMap<String, String> params, ApiCallback apiCallback) {
        ApiClient.getInstance().postFiltered(url, params, apiCallback);
    }

    public static void savePayload(Activity activity, String orderID, String message) {
        // Payloads live in the "OS_PAY_INFO" preferences, keyed by order id, so saving twice for
        // one order overwrites the earlier message.
        SharedPrefsHelper helper = new SharedPrefsHelper(activity, "OS_PAY_INFO");
        helper.putString(orderID, message);
    }

    public static String getPayload(Activity activity, String orderID) {
        SharedPrefsHelper helper = new SharedPrefsHelper(activity, "OS_PAY_INFO");
        // null is passed as the default for an order that has no saved payload.
        return helper.getString(orderID, null);
    }

    public static void removePayload(Activity activity, String orderID) {
        SharedPrefsHelper helper = new SharedPrefsHelper(activity, "OS_PAY_INFO");
        // Deletes only this order's entry; payloads for other orders stay.
        helper.remove(orderID);
    }
}
