/*
 * Sends the SDK's HTTP calls through one shared client whose timeouts are set when the singleton
 * is first built. Each post or upload method passes the caller's map through RequestUtils to get
 * the map actually sent, logs it, then queues an asynchronous request. Posts hand the response to
 * a string callback from RequestUtils, and uploads hand it to one of the two upload listeners.
 * addCommonParams only fills device and channel fields into a given map, and none of the request
 * methods here call it.
 */
package com.elrerix.sdk.oversea.core.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.KeyIdManager;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.client.HttpClientProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class ApiClient {

  /**
   * Set once by createInstance under the class lock and never cleared afterwards.
   */
  private static ApiClient instance;

  private ApiClient() {
    // Replaces the shared client with one rebuilt from it using the 10 s and 15 s values. The
    // constructor is private and only createInstance calls it, so this runs once per process.
    HttpClientProvider.setClient(
        HttpClientProvider.getClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build());
  }

  /**
   * Returns the lazily created instance. The unlocked null check is the fast path, and
   * createInstance repeats the check under the class lock.
   */
  public static ApiClient getInstance() {
    if (instance == null) {
      return createInstance();
    }
    return instance;
  }

  private static ApiClient createInstance() {
    synchronized (ApiClient.class) {
      if (instance == null) {
        instance = new ApiClient();
      }
    }
    return instance;
  }

  /**
   * Writes the common fields into the caller's map and returns that same map, so existing keys
   * with these names are overwritten. It reads activity, pid and channelMark from TSdkCore, so
   * that object must already hold them.
   */
  public HashMap<String, String> addCommonParams(HashMap<String, String> params) {
    KeyIdManager keyIdManager = new KeyIdManager(TSdkCore.getInstance().activity);

    params.put("p_id", TSdkCore.getInstance().pid + "");
    params.put("channel_mark", TSdkCore.getInstance().channelMark);
    params.put("mobile_model", Build.MODEL.trim());
    params.put("mobile_imei", keyIdManager.getKeyId());
    params.put("mobile_ver", Build.VERSION.INCREMENTAL.trim());
    params.put("mobile_sys", "Android");
    params.put("mobile_sys_ver", Build.VERSION.RELEASE);
    params.put("channel", "Android");
    params.put("sdk_version", "2.2.5");

    SharedPrefsHelper sharedPrefsHelper = new SharedPrefsHelper("tr_sdk_config");
    String adId =
        sharedPrefsHelper.getString("mobile_aid", "");
    // mobile_aid is added only when the value stored under tr_sdk_config is non-empty; a missing
    // key yields the default "" and leaves the field out.
    if (!TextUtils.isEmpty(adId)) {
      params.put("mobile_aid", adId);
    }
    return params;
  }

  /**
   * Signs and copies the params, sends a successful body to onSuccessFilter and errors to
   * onFailureFilter. Signing also adds a timestamp entry to the caller's own map.
   */
  public void postFiltered(String url, HashMap<String, String> params, ApiCallback callback) {
    HashMap<String, String> requestParams = RequestUtils.prepareParams(params);

    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newPostRequest()
        .url(url)
        .params(requestParams)
        .enqueue(RequestUtils.createFilterCallback(callback));
  }

  public void uploadFiles(
      String url, HashMap<String, String> params, ApiCallback callback, File... files) {
    HashMap<String, String> requestParams = RequestUtils.prepareParams(params);

    // Null entries are dropped before naming, so numbering stays contiguous: files (a, null, b)
    // become pic1=a and pic2=b. If every file is null, the files array is empty.
    ArrayList<File> fileArrayList = new ArrayList<>();
    for (int i = 0; i < files.length; i++) {
      if (files[i] != null) {
        fileArrayList.add(files[i]);
      }
    }

    Pair<String, File>[] namedFiles = new Pair[fileArrayList.size()];

    // Non-null files are sent as pic1, pic2, ...
    for (int i = 0; i < fileArrayList.size(); i++) {
      namedFiles[i] = new Pair<>("pic" + (i + 1), fileArrayList.get(i));
    }

    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newMultipartRequest()
        .url(url)
        .params(requestParams)
        .files(namedFiles)
        .enqueue(new MultiUploadCallback(this, callback));
  }

  /**
   * Sends one file part named pic, and SingleUploadCallback parses the reply.
   */
  public void uploadFile(
      String url, HashMap<String, String> params, File file, ApiCallback callback) {
    HashMap<String, String> requestParams = RequestUtils.prepareParams(params);

    Pair<String, File>[] namedFiles = new Pair[1];
    namedFiles[0] = new Pair<>("pic", file);

    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newMultipartRequest()
        .url(url)
        .params(requestParams)
        .files(namedFiles)
        .enqueue(new SingleUploadCallback(this, callback));
  }

  /**
   * Same signed post as postFiltered, but a successful body goes to onSuccessArrayFilter.
   */
  public void postArray(String url, HashMap<String, String> params, ApiCallback callback) {
    HashMap<String, String> requestParams = RequestUtils.prepareParams(params);
    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newPostRequest()
        .url(url)
        .params(requestParams)
        .enqueue(RequestUtils.createArrayCallback(callback));
  }

  /**
   * normalizeParams adds no timestamp or sign, so this request carries only the caller's keys,
   * with nulls written as "null" and values trimmed.
   */
  public void postNormalized(String url, HashMap<String, String> params, ApiCallback callback) {
    HashMap<String, String> requestParams = RequestUtils.normalizeParams(params);

    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newPostRequest()
        .url(url)
        .params(requestParams)
        .enqueue(RequestUtils.createArrayCallback(callback));
  }

  /**
   * Signed post whose body is delivered through onSuccessText.
   */
  public void postText(String url, HashMap<String, String> params, ApiCallback callback) {
    HashMap<String, String> requestParams = RequestUtils.prepareParams(params);

    RequestUtils.logRequest(url, null, requestParams);

    HttpClientProvider.newPostRequest()
        .url(url)
        .params(requestParams)
        .enqueue(RequestUtils.createTextCallback(callback));
  }
}
