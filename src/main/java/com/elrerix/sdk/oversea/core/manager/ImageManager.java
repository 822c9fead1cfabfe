/*
 * Fetches and uploads a role's picture through the server API and loads bitmaps with Glide.
 * downloadImage posts the role's ids, reads a picture path with a status and a remark from the
 * reply, then loads the bitmap and hands it to the caller with that status. uploadImage sends a
 * file with the same ids and returns the full picture URL, while loadRoleImage builds the picture
 * URL from pid, sid and roleId with no API call. Results and errors reach the caller through
 * TSdkFileCallback, and server errors also show a toast.
 */
package com.elrerix.sdk.oversea.core.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.elrerix.sdk.oversea.core.api.TSdkFileCallback;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageManager {

    private static ImageManager instance;

    private ImageManager() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String path = (String) msg.obj;
                    if (!TextUtils.isEmpty(path)) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (callback != null) {
                            callback.onLoad(bitmap, 1, "get success");
                        }
                    }
                }
            }
        };
    }

    public static ImageManager getInstance() {
        synchronized (ImageManager.class) {
            if (instance == null) {
                instance = new ImageManager();
            }
        }
        return instance;
    }

    /**
     * Holds the callback from the most recent downloadImage call; DownloadImgCallback keeps its
     * own copy for the request it serves.
     */
    private TSdkFileCallback callback;


    public void clearGlideCache(Activity activity) {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // separate thread for the disk cache.
        Glide.get(activity).clearMemory();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(activity).clearDiskCache();
            }
        }).start();
    }

    /**
     * Needs a logged-in user, because uid is read from the login data.
     */
    public void downloadImage(Activity activity, int pid, int sid, String roleId, TSdkFileCallback callback) {
        LoginData loginData = UserManager.getInstance().getLoginData();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", loginData.getUid());
        paramsMap.put("role_id", roleId);
        // Numeric ids are sent as strings, e.g. pid 12 becomes "12".
        paramsMap.put("p_id", pid + "");
        paramsMap.put("s_id", sid + "");
        paramsMap.put("type", "0");
        this.callback = callback;
        ApiClient.getInstance().postFiltered(ApiUrl.API_DOWNLOAD_IMG, paramsMap, new DownloadImgCallback(activity, callback));
    }

    /**
     * Static, so it holds no manager reference; it keeps the activity for Glide.with and the
     * callback for this request.
     */
    static class DownloadImgCallback extends ApiCallback {

        final TSdkFileCallback callback;
        final Activity activity;

        DownloadImgCallback(Activity activity, TSdkFileCallback callback) {
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onFailure(Throwable e) {
            ToastUtils.showShort(e.getMessage());
            if (callback != null) callback.onFail(e.getMessage());
        }

        @Override
        public void onSuccess(int statusCode, ResponseData response) {
            // A ret of 1 means success. Any other value shows the server message as a toast and
            // passes it to onFail.
            if (response.getRet() == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(response.getData());
                    // optString and optInt return defaults instead of throwing when a key is
                    // missing, so only data that is not a JSON object reaches the catch.
                    String pic = jsonObject.optString("pic");
                    int code = jsonObject.optInt("status");
                    String remark = jsonObject.optString("remark");
                    LogUtils.d("pic -->" + ApiUrl.API_BASE_URL+pic + "\n" + "status -->" + code + "\n+remark:" + remark);
                    // The path is appended directly to the base URL, so a pic of "/x.jpg" yields
                    // the base URL followed by "/x.jpg".
                    String imgUrl = ApiUrl.API_BASE_URL + pic;

                    // The server's status and remark ride along in the target, so onLoad reports
                    // them instead of a fixed 1. A failed load reaches onFail.
                    Glide.with(activity).asBitmap().load(imgUrl).into(new ImageTarget(code, remark));

                } catch (JSONException e) {
                    // If the data is not valid JSON, the error is logged and goes to onFail.
                    e.printStackTrace();
                    LogUtils.d("报错="+e.getMessage());
                    if (callback != null) callback.onFail(e.getMessage());
                }
            } else {
                ToastUtils.showShort(response.getMsg());
                if (callback != null) callback.onFail(response.getMsg());
            }
        }

        /**
         * An inner class, so it reports through the enclosing DownloadImgCallback's callback.
         */
        class ImageTarget extends SimpleTarget<Bitmap> {

            final int code;
            final String remark;

            ImageTarget(int code, String remark) {
                this.code = code;
                this.remark = remark;
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                LogUtils.d("执行onResourceReady");
                if (callback != null){
                    LogUtils.d("callback != null");
                    callback.onLoad(resource, code, remark);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // Every Glide failure here reaches the caller with the same fixed message.
                if (callback != null) callback.onFail("get fail");
            }
        }
    }

    /**
     * Sends the same identifying fields as downloadImage but does not change the stored callback
     * field.
     */
    public void uploadImage(Activity activity, int pid, int sid, String roleId, File file, TSdkFileCallback callback) {
        LoginData loginData = UserManager.getInstance().getLoginData();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", loginData.getUid());
        paramsMap.put("role_id", roleId);
        paramsMap.put("p_id", pid + "");
        paramsMap.put("s_id", sid + "");
        paramsMap.put("type", "0");
        ApiClient.getInstance().uploadFile(ApiUrl.API_UPLOAD_IMG, paramsMap, file, new ApiCallback() {
            @Override
            public void onFailure(Throwable e) {
                ToastUtils.showShort(e.getMessage());
                if (callback != null) callback.onFail(e.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, ResponseData response) {
                if (response.getRet() == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getData());
                        String pic = jsonObject.optString("pic");
                        int code = jsonObject.optInt("status");
                        LogUtils.d("pic -->" + pic + "\n" + "status -->" + code);
                        // The caller receives the full URL, base URL plus pic, together with the
                        // server status.
                        if (callback != null) callback.onSuccess(ApiUrl.API_BASE_URL + pic, code);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) callback.onFail(e.getMessage());
                    }
                } else {
                    ToastUtils.showShort(response.getMsg());
                    if (callback != null) callback.onFail(response.getMsg());
                }
            }

            @Override
            public void onUIProgress(int progress) {
                super.onUIProgress(progress);
            }
        });
    }

    public void loadRoleImage(Activity activity, int pid, int sid, String roleId, TSdkFileCallback callback) {
        // For example, pid 3, sid 7 and roleId "r1" give the base URL followed by
        // "/upload/images/3/7/3_7_r1.jpg".
        String imageUrl = ApiUrl.API_BASE_URL + "/upload/images/" + pid + "/" + sid + "/" + pid + "_" + sid + "_" + roleId + ".jpg";
        LogUtils.d("role url->"+imageUrl);
        Glide.with(activity)
                .asBitmap()
                .load(imageUrl)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        e.printStackTrace();
                        if (callback != null){
                            // A 404 is reported with a fixed review message. Any other failure
                            // passes Glide's own message. Glide keeps the HTTP status in the root
                            // cause, not in its own message.
                            Throwable cause = e.getRootCauses().isEmpty() ? null : e.getRootCauses().get(0);
                            if (cause instanceof HttpException && ((HttpException) cause).getStatusCode() == 404){
                                callback.onFail("图片审核没通过");
                            }else{
                                callback.onFail(e.getMessage());
                            }
                        }
                        // Returning false leaves the failure unhandled here, so Glide goes on to
                        // notify the target, which does not override onLoadFailed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets the bitmap reach the target below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Success always reports code 1 and a fixed message, unlike downloadImage,
                        // which passes the server's status and remark.
                        if (callback != null) callback.onLoad(resource, 1, "get success");
                    }
                });
    }
}
