/*
 * Queries whether a web order was paid and reports the outcome both as a toast and to a
 * WebPageView. The response is treated as successful only if ret is 1 and the data's "status" is
 * 1. Each other outcome goes through showError. That covers a different ret, another status,
 * unparsable data and a network failure.
 */
package com.elrerix.sdk.oversea.core.mvp.presenter.impl;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPageView;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPresenter;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Checks a web order's status (params "uid", "order_id"; data {"status": 1 paid, 0 not}) and
 * tells the user whether it was paid.
 */
public class WebPresenterImpl implements WebPresenter {
    /**
     * Used only to look up the result strings.
     */
    private final Activity activity;
    private final WebPageView view;

    public WebPresenterImpl(Activity activity, WebPageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void queryOrder(String uid, String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("order_id", orderId);
        ApiClient.getInstance().postFiltered(ApiUrl.API_QUERY_ORDER_STATUS, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // When ret is not 1, the data is not parsed and the server's message is shown
                // instead.
                if (response.getRet() != 1) {
                    showError(response.getMsg());
                    return;
                }
                try {
                    // optInt yields 0 when "status" is missing or not numeric, so such an order is
                    // reported as not paid.
                    if (new JSONObject(response.getData()).optInt("status") == 1) {
                        // The same text is both toasted and passed to the view as content.
                        String msg = ResourcesUtils.getString("tuling_sdk_pay_success", activity);
                        ToastUtils.showShort(msg);
                        view.onShowContent(msg);
                    } else {
                        showError(ResourcesUtils.getString("tuling_sdk_text_pay_cancel", activity));
                    }
                } catch (JSONException e) {
                    // Malformed data reports the parser's message as the error.
                    showError(e.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                showError(error.getMessage());
            }
        });
    }

    /**
     * Every failure is both toasted and sent to the view.
     */
    private void showError(String msg) {
        ToastUtils.showShort(msg);
        view.onShowError(msg);
    }
}
