/*
 * Shows a tip text in a dialog whose message can be set from any thread: showMessage stores the
 * text and posts a message to a handler on the main looper, which copies it into the TextView
 * bound by onCreateView.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class SmileTipDialog extends BaseDialog<SmileTipDialog> {

    private String message;
    private TextView tipText;

    private Context context;
    /**
     * Runs on the main thread whatever the caller's thread. Only what == 1 is acted on, and the
     * text is read from the message field at handling time, so several quick calls show only the
     * last value. tipText is null until onCreateView runs, and a message handled before then
     * changes nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (tipText != null) {
                    tipText.setText(message);
                }
            }
        }
    };

    public SmileTipDialog(Context context) {
        super(context);
        // Kept separately and used for inflation and resource lookup in onCreateView.
        this.context = context;
    }

    public void showMessage(String mgs) {
        message = mgs;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_smile", context),
                null);
        tipText = (TextView) view.findViewById(ResourcesUtils.getID("rs_tip", context));
        return view;
    }

    @Override
    public void setUiBeforeShow() {

    }
}
