package com.elrerix.sdk.oversea.core.http.callback;

import com.elrerix.sdk.oversea.core.http.entity.ResponseData;

import org.json.JSONException;

/**
 * An answer whose data matters only when the server accepts (ret 1): the data goes to onData; a
 * refused answer, a failed request and data that doesn't parse go to onFail with their message.
 */
public abstract class DataCallback extends ApiCallback {

    public abstract void onData(String data) throws JSONException;

    public abstract void onFail(String msg);

    /**
     * A refused answer (ret other than 1): by default a failure with the server's message.
     */
    public void onRefused(int ret, String msg) {
        onFail(msg);
    }

    @Override
    public void onSuccess(int code, ResponseData response) {
        if (response.getRet() != 1) {
            onRefused(response.getRet(), response.getMsg());
            return;
        }
        try {
            onData(response.getData());
        } catch (JSONException e) {
            onFail(e.getMessage());
        }
    }

    @Override
    public void onFailure(Throwable error) {
        onFail(error.getMessage());
    }
}
