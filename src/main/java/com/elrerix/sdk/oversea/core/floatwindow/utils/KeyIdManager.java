/*
 * Resolves a persistent device key for the SDK and caches it in the "keyConfig" preferences. On a
 * cache miss on Android 10 or later, getKeyId reads the first line of a MediaStore image whose
 * name matches KeyConfig.jpg; if none is found, it inserts one under DCIM/gamesdk holding the
 * stored "mobile_aid". Below Android 10 it reads a file named after the device manufacturer in a
 * gamesdk folder on external storage; if that is empty, it falls back to mobile_aid and writes
 * that value back to the file. If these give nothing, it uses the stored "oaid", then a hash of a
 * NonceGenerator token. The MediaStore paths use TSdkCore's activity, so that must be set before
 * the call.
 */
package com.elrerix.sdk.oversea.core.floatwindow.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.utils.HashUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * 获取手机唯一标识
 */
public class KeyIdManager {
    private Context context;
    /**
     * Base display name; the MediaStore query matches this name with ".jpg" added, while the
     * insert passes the bare name with a JPEG MIME type.
     */
    private static String keyFileName = "KeyConfig";
    /**
     * Opens the "tr_sdk_config" preferences, the source of the "mobile_aid" and "oaid" values; it
     * is separate from the "keyConfig" file that getKeyId caches into.
     */
    private SharedPrefsHelper prefs;
    private String keyIdName = "key_id";

    public KeyIdManager(Context context) {
        this.context = context;
        prefs = new SharedPrefsHelper(context, "tr_sdk_config");
    }

    /**
     * 在SDK目录下获取文件
     *
     * @param name
     * @return
     */
    private File getFileInDir(String name) {
        // An empty name, or any exception while creating the file, yields new File(""), whose path
        // is empty; readFile then sees it as unreadable and returns null.
        if (!TextUtils.isEmpty(name)) {
            try {
                String fileName = getSdkDir() + name;
                File file = new File(fileName);
                // The file is created empty before anything is written, so on a fresh device
                // readFile finds an empty file and returns null rather than throwing.
                if (!file.exists()) {
                    file.createNewFile();
                }
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return new File("");
            }
        }
        return new File("");
    }

    /**
     * Builds "<external root>/gamesdk/" with a trailing separator so getFileInDir can append a
     * name directly; mkdir creates only this last level.
     */
    private String getSdkDir() {
        File dir = new File(getExternalDir() + File.separator + "gamesdk");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return getExternalDir() + File.separator + "gamesdk" + File.separator;
    }

    /**
     * 读取存储在MediaStore uri 中的key
     *
     * @param context
     * @param mediaContent
     * @return
     */
    private String readKeyFromMediaStore(Context context, Uri mediaContent) {
        LogUtils.d("查询文件:" + keyFileName);
        // Selects only the _ID column of images whose DISPLAY_NAME matches; with no wildcard,
        // SQLite's like acts as a name match that ignores ASCII case.
        Cursor cursor = context.getContentResolver().query(mediaContent, new String[]{MediaStore.Files.FileColumns._ID}
                , MediaStore.MediaColumns.DISPLAY_NAME + " like ?", new String[]{keyFileName + ".jpg"}, null);
        // Only the first matching row is used; its _ID is appended to the collection URI to
        // address that single item, e.g. _id 42 gives .../images/media/42.
        if (cursor != null && cursor.moveToNext()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns._ID);
            int _id = cursor.getInt(idColumn);
            cursor.close();
            LogUtils.d("File id -->" + idColumn + " ,_id" + _id);
            //主键id
            Uri fileUri = ContentUris.withAppendedId(mediaContent, _id);
            if (fileUri != null) {
                LogUtils.d("fileUri ==" + fileUri.toString());
            }
            return readFileFromUri(context, fileUri);
        }
        LogUtils.d("cursor == null");
        // Reached when the query gave no cursor or no rows; the null result makes
        // loadKeyFromMediaStore insert a new entry.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    private String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        // The manufacturer string is used as a filename, so an empty value falls back to "Device"
        // to keep the name non-empty.
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = "Device";
        }
        return manufacturer;
    }

    /**
     * 在MediaStore目录中读取文件
     *
     * @param context
     * @param uri
     * @return
     */
    private String readFileFromUri(Context context, Uri uri) {
        String result = null;
        LogUtils.d("读取文件");
        if (uri != null) {
            BufferedReader buffer = null;
            try {
                // Opened read-only; only the first line is returned, and an empty file or any open
                // or read error gives null, with the error only printed.
                ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
                if (parcelFileDescriptor != null) {
                    FileInputStream inputstream = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
                    buffer = new BufferedReader(new InputStreamReader(inputstream));
                    result = buffer.readLine();
                    if (result != null) {
                        LogUtils.d("result --->" + result);
                    } else {
                        LogUtils.d("读取失败");
                        result = null;
                    }
                } else {
                    LogUtils.d("获取失败");
                    result = null;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 把Id写入到文件
     */
    private String insertKeyToMediaStore(String display_name) {
        // RELATIVE_PATH and this MediaStore insert require Android 10 (Q), so older versions
        // return null without writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            LogUtils.d("添加文件");
            ContentResolver resolver = TSdkCore.getInstance().activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, display_name);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Places the entry under DCIM/gamesdk in shared storage, outside the app's private
            // data.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "gamesdk");

            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                Log.e("gamesdk", "uri >>>" + uri.toString() + ",path:" + uri.getPath());
            }
            // If the insert failed, uri is null here, and writeAidToUri returns null for it.
            return writeAidToUri(uri);
        }
        Log.e("gamesdk", "uri >>> null ,sdk_version:" + Build.VERSION.SDK_INT);
        return null;
    }

    /**
     * 通过MediaStore 获取key_id
     * uri->外部查询文件
     * id->内部固定唯一id
     */
    private String loadKeyFromMediaStore() {
        // Reads first and inserts only when nothing readable is found, so once a write has
        // succeeded, later calls reuse the same entry.
        String key = readKeyFromMediaStore(TSdkCore.getInstance().activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (TextUtils.isEmpty(key)) {
            key = insertKeyToMediaStore(keyFileName);
        }
        return key;
    }

    /**
     * 通过外部存储获取key_id
     *
     * @return
     */
    private String loadKeyFromExternal() {
        // If the manufacturer file is missing or empty, the stored mobile_aid is used and written
        // to that file so that later reads find it.
        String aid = readAidByManufacturer();
        if (TextUtils.isEmpty(aid)) {
            aid = getMobileAid();
            if (!TextUtils.isEmpty(aid)) {
                saveAid(aid);
            }
        }
        return aid;
    }

    private String getExternalDir() {
        // Exceptions from mkdirs are only printed; the absolute path is returned whether or not
        // the directory exists.
        File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator);
        try {
            if (!root.exists() || root.isDirectory()) {
                root.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return root.getAbsolutePath();
    }

    /**
     * 把值写入File里
     *
     * @param uri
     * @return
     */
    public String writeAidToUri(Uri uri) {
        String adID = null;
        if (uri == null) {
            return adID;
        }
        //只有Adid有值的时候才向MediaStore里存值
        adID = prefs.getString("mobile_aid", "");
        LogUtils.d("adID ==" + adID);
        if (TextUtils.isEmpty(adID)) {
            return null;
        }
        LogUtils.d("写入文件");
        ContentResolver resolver = TSdkCore.getInstance().activity.getContentResolver();
        OutputStream outputStream = null;
        try {
            outputStream = resolver.openOutputStream(uri);
            // Lower-casing matches getMobileAid, so the value written here is the same string that
            // later reads return.
            adID = adID.toLowerCase();
            outputStream.write(adID.getBytes());
            LogUtils.d("写入成功");
        } catch (FileNotFoundException e) {
            // Any open or write failure returns null instead of the id, even though the MediaStore
            // entry was already created.
            adID = null;
            e.printStackTrace();
        } catch (IOException e) {
            adID = null;
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return adID;


    }

    /**
     * Overwrites the named file in the gamesdk folder (append is false), and only while external
     * storage is mounted; IO errors are printed and otherwise ignored.
     */
    public void writeFile(String name, String mobile_aid) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //如果sdcard存在
            try {
                File file = getFileInDir(name);
                try (FileWriter fout = new FileWriter(file.getAbsolutePath(), false)) {
                    fout.write(mobile_aid);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins all lines of the file without separators. Returns null when storage is not mounted,
     * the file cannot be read, or the content is empty. The file is created if missing, via
     * getFileInDir.
     */
    public String readFile(String name) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //如果sdcard存在
            File aid_file = getFileInDir(name);

            if (!aid_file.canRead()) { //如果没有可读权限
                return null;
            }

            BufferedReader bReader = null;
            String result = "";
            try {
                bReader = new BufferedReader(new FileReader(aid_file));
                String content = "";
                while ((content = bReader.readLine()) != null) {
                    result += content;
                }
                bReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (bReader != null) {
                        bReader.close();
                    }
                } catch (Exception e1) {
                }
            }

            if (result.equals("")) { //如果result为空
                return null;
            } else { //如果result不为空
                return result;
            }
        } else { // SDcard不存在
            return null;
        }
    }

    /**
     * Returns null rather than "" when mobile_aid is unset; otherwise returns the value
     * lower-cased.
     */
    public String getMobileAid() {
        String mobile_aid = prefs.getString("mobile_aid", "");
        if (TextUtils.isEmpty(mobile_aid)) {
            return null;
        }
        return mobile_aid.toLowerCase();
    }

    /**
     * The file is named after the manufacturer, so readAidByManufacturer uses the same
     * getManufacturer result to find it.
     */
    public void saveAid(String aid) {
        String manufacturer = getManufacturer();
        writeFile(manufacturer, aid);

    }

    /**
     * Returns "" rather than null when oaid is unset; getKeyId treats both the same through
     * TextUtils.isEmpty.
     */
    public String getOaid() {
        String oaid = prefs.getString("oaid", "");
        return oaid;
    }

    /**
     * 获取唯一标识码
     *
     * @return
     */
    public String getKeyId() {
        // Uses the "keyConfig" file through ContextHolder, not this instance's prefs; once key_id
        // is stored, every later call returns it without touching storage.
        SharedPrefsHelper sprefs = new SharedPrefsHelper("keyConfig");
        String keyId = sprefs.getString(keyIdName, "");
        if (TextUtils.isEmpty(keyId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                LogUtils.d("获取key_id -->11111111");
                // Exceptions on the MediaStore path, such as a null TSdkCore activity, are caught
                // so that the fallbacks below still run.
                try {
                    keyId = loadKeyFromMediaStore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtils.d("获取key_id -->22222222");
                keyId = loadKeyFromExternal();
            }
            if (TextUtils.isEmpty(keyId)) {
                LogUtils.d("获取key_id -->333333333");
                keyId = getOaid();
            }
            if (TextUtils.isEmpty(keyId)) {
                LogUtils.d("获取key_id -->444444444");
                // Last resort: the lower-cased hash of a fresh random token plus a fixed suffix;
                // it differs each time it is generated, so only the caching below keeps it stable.
                keyId = HashUtils.hash(NonceGenerator.generateToken() + "ID_SALT_PLACEHOLDER").toLowerCase();
            }
            // Whichever source produced the key, it is cached, so the order of sources above
            // matters only on the first call or after this preference is cleared.
            sprefs.putString(keyIdName, keyId);
        }
        LogUtils.d("唯一码imei -->"+keyId);
        return keyId;
    }

    public String readAidByManufacturer() {
        String manufacturer = getManufacturer();
        String aid = readFile(manufacturer);
        return aid;
    }
}
