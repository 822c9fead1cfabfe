package com.elrerix.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Intent;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.InternalAPI;
import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.channel.ChannelFactory;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.OrderData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.SkuData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.pay.TLSdkAbsPay;
import com.elrerix.sdk.oversea.core.pay.TRPayType;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;
import com.elrerix.sdk.oversea.google_v3.pay.GoogleIabPay;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pays through the PAY channel of each pay type (Google's is GoogleIabPay), or on the web order
 * page. Every payment starts with an order on the server. Results go to the game's callback.
 */
public class PayManager {
    private static PayManager instance;
    /**
     * The last order data the game recorded, which the float ball's top-up uses.
     */
    private PayInfo payInfo;
    private final Set<TLSdkAbsPay> started = new HashSet<>();
    private RoleData googleRole;

    private PayManager() {
    }

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    /**
     * Keeps the order data. Google pay also gets the role once it changes, and with it delivers
     * the purchases left unconsumed.
     */
    public void recordOrder(PayInfo info) {
        payInfo = info;
        RoleData role = UserManager.getInstance().getRoleData();
        Activity activity = TSdkCore.getInstance().activity;
        if (GlobalState.googlePayEnabled && role != null && role != googleRole && activity != null) {
            GoogleIabPay google = googlePay(activity);
            if (google != null) {
                googleRole = role;
                google.setRoleData(activity, role);
            }
        }
    }

    /**
     * Null before the game recorded any.
     */
    public PayInfo getPayInfo() {
        return payInfo;
    }

    /**
     * Creates the order, then pays it with the type's channel; Web opens the order's page. A
     * failed order is reported as 5009, a type without a channel as 5002.
     */
    public void pay(final Activity activity, final PayInfo info, final TRPayType type) {
        final TSdkCallback callback = TSdkCore.getInstance().callback;
        createOrder(info.getPid(), info.getSid(), info.getRemark(), info.getRoleName(), info.getProductId(), info.getCost(),
                info.getChannel_mark(), info.getCurrency(), info.getRoleId(), new TSdkCallback() {
                    @Override
                    public void onResult(SDKResult result) {
                        if (result.code != SDKStatusCode.SDK_PAY_ADD_ORDER_SUCCESS) {
                            ToastUtils.showShort(result.msg);
                            report(callback, result);
                            return;
                        }
                        OrderData order = new Gson().fromJson(result.data, OrderData.class);
                        if (type == TRPayType.Web) {
                            openOrderPage(activity, order, info);
                            return;
                        }
                        TLSdkAbsPay channel = payChannel(activity, type);
                        if (channel == null) {
                            report(callback, new SDKResult(SDKStatusCode.SDK_PAY_FAIL, null, "Unsupported pay channel: " + type));
                        } else {
                            channel.pay(activity, order, callback);
                        }
                    }
                });
    }

    /**
     * Like the float ball's top-up: the order's page in WebActivity, which checks the order when
     * it closes. The ball is hidden meanwhile.
     */
    private void openOrderPage(Activity activity, OrderData order, PayInfo info) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", order.getUrl());
        intent.putExtra("uid", order.getUid());
        intent.putExtra("order", order.getOrder_id());
        intent.putExtra("type", WebActivity.TYPE_PAY_ORDER);
        intent.putExtra("s_id", info.getSid());
        intent.putExtra("name", info.getRoleName());
        intent.putExtra("productId", info.getProductId());
        activity.startActivity(intent);
        TSdkCore.getInstance().hideFloatWindow();
    }

    /**
     * Asks the server for an order of the logged-in account (addApiOrder). Answers 5008 with the
     * OrderData JSON, or 5009 with the reason. amount may be null when the player chooses it on
     * the order page.
     */
    public void createOrder(int pid, int sid, String remark, String roleName, String productId, String amount,
                            String channelMark, String currency, String roleId, final TSdkCallback callback) {
        LoginData login = UserManager.getInstance().getLoginData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", login == null ? "" : login.getUid());
        params.put("account", login == null ? "" : login.getAccount());
        params.put("p_id", "" + pid);
        params.put("s_id", "" + sid);
        params.put("remark", remark);
        params.put("role_name", roleName);
        params.put("role_id", roleId);
        params.put("product_id", productId == null ? "" : productId);
        params.put("amount", amount == null ? "" : amount);
        params.put("currency", currency == null ? "" : currency);
        params.put("channel_mark", channelMark);
        ApiClient.getInstance().postFiltered(ApiUrl.API_ADD_ORDER, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_ADD_ORDER_SUCCESS, response.getData(), "add order success"));
                } else {
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_ADD_ORDER_FAIL, null, response.getMsg()));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                callback.onResult(new SDKResult(SDKStatusCode.SDK_PAY_ADD_ORDER_FAIL, null, error.getMessage()));
            }
        });
    }

    /**
     * Answers 5013 with the area of the player's Google Play country.
     */
    public void getArea(TSdkCallback callback) {
        GoogleIabPay google = googlePay(TSdkCore.getInstance().activity);
        if (google == null) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_GET_AREA, "Europe", "查询成功"));
        } else {
            google.getArea(callback);
        }
    }

    /**
     * Answers 5011 with the server's products (game_commodity) as Google Play details them, or
     * 5012.
     */
    public void querySkuDetails(int pid, final TSdkCallback callback) {
        LogUtils.d("querySkuDetails pid -->" + pid);
        InternalAPI.postGoogleQuerySkuDetails(new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                GoogleIabPay google = googlePay(TSdkCore.getInstance().activity);
                if (result.code != SDKStatusCode.SDK_QUERY_SKU_SUCCESS || google == null) {
                    callback.onResult(result);
                    return;
                }
                List<SkuData> skuDatas;
                try {
                    skuDatas = new Gson().fromJson(result.data, new TypeToken<List<SkuData>>() {
                    }.getType());
                } catch (JsonSyntaxException e) {
                    // The server's list was empty, which InternalAPI leaves as an unclosed "[".
                    callback.onResult(new SDKResult(SDKStatusCode.SDK_QUERY_SKU_FAIL, null, "no products"));
                    return;
                }
                google.querySkuDetails(skuDatas, callback);
            }
        });
    }

    /**
     * The type's PAY channel, given init the first time; null when the config has none.
     */
    private TLSdkAbsPay payChannel(Activity activity, TRPayType type) {
        TLSdkAbsPay channel = (TLSdkAbsPay) ChannelFactory.create(type.name(), "PAY");
        if (channel != null && started.add(channel)) {
            channel.init(activity, TSdkCore.getInstance().callback);
        }
        return channel;
    }

    private GoogleIabPay googlePay(Activity activity) {
        return (GoogleIabPay) payChannel(activity, TRPayType.Google);
    }

    private void report(TSdkCallback callback, SDKResult result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
