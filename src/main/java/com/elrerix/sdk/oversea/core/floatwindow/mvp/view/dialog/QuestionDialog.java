/*
 * Shows a feedback form dialog where the player enters a title, a description, a question type and
 * up to three pictures, and sends them through a QuestionPresenter. Tapping a picture slot
 * registers camera and gallery result callbacks and opens ImagePicker. The returned image gets a
 * downsampled preview, and a JPEG copy is recompressed until it is at most 600 KB and stored in
 * that slot's file field. On submit, the role data and required fields are checked, the checked
 * radio index becomes the type, and the submitting flag and progress bar stay set until the
 * presenter calls onSubmitSuccess or onFail. Success notifies the listener, schedules a session
 * check that toggles the float window's red icon, and closes the dialog.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.callback.Callback;
import com.elrerix.sdk.oversea.core.callback.RequestCodeOffset;
import com.elrerix.sdk.oversea.core.callback.TLCallbackManager;
import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionPresenter;
import com.elrerix.sdk.oversea.core.mvp.service.contract.QuestionView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.QuestionPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.KeyIdManager;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.utils.ActionManager;
import com.elrerix.sdk.oversea.core.utils.FileUtils;
import com.elrerix.sdk.oversea.core.utils.ImagePicker;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class QuestionDialog extends BaseDialog<QuestionDialog> implements QuestionView {

    /**
     * Lets the owner react once the presenter reports a successful submit; it is called before the
     * dialog dismisses itself.
     */
    public interface SubmitListener {
        void onSubmitted();
    }

    private BaseTitleView titleView;

    private EditText titleInput;
    private EditText areaInput;
    private EditText nameInput;
    private EditText descInput;
    private ImageView pic1;
    private ImageView pic2;
    private ImageView pic3;
    private RadioGroup typeGroup;
    private Button submitButton;
    private SubmitListener listener;
    private ProgressBar progressBar;
    private QuestionPresenter presenter;
    /**
     * One-based index of the checked radio button in typeGroup. It starts at 1 and is only
     * overwritten when some button is checked, so an unchecked group sends the previous value.
     */
    private int questionType = 1;

    /**
     * One compressed JPEG per picture slot 1 to 3. Each stays null until a pick succeeds and is
     * passed to submitQuestion as it is, null or not.
     */
    private File imageFile1;
    private File imageFile2;
    private File imageFile3;

    /**
     * Blocks repeated submits: set just before submitQuestion and cleared in onSubmitSuccess and
     * onFail.
     */
    private boolean submitting = false;

    public QuestionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this dialog as its QuestionView, so its results come back through
        // onSubmitSuccess and onFail below.
        setPresenter(new QuestionPresenterImpl(mActivity, this));
    }

    /**
     * Returns the power-of-two sample factor that keeps half the source size above the requested
     * size. For a 3000x2000 image with limits 800x400, halves are 1500 and 1000: factor 2 gives
     * 750 and 500, and 500 is still over 400, so factor 4 (375 and 250) is returned. The decoded
     * bitmap is then about 750x500.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        //源图片的高度和宽度
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image already within both limits keeps factor 1 and is decoded at full size.
        if (height > reqHeight || width > reqWidth) {
            //计算出实际宽度和目标宽度的比率
            int halfWidth = width / 2;
            int halfHeight = height / 2;
            while (halfWidth / inSampleSize > reqWidth
                    || halfHeight / inSampleSize > reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column, or null when the
     * query finds no row. The cursor is closed in finally even when the query or the lookup throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        Cursor cursor = null;
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow(filePathColumn[0]));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Decodes the picture at path for a preview, sampled down to the limits compressImage uses.
     */
    private Bitmap decodePreview(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Same 800x400 bounds as compressImage, so the preview and the uploaded file are sampled
        // alike.
        options.inSampleSize = calculateInSampleSize(options, 800, 400);
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 压缩文件
     */
    public File compressImage(String filePath, int quality) {
        // Files are written to the app-specific external Media folder above Android 9, and to the
        // shared DCIM/Camera folder on Android 9 and below.
        String path;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            path = mActivity.getExternalFilesDir("") + File.separator + "Media" + File.separator;
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        }
        File dir = new File(path);
        // mkdirs creates any missing parent folders; its result is not checked, and a write
        // failure below then returns null.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // read only the image bounds so the sample size can be computed
        BitmapFactory.decodeFile(filePath, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = calculateInSampleSize(options, 800, 400);
        Log.d("lkj", "path -->" + filePath);
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        // A path that cannot be decoded yields null, and the caller stores null in the slot.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        File compressFile = null;
        try {
            // The timestamp name gives each compression pass its own file, so a recursive pass
            // never reads and writes the same file.
            compressFile = new File(dir,
                    "feedback_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes the stream even when the write throws; either IOException
            // makes the method return null.
            try (FileOutputStream fos = new FileOutputStream(compressFile)) {
                fos.write(byteArrayOutputStream.toByteArray());
                fos.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Log.d("lkj", "compressFile is finish -->" + FileUtils.getFileSizeText(compressFile));
        FileUtils.getFileSizeText(compressFile);
        // Recompresses its own output with 20 less quality while the file is over 600 KB. A 900 KB
        // result at 100 leads to a pass at 80, then at 60 if needed. Each pass decodes the
        // previous JPEG again.
        return compressFile.length() > 600 * 1024 ? compressImage(compressFile.getAbsolutePath(), quality - 20) : compressFile;
    }

    /**
     * These QuestionView callbacks are left empty; this dialog only reacts to submit success and
     * failure.
     */
    @Override
    public void onQuestionData(QuestionData result) {

    }

    public void setPresenter(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(SubmitListener l) {
        this.listener = l;
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onServiceList(ArrayList<ServiceData> list) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onSubmitSuccess(String msg) {
        submitting = false;
        // Clearing the flag and hiding progress comes first so the form is usable again if the
        // listener keeps the dialog alive.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLong(msg);
        if (listener != null) {
            listener.onSubmitted();
        }
        // The task is scheduled under key 1, the same key cancel(1) uses below to stop it.
        ActionManager.getInstance().schedule(1, new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().checkSession(new ApiCallback() {
                    @Override
                    public void onSuccess(int statusCode, ResponseData data) {
                        // ret 1 shows the float window's red icon. ret 10 also cancels the
                        // scheduled task before hiding the icon, and any other ret only hides it.
                        // A failed check changes nothing.
                        if (data.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedIconVisible(true);
                        } else {
                            if (data.getRet() == 10) {
                                ActionManager.getInstance().cancel(1);
                            }
                            FloatWindowManager.getInstance().setRedIconVisible(false);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {

                    }
                });
            }
        });
        // Dismisses right after scheduling; the session check runs independently of the dialog.
        this.dismiss();
    }

    @Override
    public void onNotice(String warn) {

    }

    @Override
    public void onHide() {

    }

    /**
     * index picks which file field receives the result (1 to 3), and image is the view that shows
     * the preview. Both callbacks capture these, so the latest pickImage call decides where the
     * next result goes.
     */
    public void pickImage(final int index, final ImageView image) {
        int requestCode = RequestCodeOffset.UpLoadImg.toRequestCode();

        // The camera result is only used on RESULT_OK. A cancelled capture leaves the slot and its
        // preview unchanged.
        TLCallbackManager.getInstance().registerCallbackImpl(ImagePicker.TAKE_PHOTO_CALLBACK, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    String path = null;
                    // From Android 10 the captured photo is resolved through ImagePicker.cameraUri
                    // and the MediaStore; earlier versions use the file path ImagePicker kept for
                    // the capture.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = getPathFromUri(mActivity, ImagePicker.cameraUri);
                    } else {
                        path = ImagePicker.cameraPath;
                    }
                    LogUtils.d("相机path ->" + path);
                    Bitmap bm = decodePreview(path);
                    image.setImageBitmap(bm);

                    // An empty path skips compression, so the slot keeps whatever file it held
                    // before.
                    if (!TextUtils.isEmpty(path)) {
                        File compressFile = compressImage(path, 100);
                        // Index values other than 1, 2 or 3 compress the image but store it
                        // nowhere.
                        if (index == 1) {
                            imageFile1 = compressFile;
                        } else if (index == 2) {
                            imageFile2 = compressFile;
                        } else if (index == 3) {
                            imageFile3 = compressFile;
                        }
                    }
                }
                return true;
            }
        });

        TLCallbackManager.getInstance().registerCallbackImpl(ImagePicker.PICK_PHOTO_CALLBACK, new Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                // Gallery results are keyed on a non-null Intent rather than on resultCode.
                if (data != null) {
                    Uri imageUri = data.getData();
                    String path = null;
                    // Android 10 and later use this class's MediaStore DATA lookup; older versions
                    // use ImagePicker's own Uri-to-path helper.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        path = getPathFromUri(mActivity, imageUri);
                    } else {
                        path = ImagePicker.getPathFromUri(mActivity, imageUri);
                    }
                    LogUtils.d("相册path ->" + path);

                    Bitmap bm = decodePreview(path);
                    image.setImageBitmap(bm);

                    if (!TextUtils.isEmpty(path)) {
                        File compressFile = compressImage(path, 100);
                        if (index == 1) {
                            imageFile1 = compressFile;
                        } else if (index == 2) {
                            imageFile2 = compressFile;
                        } else if (index == 3) {
                            imageFile3 = compressFile;
                        }
                    }
                }

                return true;
            }
        });

        // Both permissions are checked together, and a missing one triggers a request for both
        // under the UpLoadImg request code.
        int readExternalPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        if (readExternalPermission != PackageManager.PERMISSION_GRANTED || cameraPermission != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, requestCode);
        // The picker is opened in the same call, right after any permission request, without
        // waiting for its outcome.
        ImagePicker.open(mActivity, requestCode);

    }

    @Override
    public void onClick(View v) {
        // The submit button runs validation and sending; the three picture views each open the
        // picker for their own slot.
        if (v.getId() == submitButton.getId()) {
            if (submitting)
                return;
            RoleData roleData = UserManager.getInstance().getRoleData();
            // A submit needs a role with a non-zero sid and a non-empty role id; otherwise a
            // service tip is shown and nothing is sent.
            if (roleData == null || roleData.getSid() == 0 || TextUtils.isEmpty(roleData.getRoleId())) {
                ToastUtils.showLong(ResourcesUtils.getString("tuling_sdk_service_tip", mContext));
                return;
            }
            if (TextUtils.isEmpty(titleInput.getText().toString())) {
                ToastUtils.showLong(ResourcesUtils.getString("tuling_sdk_q_title_null", mContext));
                return;
            }
            if (TextUtils.isEmpty(descInput.getText().toString())) {
                ToastUtils.showLong(ResourcesUtils.getString("tuling_sdk_q_desc_null", mContext));
                return;
            }
            // Every child is cast to RadioButton, so typeGroup must contain only radio buttons.
            // The last checked one sets questionType as position plus one.
            for (int i = 0; i < typeGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) typeGroup.getChildAt(i);
                if (rb.isChecked()) {
                    questionType = i + 1;
                }
            }
            KeyIdManager manager = new KeyIdManager(mActivity);
            submitting = true;
            progressBar.setVisibility(View.VISIBLE);
            // The first argument is the current time in milliseconds as text. Name and area come
            // from roleData, not from the form fields, which only display them.
            presenter.submitQuestion(System.currentTimeMillis() + "", manager.getKeyId(), titleInput.getText().toString(),
                    questionType + "", roleData.getName(), roleData.getAreaName(), descInput.getText().toString(),
                    imageFile1, imageFile2, imageFile3);

        } else if (v.getId() == pic1.getId()) {
            pickImage(1, pic1);
        } else if (v.getId() == pic2.getId()) {
            pickImage(2, pic2);
        } else if (v.getId() == pic3.getId()) {
            pickImage(3, pic3);
        }
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are looked up by resource name through ResourcesUtils.
        // setUiBeforeShow relies on the views found here.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_question", mContext), null);
        titleView = (BaseTitleView) view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        titleInput = (EditText) view.findViewById(ResourcesUtils.getID("input_title", mContext));
        areaInput = (EditText) view.findViewById(ResourcesUtils.getID("input_area", mContext));
        nameInput = (EditText) view.findViewById(ResourcesUtils.getID("input_name", mContext));
        descInput = (EditText) view.findViewById(ResourcesUtils.getID("input_desc", mContext));
        pic1 = (ImageView) view.findViewById(ResourcesUtils.getID("pic1", mContext));
        pic2 = (ImageView) view.findViewById(ResourcesUtils.getID("pic2", mContext));
        pic3 = (ImageView) view.findViewById(ResourcesUtils.getID("pic3", mContext));
        submitButton = (Button) view.findViewById(ResourcesUtils.getID("submit", mContext));
        typeGroup = (RadioGroup) view.findViewById(ResourcesUtils.getID("type_group", mContext));
        progressBar = (ProgressBar) view.findViewById(ResourcesUtils.getID("progress", mContext));
        return view;
    }

    @Override
    public void onFail(String msg) {
        // Clears the in-flight state so the user can correct the form and submit again; the dialog
        // stays open.
        submitting = false;
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLong(msg);
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The dialog itself is the click listener for submit and the three picture slots, all
        // routed through onClick.
        submitButton.setOnClickListener(this);
        RoleData data = UserManager.getInstance().getRoleData();
        boolean editable = true;
        // With role data present, area and name are filled from it and locked. Without it they
        // stay empty and editable, but submit still refuses to send.
        if (data != null) {
            areaInput.setText(data.getAreaName());
            nameInput.setText(data.getName());
            areaInput.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
            nameInput.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
            editable = false;
        }
        areaInput.setEnabled(editable);
        nameInput.setEnabled(editable);
        pic1.setOnClickListener(this);
        pic2.setOnClickListener(this);
        pic3.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The size is set after super.show so it applies to the window that is now showing.
        super.show();
        int ori = mActivity.getResources().getConfiguration().orientation; //获取屏幕方向
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Width is always 80% of the screen; height is 50% in portrait and 85% in landscape. A
        // 1080x2340 portrait screen gives 864x1170.
        if (Configuration.ORIENTATION_PORTRAIT == ori) {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f); //设置高度
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            lp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f); //设置高度
        }
        this.getWindow().setAttributes(lp);
    }
}
