/*
 * Shows a captured photo in a crop view and, when the user confirms, saves the cropped region as a
 * JPEG in the app's external pictures folder and returns that file's absolute path. onCreate
 * decodes the source at half resolution. It reads the source either through the content resolver
 * from ImagePicker.cameraUri or as a file from the "path" extra, depending on API level. The crop
 * button runs getCroppedImage, then saveCompressedBitmap, and returns the path in the "path"
 * result extra. The cancel button finishes without setting a result.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.crop.view.CropImageView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.ImagePicker;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends Activity implements View.OnClickListener {
    private CropImageView cropImageView;
    private TextView cancelView;
    private TextView cropView;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtils.getLayoutID("tuling_sdk_dialog_crop", this));
        // Read on every launch but used only on the file-path branch below API 29.
        imagePath = getIntent().getStringExtra("path");
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        cropImageView = (CropImageView) findViewById(ResourcesUtils.getID("tr_img", this));
        cancelView = (TextView) findViewById(ResourcesUtils.getID("tr_cancel", this));
        cropView = (TextView) findViewById(ResourcesUtils.getID("tr_crop", this));
        int currentapiVersion = Build.VERSION.SDK_INT;
        LogUtils.d("Build.VERSION.SDK_INT ==" + currentapiVersion);
        // On API 29 and above the image is read from ImagePicker.cameraUri through the content
        // resolver. Below that, the "path" extra is used as a file path. Any exception on the URI
        // branch is only logged, and the view is left without an image.
        if(currentapiVersion >= Build.VERSION_CODES.Q){
            try{
                LogUtils.d("ImagePicker.cameraUri ==" + ImagePicker.cameraUri.toString());
                Bitmap bitmap = loadBitmapFromUri(ImagePicker.cameraUri);
                cropImageView.setImageBitmap(bitmap);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Bitmap bitmap = loadBitmapFromPath(imagePath);
            cropImageView.setImageBitmap(bitmap);
        }
        cancelView.setOnClickListener(this);
        cropView.setOnClickListener(this);
    }

    /**
     * Decodes in two passes and opens a fresh stream each time, because the bounds-only pass
     * consumes the first one. The dimensions that pass fills in are not read: the sample size is
     * fixed at 2, so a 4000x3000 photo decodes to 2000x1500. A failed open throws, and onCreate's
     * catch logs it.
     */
    private Bitmap loadBitmapFromUri(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options); // 此时返回的bitmap为null
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Same two-pass decode from a file path. decodeFile returns null when the file is missing or
     * is not an image, and that null goes straight to setImageBitmap.
     */
    private Bitmap loadBitmapFromPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options); // 此时返回的bitmap为null
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        return BitmapFactory.decodeFile(path, options);
    }

    // 把裁剪后的Bitmap压缩并写入本地文件
    private String saveCompressedBitmap(Bitmap croppedImage) throws IOException{
        int bitmapSize = getBitmapSize(croppedImage);
        LogUtils.d("压缩前图片大小==" + bitmapSize/1024);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The output of this quality-50 pass is kept as is when it is already 100 KB or smaller.
        // Otherwise the loop discards it and starts again at quality 90.
        croppedImage.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        int options = 100;
        // Steps quality down by 10 per pass until the output is at most 100 KB. For example, 90
        // gives 160 KB, 80 gives 120 KB and 70 gives 95 KB, so the loop stops at 70.
        while (baos.toByteArray().length / 1024 > 100) {
            baos.reset();
            options -= 10;
            croppedImage.compress(Bitmap.CompressFormat.JPEG, options, baos);
            LogUtils.d("压缩字节流大小==" + baos.toByteArray().length / 1024);
        }

        Date now = new Date(System.currentTimeMillis());
        // Names files by the current second, so two saves in the same second resolve to one file
        // and the later write replaces the earlier one.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        File tempFileDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!tempFileDir.exists())
            tempFileDir.mkdir();
        File tempFile = new File(tempFileDir, format.format(now) + ".jpg");
        if (!tempFile.exists())
            tempFile.createNewFile();
        FileOutputStream fs = null;
        try {
            fs = new FileOutputStream(tempFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        try {
            fs.write(baos.toByteArray());
            fs.flush();
        } finally {
            fs.close();
        }
        LogUtils.d("压缩后图片大小==" + (tempFile.length() / 1024));
        return tempFile.getAbsolutePath();
    }

    // 获取 Bitmap 的内存占用（字节）
    public static int getBitmapSize (Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return bitmap.getAllocationByteCount();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == cancelView.getId()){
            finish();
        }else if(v.getId() == cropView.getId()){
            Bitmap result= cropImageView.getCroppedImage();
            try{
                String path = saveCompressedBitmap(result);
                Intent data = new Intent();
                data.putExtra("path", path);
                // Result code 1000, not RESULT_OK, marks a saved crop. On IOException the activity
                // stays open and no result is set.
                setResult(1000, data);
                finish();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }



}
