/*
 * Sends analytics events to the SDK's TRACK channels and reports the entered role to the server.
 * eventTracking is the single path for events: it walks the channel names configured for "TRACK"
 * and passes the event to each one that matches. The login and pay helpers only fix the event
 * name, and login also adds "login_type". trackToService is separate and reads the login data kept
 * by UserManager.
 */
package com.elrerix.sdk.oversea.core.manager;

import com.elrerix.sdk.oversea.core.channel.ChannelFactory;
import com.elrerix.sdk.oversea.core.channel.TRChannelType;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.track.TRAbsTrack;
import com.elrerix.sdk.oversea.core.utils.ContextHolder;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the game's and the SDK's events to the TRACK channels, and the role to the server.
 */
public class TrackManager {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static TrackManager instance;

    private TrackManager() {
    }

    /**
     * Synchronized so that two threads making the first call at the same time still share one
     * instance.
     */
    public static synchronized TrackManager getInstance() {
        if (instance == null) {
            instance = new TrackManager();
        }
        return instance;
    }

    /**
     * Sends the event to every TRACK channel (AllChannel) or to the one named like the type.
     */
    public void eventTracking(TRChannelType type, String eventName, Map<String, Object> params) {
        // Only names configured under "TRACK" are reached, so a type whose name is not configured
        // sends nothing.
        for (String name : TSdkCore.getInstance().getChannelsForType("TRACK").keySet()) {
            // AllChannel matches every name. Any other type must match the channel key exactly by
            // its enum name.
            if (type == TRChannelType.AllChannel || type.name().equals(name)) {
                TRAbsTrack track = (TRAbsTrack) ChannelFactory.create(name, "TRACK");
                // A name the factory cannot build is skipped, and the remaining channels still
                // receive the event.
                if (track != null) {
                    track.eventTracking(ContextHolder.getContext(), eventName, params);
                }
            }
        }
    }

    /**
     * loginType: 1 account, 2 Facebook, 3 Google, 4 one-key. Sent as "af_login" with the data and
     * "login_type".
     */
    public void trackLoginEvent(int loginType, Map<String, Object> data) {
        // Copies data so the caller's map is left unchanged. Passing a null map throws here.
        Map<String, Object> params = new HashMap<>(data);
        // Replaces any "login_type" already present in data.
        params.put("login_type", loginType);
        eventTracking(TRChannelType.AllChannel, "af_login", params);
    }

    public void trackPayEvent(Map<String, Object> params) {
        eventTracking(TRChannelType.AllChannel, "af_revenue", params);
    }

    public void trackPayFailedEvent(Map<String, Object> params) {
        eventTracking(TRChannelType.AllChannel, "af_revenue_failed", params);
    }

    /**
     * Tells the server the role in game (goInGame); the answer is only logged.
     */
    public void trackToService(RoleData roleData) {
        LoginData login = UserManager.getInstance().getLoginData();
        HashMap<String, String> params = new HashMap<>();
        params.put("p_id", "" + TSdkCore.getInstance().pid);
        // Before a login the request still goes out, with an empty uid.
        params.put("uid", login == null ? "" : login.getUid());
        params.put("s_id", "" + roleData.getSid());
        params.put("role_id", roleData.getRoleId());
        params.put("role_name", roleData.getName());
        params.put("level", "" + roleData.getLevel());
        params.put("area_name", roleData.getAreaName());
        params.put("channel_mark", roleData.getChannel_mark());
        // The caller gets no result. A failure is only logged and the request is not retried.
        ApiClient.getInstance().postFiltered(ApiUrl.API_TRACK_ENTER_GAME, params, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                LogUtils.d("goInGame -->" + response);
            }

            @Override
            public void onFailure(Throwable error) {
                LogUtils.d("goInGame fail -->" + error.getMessage());
            }
        });
    }
}
