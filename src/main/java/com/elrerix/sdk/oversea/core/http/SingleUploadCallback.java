/*
 * Does for a single-file upload what MultiUploadCallback does for several: the body text is parsed
 * as JSON, and its data object, state and msg become a ResponseData. Errors and progress are
 * passed on to the ApiCallback.
 */
package com.elrerix.sdk.oversea.core.http;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.client.listener.AbstractRequestListener;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import okhttp3.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a single-file upload response into a ResponseData. Every callback method runs on the
 * activity's UI thread.
 */
class SingleUploadCallback extends AbstractRequestListener {

  final ApiCallback callback;

  SingleUploadCallback(ApiClient apiClient, ApiCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(final Response response) {
    LogUtils.d("onSuccess -->" + response);
    String json = "";
    // If reading the body throws IOException, json stays "", the JSONObject constructor rejects
    // it, and the caller receives onFailure with that JSONException.
    try {
      json = response.body().string();
      LogUtils.d(
          "onSuccessFilter  code--->" + response.code() + ",json--->" + json + "");
    } catch (IOException e) {
      e.printStackTrace();
    }
    try {
      final JSONObject object = new JSONObject(json);
      JSONObject jsonObject = object.optJSONObject("data");
      String data = "";
      if (jsonObject != null) {
        data = jsonObject.toString();
      }
      LogUtils.d("data : -->" + data);
      final String responseData = data;
      // response, object and responseData are final so the posted Runnable can read them later on
      // the UI thread. The HTTP status from response.code() is passed alongside the body's own
      // state field.
      TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          callback.onSuccess(response.code(),
              new ResponseData(object.optInt("state"), responseData, object.optString("msg")));
        }
      });
    } catch (JSONException e) {
      e.printStackTrace();
      TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          callback.onFailure(e);
        }
      });
    }
  }

  @Override
  public void onError(final Exception e) {
    TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        callback.onFailure(e);
      }
    });
  }

  @Override
  public void onProgress(final ProgressInfo info) {
    TSdkCore.getInstance().activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Percent of bytes sent: 300 of 1200 gives 25, because the float cast keeps the fraction
        // before scaling.
        callback.onUIProgress((int) ((float) info.getCurrent() / info.getTotal() * 100));
      }
    });
  }
}
