/*
 * Collects free-text feedback and reports it through a listener when the confirm button is
 * pressed. onCreateView finds the text field and the button, setUiBeforeShow attaches the confirm
 * handler, and show sets the window width by orientation after the base dialog is shown.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public class FeedbackDialog extends BaseDialog<FeedbackDialog> {

    private EditText contentEdit;
    private Button confirmButton;

    private FeedbackListener listener;

    public interface FeedbackListener {
        void onFeedback(String content);
    }

    public FeedbackDialog(Context context) {
        super(context);
    }

    public void setListener(FeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_feedback", mContext), null);
        contentEdit = (EditText) view.findViewById(ResourcesUtils.getID("content", mContext));
        confirmButton = (Button) view.findViewById(ResourcesUtils.getID("confirm", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only non-empty text reaches the listener, and only when one is set, while the
                // dialog closes on every press, so empty input just dismisses it.
                // TextUtils.isEmpty checks length only, so whitespace-only text is still passed
                // on.
                if (!TextUtils.isEmpty(contentEdit.getText().toString())) {
                    if (listener != null) {
                        listener.onFeedback(contentEdit.getText().toString());
                    }
                }
                dismiss();
            }
        });

    }

    @Override
    public void show() {
        super.show();

        int mode = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // 80% of the screen width in portrait and 50% otherwise; for example, a 720 px width gives
        // 576 px or 360 px.
        if (Configuration.ORIENTATION_PORTRAIT == mode) {
            //竖屏，宽度屏幕的0.8
            layoutParams.width = (int) (0.80f * ScreenUtils.getScreenWidth(mContext));
        } else {
            //横屏，宽度屏幕的0.5
            layoutParams.width = (int) (0.50f * ScreenUtils.getScreenWidth(mContext));
        }
        getWindow().setAttributes(layoutParams);
    }
}
