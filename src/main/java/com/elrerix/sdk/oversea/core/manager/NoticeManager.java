/*
 * Loads the notice list for a product and channel, and exposes whether any notices exist through
 * GlobalState.noticeState. requestNotices posts to API_NOTICE_LIST; parseNotices replaces the
 * notices list and reports whether it is non-empty. After any answered request, the float window
 * is refreshed to match the new state. showNoticeDialog opens a NoticeDialog on a URL built from
 * TSdkCore's pid and channel mark.
 */
package com.elrerix.sdk.oversea.core.manager;

import android.os.Bundle;

import com.elrerix.sdk.oversea.core.common.entity.NoticeData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.dialog.NoticeDialog;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

public class NoticeManager {

    private static NoticeManager instance;
    /**
     * Shared with callers: getNotices returns this same list, which parseNotices clears and
     * refills in place.
     */
    private ArrayList<NoticeData> notices = new ArrayList<>();

    private NoticeManager() {

    }

    public static NoticeManager getInstance() {
        synchronized (NoticeManager.class) {
            if (instance == null) {
                instance = new NoticeManager();
            }

            return instance;
        }
    }

    /**
     * The data must be a JSON array. Each element is mapped onto a NoticeData by Gson.
     */
    private boolean parseNotices(String data) {
        LogUtils.d("NoticeDataList -->" + data);
        notices.clear();
        JsonArray noticesJson = new JsonParser().parse(data).getAsJsonArray();
        Gson gson = new Gson();
        for (JsonElement curNotice : noticesJson) {
            NoticeData noticeData = gson.fromJson(curNotice, NoticeData.class);
            notices.add(noticeData);
        }

        // An empty array leaves the list empty and returns false.
        return notices.size() > 0;
    }

    /**
     * Takes pid as text, unlike InitManager.init, which takes an int.
     */
    public void requestNotices(String pid, String channelMark) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p_id", pid);
        paramsMap.put("channel_mark", channelMark);

        ApiClient.getInstance().postNormalized(ApiUrl.API_NOTICE_LIST, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                // 3 when notices are available, 1 otherwise
                if (response.getRet() == 1) {
                    if (parseNotices(response.getData())) {
                        GlobalState.noticeState = 3;
                    } else {
                        GlobalState.noticeState = 1;
                    }

                } else {
                    GlobalState.noticeState = 1;
                }

                // Runs for every answered request, whatever ret is. On a transport failure neither
                // noticeState nor the float window is touched.
                FloatWindowManager.getInstance().refreshItemVisibility();
            }

            @Override
            public void onFailure(Throwable e) {
            }
        });
    }


    /**
     * Callers see later refills, because this is the live list rather than a copy.
     */
    public ArrayList<NoticeData> getNotices() {
        return notices;
    }

    public void showNoticeDialog() {
        Bundle data = new Bundle();
        // Appends TSdkCore's stored pid and channelMark, not the values last passed to
        // requestNotices.
        data.putString("url", ApiUrl.API_NOTICE + "&p_id=" + TSdkCore.getInstance().pid + "&channel_mark=" + TSdkCore.getInstance().channelMark);
        NoticeDialog dialog = new NoticeDialog(TSdkCore.getInstance().activity, data);
        dialog.show();
    }

}
