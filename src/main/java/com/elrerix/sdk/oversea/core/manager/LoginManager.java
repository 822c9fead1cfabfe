/*
 * Runs the SDK's four login paths: account and password, one-key device login, and Google or
 * Facebook through a TSdkCore channel followed by a backend call. Each backend success stores a
 * LoginData in UserManager and answers the caller's LoginCallback with the string from
 * buildLoginResult and a login type code. Logins are also reported to TrackManager.
 * loginWithThirdParty, oneKeyLogin and login each keep their own in-progress flag, but all three
 * share one lastClickTime. googleLogin and facebookLogin have no guard of their own;
 * loginWithThirdParty calls them once the channel has returned a uid and name.
 */
package com.elrerix.sdk.oversea.core.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.common.SDKConstants;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.RespondTransData;
import com.elrerix.sdk.oversea.core.common.entity.User;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.KeyIdManager;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * These type codes are passed both to LoginCallback.onSuccess and to
     * TrackManager.trackLoginEvent.
     */
    public static int LOGIN_TYPE_NORMAL = 1;
    public static int LOGIN_TYPE_FACEBOOK = 2;
    public static int LOGIN_TYPE_GOOGLE = 3;
    public static int LOGIN_TYPE_ONE_KEY = 4;

    private static LoginManager instance;
    /**
     * Maps the backend data string straight onto LoginData in login and oneKeyLogin. The
     * third-party paths fill LoginData by hand instead.
     */
    private Gson gson = new Gson();

    /**
     * Set to the start time of whichever guarded login began most recently. The three in-progress
     * checks read this same value.
     */
    private long lastClickTime = 0;
    /**
     * Each flag is set when its login starts. It is cleared when the request answers, or by a
     * repeat call within 500 ms.
     */
    private boolean isLoginInProgress = false;
    private boolean isThirdPartyLoginInProgress = false;
    private boolean isOneKeyLoginInProgress = false;

    private LoginManager() {

    }

    /**
     * The lock covers only the check-and-create. The return is outside it, which is fine because
     * the reference is assigned once.
     */
    public static LoginManager getInstance() {
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager();
            }
        }

        return instance;
    }

    /**
     * Pulls only uid and token out of the response data into a RespondTransData, and returns its
     * toString. If the data is not JSON, the object is returned without those fields set.
     */
    private String buildLoginResult(ResponseData response) {
        RespondTransData respondTransData = new RespondTransData();
        try {
            JSONObject jsonObject = new JSONObject(response.getData());
            respondTransData.setUid(jsonObject.optString("uid"));
            respondTransData.setToken(jsonObject.optString("token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return respondTransData.toString();
    }

    /**
     * Starts a Google or Facebook login through TSdkCore.loginWithChannel. The channel's uid, name
     * and email are then forwarded to the matching backend login.
     */
    public void loginWithThirdParty(final Activity activity, final String channelName, final LoginCallback callback) {
        // A login is already running: show the wait hint instead of starting another
        if (isThirdPartyLoginInProgress) {
            // Example: a first call at t=0 sets the flag. A second call at t=300 ms clears the
            // flag and zeroes lastClickTime, so a third call starts a new login. A second call at
            // t=800 ms only shows the hint and leaves the flag set.
            if (System.currentTimeMillis() - lastClickTime < 500) {
                isThirdPartyLoginInProgress = false;
                lastClickTime = 0;
            }
            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        isThirdPartyLoginInProgress = true;
        lastClickTime = System.currentTimeMillis();
        TSdkCore.getInstance().loginWithChannel(activity, channelName, new TSdkCallback() {
            @Override
            public void onResult(SDKResult result) {
                // Cleared for every channel result, before the code is even examined.
                isThirdPartyLoginInProgress = false;
                LogUtils.d("callback", "onSuccess ,date-->" + result);
                switch (result.code) {
                    case SDKStatusCode.SDK_LOGIN_SUCCESS:
                        try {
                            JSONObject jsonObject = new JSONObject(result.data);
                            String uid = jsonObject.optString("uid");
                            String name = jsonObject.optString("name");
                            String email = jsonObject.optString("email");

                            // Both uid and name must be present. email may be empty and is still
                            // sent.
                            if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(name)) {
                                callback.onFail(result.msg);
                            } else {
                                HashMap<String, String> params = new HashMap<>();
                                params.put("uid", uid);
                                params.put("name", name);
                                params.put("email", email);

                                // Only the exact string "Google" selects the Google backend. Any
                                // other channel name goes to facebookLogin.
                                if ("Google".equals(channelName)) {
                                    googleLogin(params, email, callback);
                                    // Tracking fires right after the backend request is posted. It
                                    // is recorded whether or not that request later succeeds.
                                    Map<String, Object> dataMap = new HashMap<>();
                                    dataMap.put("account", uid);
                                    TrackManager.getInstance().trackLoginEvent(LOGIN_TYPE_GOOGLE, dataMap);
                                } else {
                                    facebookLogin(params, email, callback);
                                    Map<String, Object> dataMap = new HashMap<>();
                                    dataMap.put("account", uid);
                                    TrackManager.getInstance().trackLoginEvent(LOGIN_TYPE_FACEBOOK, dataMap);
                                }
                            }
                        } catch (JSONException e) {
                            // If the channel data is not JSON, the stack trace is printed and the
                            // callback gets neither onSuccess nor onFail.
                            e.printStackTrace();
                        }

                        break;
                    case SDKStatusCode.SDK_LOGIN_FAIL:
                        callback.onFail(result.msg);
                        break;
                    // A cancel is reported as a failure carrying a localized message. Status codes
                    // not listed here produce no callback at all.
                    case SDKStatusCode.SDK_LOGIN_CANCEL:
                        callback.onFail(ResourcesUtils.getString("tuling_sdk_login_cancel", activity));
                        break;
                }
            }
        });
    }

    /**
     * Logs in or registers by device id alone. The backend may return a generated account and
     * password.
     */
    public void oneKeyLogin(Context context, final LoginCallback callback) {
        if (isOneKeyLoginInProgress) {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                isOneKeyLoginInProgress = false;
                lastClickTime = 0;
            }
            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        isOneKeyLoginInProgress = true;
        lastClickTime = System.currentTimeMillis();
        String keyId = new KeyIdManager(context).getKeyId();
        LogUtils.d("keyId -->" + keyId);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("equipmentId", keyId);
        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            paramsMap.put("lang", SDKConstants.SDK_LANGUAGE);
        }
        // The returned map replaces the local one, so the request sends whatever addCommonParams
        // yields.
        paramsMap = ApiClient.getInstance().addCommonParams(paramsMap);

        ApiClient.getInstance().postFiltered(ApiUrl.API_USER_ONE_KEY_LOGIN, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + response);
                // The flag is reset first, so it is cleared even when no callback follows.
                isOneKeyLoginInProgress = false;
                // When TSdkCore has no callback set, the response is dropped. UserManager is then
                // left unchanged and neither LoginCallback method runs.
                if (TSdkCore.getInstance().callback != null) {
                    if (response.getRet() == 1) {
                        LoginData loginData = gson.fromJson(response.getData(), LoginData.class);
                        UserManager.getInstance().setLoginData(loginData);
                        String respondTransData = buildLoginResult(response);

                        // A password is saved only when the server returned one.
                        if (!TextUtils.isEmpty(loginData.getPwd())) {
                            UserManager.getInstance().saveAccount(loginData.getAccount(), loginData.getPwd());
                        }

                        Map<String, Object> dataMap = new HashMap<>();
                        dataMap.put("account", loginData.getAccount());
                        TrackManager.getInstance().trackLoginEvent(LOGIN_TYPE_ONE_KEY, dataMap);

                        // Example: a non-empty pwd reports type 4 (LOGIN_TYPE_ONE_KEY). An empty
                        // pwd reports type 1 (LOGIN_TYPE_NORMAL).
                        callback.onSuccess(respondTransData, TextUtils.isEmpty(loginData.getPwd()) ? LOGIN_TYPE_NORMAL : LOGIN_TYPE_ONE_KEY);
                    } else {
                        callback.onFail(response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                isOneKeyLoginInProgress = false;
                callback.onFail(e.getMessage());
            }
        });
    }


    /**
     * Replays the account stored under the late_account preference. If that preference is empty,
     * the callback is never invoked. Otherwise the call goes through login and so is subject to
     * login's in-progress guard.
     */
    public void autoLogin(final LoginCallback callback) {
        String lateAccount = TSdkCore.getInstance().prefs.getString("late_account", "");
        if (!TextUtils.isEmpty(lateAccount)) {
            User user = UserManager.getInstance().getUser(lateAccount);
            if (user != null) {
                login(user.getAccount(), user.getPwd(), callback);
            } else {
                callback.onFail("account == null");
            }

        }
    }


    /**
     * Posts act and pwd to API_USER_LOGIN. On success it stores the returned LoginData, and only
     * then reports type 1.
     */
    public void login(final String account, final String password, final LoginCallback callback) {
        if (isLoginInProgress) {
            if (System.currentTimeMillis() - lastClickTime < 500) {
                isLoginInProgress = false;
                lastClickTime = 0;
            }

            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_wait", TSdkCore.getInstance().activity));
            return;
        }
        isLoginInProgress = true;
        lastClickTime = System.currentTimeMillis();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("act", account);
        paramsMap.put("pwd", password);

        if (!TextUtils.isEmpty(SDKConstants.SDK_LANGUAGE)) {
            paramsMap.put("lang", SDKConstants.SDK_LANGUAGE);
        }

        paramsMap = ApiClient.getInstance().addCommonParams(paramsMap);

        ApiClient.getInstance().postFiltered(ApiUrl.API_USER_LOGIN, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                isLoginInProgress = false;
                LogUtils.d("callback", "onSuccess code-->" + code + ",date-->" + response);
                if (response.getRet() == 1) {
                    LoginData loginData = gson.fromJson(response.getData(), LoginData.class);
                    UserManager.getInstance().setLoginData(loginData);
                    // Saves the credentials exactly as the caller typed them, not values read from
                    // the response.
                    UserManager.getInstance().saveAccount(account, password);

                    String respondTransData = buildLoginResult(response);
                    // The caller is notified before the login is tracked. This is the reverse of
                    // the order used in oneKeyLogin.
                    callback.onSuccess(respondTransData, LOGIN_TYPE_NORMAL);
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("account", loginData.getAccount());
                    TrackManager.getInstance().trackLoginEvent(LOGIN_TYPE_NORMAL, dataMap);

                } else {
                    callback.onFail(response.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable e) {
                isLoginInProgress = false;
                callback.onFail(e.getMessage());
            }
        });
    }


    /**
     * Posts the channel identity to API_FACEBOOK_LOGIN. On ret 1 it builds LoginData by hand from
     * the response, using the email the channel supplied rather than one from the server.
     */
    public void facebookLogin(HashMap<String, String> paramsMap, final String email, final LoginCallback callback) {
        paramsMap = ApiClient.getInstance().addCommonParams(paramsMap);
        ApiClient.getInstance().postFiltered(ApiUrl.API_FACEBOOK_LOGIN, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getData());
                        String account = jsonObject.optString("account");
                        String uid = jsonObject.optString("uid");
                        String fb_status = jsonObject.optString("fb_status");
                        String name = jsonObject.optString("name");
                        String accountStatus = jsonObject.optString("account_status");
                        String pwds = jsonObject.optString("pwds");
                        LoginData loginData = new LoginData();
                        loginData.setAccount(account);
                        loginData.setUid(uid);
                        loginData.setName(name);
                        loginData.setBind_status(fb_status);
                        // facebookLogin always sets bind_channel 1, and googleLogin sets 2.
                        loginData.setBind_channel(1);
                        loginData.setEmail(email);
                        loginData.setPwd(pwds);
                        loginData.setAccount_status(accountStatus);

                        UserManager.getInstance().setLoginData(loginData);
                        String respondTransData = buildLoginResult(response);
                        callback.onSuccess(respondTransData, LOGIN_TYPE_FACEBOOK);

                    } catch (JSONException e) {
                        // Unparseable data on a ret of 1 prints the trace and calls no callback
                        // method.
                        e.printStackTrace();
                    }

                } else {
                    callback.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    /**
     * Same flow as facebookLogin, except it posts to API_GOOGLE_LOGIN, reads the status from
     * google_status, and sets bind_channel 2.
     */
    public void googleLogin(HashMap<String, String> paramsMap, final String email, final LoginCallback callback) {
        paramsMap = ApiClient.getInstance().addCommonParams(paramsMap);
        ApiClient.getInstance().postFiltered(ApiUrl.API_GOOGLE_LOGIN, paramsMap, new ApiCallback() {
            @Override
            public void onSuccess(int code, ResponseData response) {
                if (response.getRet() == 1) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response.getData());
                        String account = jsonObject.optString("account");
                        String uid = jsonObject.optString("uid");
                        String google_status = jsonObject.optString("google_status");
                        String name = jsonObject.optString("name");
                        String accountStatus = jsonObject.optString("account_status");
                        String pwds = jsonObject.optString("pwds");

                        LoginData loginData = new LoginData();
                        loginData.setAccount(account);
                        loginData.setUid(uid);
                        loginData.setName(name);
                        loginData.setBind_status(google_status);
                        loginData.setBind_channel(2);
                        loginData.setEmail(email);
                        loginData.setPwd(pwds);
                        loginData.setAccount_status(accountStatus);
                        UserManager.getInstance().setLoginData(loginData);

                        String respondTransData = buildLoginResult(response);
                        callback.onSuccess(respondTransData, LOGIN_TYPE_GOOGLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.onFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onFail(e.getMessage());
            }
        });
    }

    /**
     * data is the buildLoginResult string. loginType is one of the LOGIN_TYPE codes above.
     */
    public interface LoginCallback {
        void onSuccess(String data, int loginType);

        void onFail(String msg);
    }

}
