/*
 * Parses the JSON reply of a multi-file upload into a ResponseData, then relays success, failure
 * and progress to an ApiCallback, posting each call to the UI thread of TSdkCore's activity.
 */
package com.elrerix.sdk.oversea.core.http;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.client.listener.AbstractRequestListener;
import com.elrerix.sdk.oversea.core.http.client.model.ProgressInfo;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class MultiUploadCallback extends AbstractRequestListener {

  final ApiCallback callback;

  MultiUploadCallback(ApiClient apiClient, ApiCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onSuccess(final Response response) {
    LogUtils.d("onSuccess -->" + response);
    String json = "";
    // Any exception while reading the body, including a missing body, leaves json as "". The
    // JSONObject constructor below then rejects it, so the caller receives onFailure instead of
    // onSuccess.
    try {
      json = response.body().string();
      LogUtils.d(
          "onSuccessFilter  code--->" + response.code() + ",json--->" + json +
              "");
    } catch (Exception e) {
      e.printStackTrace();
    }
    try {
      final JSONObject object = new JSONObject(json);
      String data = "";
      // data holds the text of the data value only when that value is a JSON object; otherwise ""
      // is sent. A missing state becomes 0 and a missing msg becomes "" through optInt and
      // optString.
      JSONObject jsonObject = object.optJSONObject("data");
      if (jsonObject != null) {
        data = jsonObject.toString();
      }
      LogUtils.d("data : -->" + data);
      final String responseData = data;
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
        // Float division keeps the fraction: 512 of 2048 bytes gives 0.25 * 100 = 25, where
        // integer division would give 0 until the upload ends.
        callback.onUIProgress((int) ((float) info.getCurrent() / info.getTotal() * 100));
      }
    });
  }
}
