package com.elrerix.sdk.oversea.core.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login result handed to the game.
 */
public class RespondTransData {
    private String uid;
    private String token;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The JSON object {"uid", "token"} the game parses.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("token", token);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
