/*
 * Builds the parameter maps that ApiClient sends, logs requests, and wraps an ApiCallback in
 * string-parsed callbacks. prepareParams signs the caller's map and returns a new trimmed copy
 * that includes the sign; normalizeParams makes the same copy without signing. The three callback
 * factories differ only in which ApiCallback success method receives the code and body string. All
 * of them send errors to onFailureFilter and call the ApiCallback directly instead of posting to a
 * UI thread.
 */
package com.elrerix.sdk.oversea.core.http;

import android.text.TextUtils;

import com.elrerix.sdk.oversea.core.floatwindow.utils.ParamSigner;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.client.callback.ParsedCallback;
import com.elrerix.sdk.oversea.core.http.client.parser.StringParser;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.Md5Util;

import java.util.HashMap;
import java.util.Map;

public class RequestUtils {

  public static ParsedCallback<String> createArrayCallback(final ApiCallback callback) {
    ParsedCallback<String> stringParsedCallback =
        new ParsedCallback<String>(new StringParser()) {
          @Override
          public void onSuccess(int code, String rspString) {
            callback.onSuccessArrayFilter(code, rspString);
          }

          @Override
          public void onError(Throwable throwable) {
            callback.onFailureFilter(throwable);
          }
        };
    return stringParsedCallback;
  }

  /**
   * Order matters: addSignature runs first, putting timestamp into the caller's map and sign into
   * the copy. The caller's entries are copied afterwards, so a caller key named sign would replace
   * the computed value. The signed string is built from the values as passed, before null becomes
   * "null" and before trimming.
   */
  public static HashMap<String, String> prepareParams(HashMap<String, String> params) {
    HashMap<String, String> tmpMap = new HashMap<>();
    addSignature(tmpMap, params);

    if (params != null) {
      for (Map.Entry<String, String> kv : params.entrySet()) {
        // Null values become the text "null" so that the trim pass below never meets a null.
        if (kv.getValue() == null) {
          tmpMap.put(kv.getKey(), "null");
        } else {
          tmpMap.put(kv.getKey(), kv.getValue());
        }
      }
    }
    for (Map.Entry<String, String> kv : tmpMap.entrySet()) {
      kv.setValue(kv.getValue().trim());
    }
    return tmpMap;
  }

  /**
   * Writes two debug lines. The first is a multi-line block with url, headers, params and data.
   * The second joins the url and params with &, so url u with a=1 gives u&a=1&.
   */
  public static void logRequest(
      String url, HashMap<String, String> header, HashMap<String, String> params, String... data) {
    StringBuilder sb = new StringBuilder();
    StringBuilder logsb = new StringBuilder();
    if (!TextUtils.isEmpty(url)) {
      sb.append("url -> " + url + "\n");
      logsb.append(url + "&");
    }

    if (header != null && header.size() > 0) {
      sb.append("header ==>> \n");
      for (Map.Entry<String, String> kv : header.entrySet()) {

        sb.append(kv.getKey() + "=" + kv.getValue() + "\n");
      }
    }

    if (params != null && params.size() > 0) {
      sb.append("param ==>> \n");
      for (Map.Entry<String, String> kv : params.entrySet()) {

        sb.append(kv.getKey() + "=" + kv.getValue() + "\n");
        logsb.append(kv.getKey() + "=" + kv.getValue() + "&");
      }
    }

    if (data != null && data.length > 0) {
      // Every data item except the last ends with a newline, so the block has no trailing empty
      // line.
      for (int i = 0; i < data.length - 1; i++) {
        sb.append(data[i] + "\n");
      }
      sb.append(data[data.length - 1]);
    }

    LogUtils.d("api_request : " + sb.toString());
    LogUtils.d("api_request : " + logsb.toString());
  }

  // Adds a timestamp to the params and puts the upper-case MD5 of the signed string into tmpMap.
  private static void addSignature(HashMap<String, String> tmpMap, HashMap<String, String> params) {
    // The timestamp goes into the caller's own map before signing, so it is part of the signed
    // string and is also sent, because prepareParams copies that map afterwards.
    params.put("timestamp", System.currentTimeMillis() + "");
    String sign = new ParamSigner().buildSignString(params);
    sign = sign.replaceAll(" ", "+");
    String md5sign = Md5Util.md5(sign);
    md5sign = md5sign.toUpperCase();
    tmpMap.put("sign", md5sign);
  }

  public static ParsedCallback<String> createFilterCallback(final ApiCallback callback) {
    ParsedCallback<String> stringParsedCallback =
        new ParsedCallback<String>(new StringParser()) {
          @Override
          public void onSuccess(int code, String rspString) {
            callback.onSuccessFilter(code, rspString);
          }

          @Override
          public void onError(Throwable throwable) {
            callback.onFailureFilter(throwable);
          }
        };
    return stringParsedCallback;
  }

  public static HashMap<String, String> normalizeParams(HashMap<String, String> params) {
    HashMap<String, String> tmpMap = new HashMap<>();
    if (params != null) {
      for (Map.Entry<String, String> kv : params.entrySet()) {
        if (kv.getValue() == null) {
          tmpMap.put(kv.getKey(), "null");
        } else {
          tmpMap.put(kv.getKey(), kv.getValue());
        }
      }
    }
    for (Map.Entry<String, String> kv : tmpMap.entrySet()) {
      kv.setValue(kv.getValue().trim());
    }
    return tmpMap;
  }

  public static ParsedCallback<String> createTextCallback(final ApiCallback callback) {
    ParsedCallback<String> stringParsedCallback =
        new ParsedCallback<String>(new StringParser()) {
          @Override
          public void onSuccess(int code, String rspString) {
            callback.onSuccessText(code, rspString);
          }

          @Override
          public void onError(Throwable throwable) {
            callback.onFailureFilter(throwable);
          }
        };
    return stringParsedCallback;
  }
}
