/*
 * Displays a bitmap in a dialog sized to keep the bitmap's aspect ratio, with a close icon, and a
 * tap on the image opens imageUrl. The bitmap is put into the image view when the view is created.
 * show then fits the window to 90% of the screen width in portrait or 90% of the screen height
 * otherwise.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public class ImageDialog extends BaseDialog<ImageDialog> {

    private Bitmap bitmap;
    private String imageUrl;

    private ImageView contentImage;
    private ImageView closeButton;

    /**
     * The bitmap must be non-null with a non-zero height, since show logs its size and divides by
     * its height; imageUrl is parsed only when the image is tapped.
     */
    public ImageDialog(Context context, Bitmap bitmap, String imageUrl) {
        super(context);
        this.bitmap = bitmap;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_activity_notice_dialog", mContext), null);
        closeButton = (ImageView) v.findViewById(ResourcesUtils.getID("cancel", mContext));
        contentImage = (ImageView) v.findViewById(ResourcesUtils.getID("content", mContext));
        contentImage.setImageBitmap(bitmap);
        return v;
    }

    @Override
    public void setUiBeforeShow() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(imageUrl));
                // Opens the URL with an ACTION_VIEW intent started from the activity with request
                // code 1234; the dialog stays open.
                mActivity.startActivityForResult(intent, 1234);
            }
        });

    }

    @Override
    public void show() {
        super.show();

        LogUtils.d("mBitmap.getWidth() -->" + bitmap.getWidth());
        LogUtils.d("mBitmap.getHeight() -->" + bitmap.getHeight());

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int mode = mActivity.getResources().getConfiguration().orientation;

        // Width divided by height; for example, an 800 by 400 bitmap gives 2.0.
        float ratio = (float) bitmap.getWidth() / (float) bitmap.getHeight();

        // Portrait fixes the width and derives the height, and landscape fixes the height and
        // derives the width. With ratio 2.0, a 1080 px screen width gives 972 by 486 in portrait,
        // and a 1080 px screen height gives 1944 by 972 in landscape.
        if (Configuration.ORIENTATION_PORTRAIT == mode) {
            //竖屏，宽度屏幕的0.9
            layoutParams.width = (int) (0.9f * ScreenUtils.getScreenWidth(mContext));
            layoutParams.height = (int) ((float) layoutParams.width / ratio);
        } else {
            //横屏，高度屏幕的0.9
            layoutParams.height = (int) (0.9f * ScreenUtils.getScreenHeight(mContext));
            layoutParams.width = (int) ((float) layoutParams.height * ratio);
        }

        LogUtils.d("layoutParams.width -->" + layoutParams.width);
        LogUtils.d("layoutParams.height -->" + layoutParams.height);


        getWindow().setAttributes(layoutParams);

    }
}
