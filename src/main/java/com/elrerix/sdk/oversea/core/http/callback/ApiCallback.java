package com.elrerix.sdk.oversea.core.http.callback;

import com.elrerix.sdk.oversea.core.http.entity.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives a server answer. RequestUtils hands the raw body to the *Filter methods, which read
 * the envelope {"ret" (or "state"), "msg", "data"} into a ResponseData and call onSuccess; a body
 * that is not a JSON object, and any transport error, reach onFailure.
 */
public abstract class ApiCallback {

    public abstract void onSuccess(int code, ResponseData response);

    public abstract void onFailure(Throwable error);

    /**
     * The "data" member is an object; getData() is its JSON text.
     */
    public void onSuccessFilter(int code, String body) {
        onEnvelope(code, body);
    }

    /**
     * The "data" member is an array; getData() is its JSON text.
     */
    public void onSuccessArrayFilter(int code, String body) {
        onEnvelope(code, body);
    }

    /**
     * A plain-text answer: the whole body is the data.
     */
    public void onSuccessText(int code, String body) {
        onSuccess(code, new ResponseData(1, body, ""));
    }

    public void onFailureFilter(Throwable error) {
        onFailure(error);
    }

    /**
     * Upload progress in percent.
     */
    public void onUIProgress(int percent) {
    }

    private void onEnvelope(int code, String body) {
        JSONObject object;
        try {
            object = new JSONObject(body);
        } catch (JSONException e) {
            onFailure(e);
            return;
        }
        // A missing or null "data" is passed on as "".
        Object data = object.opt("data");
        String dataText = data == null || data == JSONObject.NULL ? "" : data.toString();
        int ret = object.has("ret") ? object.optInt("ret") : object.optInt("state");
        onSuccess(code, new ResponseData(ret, dataText, object.optString("msg")));
    }
}
