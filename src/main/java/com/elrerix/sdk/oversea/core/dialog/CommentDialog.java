/*
 * Shows a rating-and-comment dialog in which three mutually exclusive buttons set a numeric rating
 * and a submit button hands that rating and the typed text to a listener. onCreateView inflates
 * the layout and stores the views in fields, and setUiBeforeShow relies on those fields when it
 * attaches the click handlers. show sets the window width by screen orientation once the base
 * dialog is showing.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public class CommentDialog extends BaseDialog<CommentDialog>{

    public interface OnSubmitListener{
        /**
         * rating is 1, 2 or 3 for the like, ok and unlike buttons, or 0 when no button was
         * pressed.
         */
        void onSubmit(int rating, String content);
    }

    /**
     * Stays 0 until one of the three buttons is pressed; pressing another simply overwrites it.
     */
    private int rating = 0;

    private OnSubmitListener listener;

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public CommentDialog(Context context) {
        super(context);
    }

    private Button unlikeButton;
    private Button okButton;
    private Button likeButton;
    private Button submitButton;

    private EditText inputEdit;


    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_comment", mContext), null);
        unlikeButton = (Button) view.findViewById(ResourcesUtils.getID("unlike", mContext));
        okButton = (Button) view.findViewById(ResourcesUtils.getID("ok", mContext));
        likeButton = (Button) view.findViewById(ResourcesUtils.getID("like", mContext));
        submitButton = (Button) view.findViewById(ResourcesUtils.getID("submit", mContext));

        inputEdit = (EditText) view.findViewById(ResourcesUtils.getID("input", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {

        // Each of the three handlers selects its own button, clears the other two and highlights
        // only the pressed one (light blue, orange or light red), so exactly one choice shows at a
        // time.
        unlikeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 3;

                unlikeButton.setSelected(true);
                okButton.setSelected(false);
                likeButton.setSelected(false);

                unlikeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_light_blue", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 2;

                unlikeButton.setSelected(false);
                okButton.setSelected(true);
                likeButton.setSelected(false);

                okButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_orange", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
                likeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = 1;

                unlikeButton.setSelected(false);
                okButton.setSelected(false);
                likeButton.setSelected(true);

                likeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_light_red", mContext));
                okButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
                unlikeButton.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", mContext));
            }
        });


        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the press does nothing. With one, the current rating,
                // possibly 0, and the text, possibly empty, are passed on, and the dialog is not
                // dismissed here.
                if (listener != null){
                    String content = inputEdit.getText().toString();
                    listener.onSubmit(rating, content);
                }
            }
        });


    }


    @Override
    public void show() {
        super.show();

        // Orientation is read from the activity's resources rather than from mContext.
        int mode = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Portrait gets 80% and landscape 50% of the screen width, truncated to int; for example,
        // a 1080 px screen width gives 864 px in portrait or 540 px in landscape.
        if (Configuration.ORIENTATION_PORTRAIT == mode) {
            //竖屏，宽度屏幕的0.8
            layoutParams.width = (int) (0.80f * ScreenUtils.getScreenWidth(mContext));
        } else {
            //横屏，宽度屏幕的0.5
            layoutParams.width = (int) (0.50f * ScreenUtils.getScreenWidth(mContext));
        }
        // The changed width only reaches the window once the params are written back.
        getWindow().setAttributes(layoutParams);
    }
}
