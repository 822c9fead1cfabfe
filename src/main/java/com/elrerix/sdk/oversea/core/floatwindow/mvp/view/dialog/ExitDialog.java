/*
 * Asks the player whether to exit, showing either a text or a remote image chosen from
 * GlobalState. onCreateView finds the views; setUiBeforeShow sets up the title, routes both
 * buttons to onClick and picks text or image from GlobalState.exitImageUrl, loading the image
 * through Glide by posting message 1 to the handler. Exit calls the callback's onExit and leaves
 * the dialog open, while continue calls onContinue and then dismisses. When
 * GlobalState.fansPageUrl is set, tapping the image opens that address and dismisses the dialog.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

public class ExitDialog extends BaseDialog<ExitDialog> {

    private TextView exitText;
    private Button exitButton;
    private Button continueButton;
    private BaseTitleView titleView;
    private ImageView exitImage;
    /**
     * Prefix for the log line written when the image is tapped.
     */
    private String tag = "ExitDialog";
    /**
     * This Handler has no Looper argument, so it binds to the looper of the thread that builds the
     * dialog. Message 1 loads GlobalState.exitImageUrl into exitImage.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Logs whether the message is handled on the main thread, and names the thread when it
            // is not.
            LogUtils.d(Thread.currentThread() == Looper.getMainLooper().getThread() ? "Thread.currentThread() == Looper.getMainLooper().getThread() -->true" : "Thread.currentThread() == Looper.getMainLooper().getThread() -->false" + Thread.currentThread());

            if (msg.what == 1) {
                try {
                    // Glide is given the application context; any exception thrown while starting
                    // the load is caught and printed, so the dialog stays open without the image.
                    Glide.with(ExitDialog.this.mContext.getApplicationContext()).load(GlobalState.exitImageUrl).into(ExitDialog.this.exitImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private void setupTitle() {

        // With the left button hidden, the title offers no back action; the two buttons and the
        // image are the ways out shown here.
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);
    }

    /**
     * Must be set before either button is clicked, because onClick calls it without a null check.
     */
    private ExitCallback callback;

    public void setCallback(ExitCallback callback) {
        this.callback = callback;
    }

    public ExitDialog(Context context) {
        super(context);

    }

    @Override
    public void onClick(View v) {

        // Views are matched by id against the two buttons, so any other view routed here does
        // nothing.
        if (v.getId() == exitButton.getId()) {
            callback.onExit();
        } else if (v.getId() == continueButton.getId()) {
            callback.onContinue();
            dismiss();
        }

    }

    @Override
    public View onCreateView() {

        // The layout and view ids are resolved by resource name through ResourcesUtils.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_exit", mContext), null);

        exitText = view.findViewById(ResourcesUtils.getID("tr_exit_tv", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        exitButton = view.findViewById(ResourcesUtils.getID("tr_exit", mContext));
        continueButton = view.findViewById(ResourcesUtils.getID("tr_continue", mContext));
        exitImage = view.findViewById(ResourcesUtils.getID("tr_exit_image", mContext));

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        setupTitle();

        exitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        // The image replaces the text only when exitImageUrl is non-empty. The load is posted to
        // the handler instead of running inline.
        if (!TextUtils.isEmpty(GlobalState.exitImageUrl)) {
            exitText.setVisibility(View.GONE);
            exitImage.setVisibility(View.VISIBLE);
            handler.sendEmptyMessage(1);
        } else {
            exitText.setVisibility(View.VISIBLE);
            exitImage.setVisibility(View.GONE);
        }

        // With an empty fansPageUrl the image gets no click listener. Otherwise a click opens fansPageUrl as
        // an ACTION_VIEW URI and closes the dialog.
        if (!TextUtils.isEmpty(GlobalState.fansPageUrl)) {

            exitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fansPageUrl is read again at click time, not when the listener was attached,
                    // so the value current at the tap is the one opened.
                    Uri uri = Uri.parse(GlobalState.fansPageUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    LogUtils.d(tag + ": open target url--" + GlobalState.fansPageUrl);
                    ExitDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * Implemented by the caller to react to the two buttons; onContinue runs before the dialog is
     * dismissed.
     */
    public interface ExitCallback {
        void onExit();

        void onContinue();
    }

}
