package com.elrerix.sdk.oversea.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.File;

/**
 * Lets the player take a photo or pick one from the album. The result comes back to the
 * activity under TAKE_PHOTO_CALLBACK or PICK_PHOTO_CALLBACK (register a Callback for it with
 * TLCallbackManager); CROP_CALLBACK is the request code of the crop screen that follows.
 */
public class ImagePicker {
    public static final int TAKE_PHOTO_CALLBACK = 0x7b01;
    public static final int PICK_PHOTO_CALLBACK = 0x7b02;
    public static final int CROP_CALLBACK = 0x7b03;

    /**
     * Where the camera writes the last photo (a MediaStore entry), or the album's pick on
     * Android 10 and up.
     */
    public static Uri cameraUri;
    /**
     * The file of the last photo below Android 10; null above, where only cameraUri reaches it.
     */
    public static String cameraPath;

    /**
     * Shows the choice of camera or album. Without the camera permission, choosing the camera
     * asks for it again under requestCode instead of opening it.
     */
    public static void open(final Activity activity, final int requestCode) {
        String[] items = {ResourcesUtils.getString("tuling_sdk_take_photo", activity),
                ResourcesUtils.getString("tuling_sdk_pick_photo", activity)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 1) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, PICK_PHOTO_CALLBACK);
                } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
                } else {
                    takePhoto(activity);
                }
            }
        }).show();
    }

    /**
     * The camera writes into a new MediaStore entry, so no file Uri leaves the app. Below
     * Android 10 the entry is given its file, which becomes cameraPath.
     */
    private static void takePhoto(Activity activity) {
        String name = "tsdk_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            cameraPath = null;
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            cameraPath = new File(dir, name).getAbsolutePath();
            values.put(MediaStore.Images.Media.DATA, cameraPath);
        }
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        activity.startActivityForResult(intent, TAKE_PHOTO_CALLBACK);
    }

    /**
     * The file behind a file or MediaStore Uri, or null when it has none.
     */
    public static String getPathFromUri(Context ctx, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = ctx.getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(columns[0]));
            }
        } catch (IllegalArgumentException e) {
            LogUtils.e("getPathFromUri " + uri + " -->" + e.getMessage());
        }
        return null;
    }
}
