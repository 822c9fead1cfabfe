/*
 * Posts gift-list and gift-claim requests for a game id and user id and turns the replies into
 * IGiftView calls. Both requests share the p_id/uid parameter map and the GiftCallback base, which
 * sends every failure message to view.onFail; each request only supplies how to read its data
 * string.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import com.elrerix.sdk.oversea.core.common.entity.GiftData;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.DataCallback;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.IGiftPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.IGiftView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Gift requests (params "p_id", "uid", and "id" for the gift claimed).
 */
public class GiftPresenter implements IGiftPresenter {
    private final IGiftView view;

    public GiftPresenter(IGiftView view) {
        this.view = view;
    }

    @Override
    public void loadGifts(int pid, String uid) {
        ApiClient.getInstance().postArray(ApiUrl.API_GET_GIFT, params(pid, uid), new GiftCallback() {
            @Override
            public void onData(String data) {
                // The reply is parsed with Gson as a JSON array of GiftData; a null result becomes
                // an empty list, so the view never gets null.
                ArrayList<GiftData> gifts = new Gson().fromJson(data, new TypeToken<ArrayList<GiftData>>() {
                }.getType());
                view.showGifts(gifts == null ? new ArrayList<GiftData>() : gifts);
            }
        });
    }

    @Override
    public void receiveGift(int pid, String uid, final String id) {
        HashMap<String, String> params = params(pid, uid);
        params.put("id", id);
        ApiClient.getInstance().postFiltered(ApiUrl.API_GIFT_CODE, params, new GiftCallback() {
            @Override
            public void onData(String data) throws JSONException {
                JSONObject object = new JSONObject(data);
                // code is required, and getString throws JSONException when it is missing;
                // next_time is optional, and optString gives an empty string when it is absent.
                view.onGiftReceived(id, object.getString("code"), object.optString("next_time"));
            }
        });
    }

    private HashMap<String, String> params(int pid, String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", pid + "");
        params.put("uid", uid);
        return params;
    }

    private abstract class GiftCallback extends DataCallback {
        @Override
        public void onFail(String msg) {
            view.onFail(msg);
        }
    }
}
