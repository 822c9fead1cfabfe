/*
 * Fetches the strategy categories for this game and channel when the dialog reports it is ready,
 * and fills the DialogView with them. The request goes through ApiClient.postArray. Gson parses
 * the data of a ret 1 answer into StrategyData items. Any other ret, or a transport error, goes to
 * view.onFail.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import com.elrerix.sdk.oversea.core.common.entity.StrategyData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.DialogView;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.StrategyCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the game's strategy categories (params "p_id", "channel_mark").
 */
public class StrategyCallbackImpl implements StrategyCallback {
    private final DialogView view;

    public StrategyCallbackImpl(DialogView view) {
        this.view = view;
    }

    @Override
    public void onReady() {
        HashMap<String, String> params = new HashMap<>();
        // pid is sent as its decimal text and channelMark as it is.
        params.put("p_id", TSdkCore.getInstance().pid + "");
        params.put("channel_mark", TSdkCore.getInstance().channelMark);
        ApiClient.getInstance().postArray(ApiUrl.API_GAME_LIST, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() != 1) {
                    view.onFail(response.getMsg());
                    return;
                }
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds StrategyData objects rather than generic maps.
                ArrayList<StrategyData> list = new Gson().fromJson(response.getData(), new TypeToken<ArrayList<StrategyData>>() {
                }.getType());
                // Gson returns null for null or empty input; the view then gets an empty list and
                // never null.
                view.setStrategyList(list == null ? new ArrayList<StrategyData>() : list);
            }

            @Override
            public void onFailure(Throwable error) {
                view.onFail(error.getMessage());
            }
        });
    }
}
