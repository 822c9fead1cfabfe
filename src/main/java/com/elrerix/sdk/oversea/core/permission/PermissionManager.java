package com.elrerix.sdk.oversea.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.sdk.oversea.core.api.SDKStatusCode;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.elrerix.sdk.oversea.core.api.TSdkCallback;
import com.elrerix.sdk.oversea.core.callback.RequestCodeOffset;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks Android for the permissions added to it and answers 1005 when all are granted, 1006 when
 * one is denied. The 1006 answer carries the denied permissions as data and their descriptions
 * as message.
 */
public class PermissionManager {
    private static PermissionManager instance;
    private static final int REQUEST_CODE = RequestCodeOffset.Permission.toRequestCode();

    private final List<PermissionWrapper> wrappers = new ArrayList<>();
    private final List<PermissionWrapper> asked = new ArrayList<>();
    private TSdkCallback callback;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    public void addPermissionWrappers(List<PermissionWrapper> list) {
        wrappers.addAll(list);
    }

    public void clearCache() {
        wrappers.clear();
    }

    /**
     * Asks only for the permissions not granted yet; with none missing it answers 1005 at once.
     * Otherwise the answer follows Android's, through onRequestPermissionsResult.
     */
    public void requestPermissions(Activity activity, TSdkCallback callback) {
        asked.clear();
        for (PermissionWrapper wrapper : wrappers) {
            if (ContextCompat.checkSelfPermission(activity, wrapper.permission) != PackageManager.PERMISSION_GRANTED) {
                asked.add(wrapper);
            }
        }
        if (asked.isEmpty()) {
            callback.onResult(new SDKResult(SDKStatusCode.SDK_REQUEST_PERMISSION_SUCCESS, null, "permissions granted"));
            return;
        }
        this.callback = callback;
        String[] permissions = new String[asked.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = asked.get(i).permission;
        }
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /**
     * Results for other request codes are not this manager's and are ignored.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                for (PermissionWrapper wrapper : asked) {
                    if (wrapper.permission.equals(permissions[i])) {
                        reasons.add(wrapper.description);
                    }
                }
            }
        }
        TSdkCallback cb = callback;
        callback = null;
        // An interrupted request comes back with no permissions at all: nothing was granted.
        if (denied.isEmpty() && permissions.length > 0) {
            cb.onResult(new SDKResult(SDKStatusCode.SDK_REQUEST_PERMISSION_SUCCESS, null, "permissions granted"));
        } else {
            cb.onResult(new SDKResult(SDKStatusCode.SDK_REQUEST_PERMISSION_FAIL, TextUtils.join(",", denied), TextUtils.join("\n", reasons)));
        }
    }
}
