/*
 * Runs a reset-password flow: the user enters an account, an email and a code, and the dialog
 * validates the input before handing sending and verifying to a presenter. The presenter reports
 * back through the ResetPwdView callbacks. onCreate installs the presenter, onCreateView finds the
 * fields, and setUiBeforeShow routes both clickable views to onClick. A send request also starts a
 * one-second countdown on a handler created with the dialog, which locks the send text until the
 * countdown ends. A successful verify closes this dialog and opens ChangePasswordDialog with the
 * typed account and the returned sign.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ResetPwdPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ResetPwdView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.ResetPwdPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.EmailUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

public class ResetPwdDialog extends BaseDialog<ResetPwdDialog> implements ResetPwdView {

    private ResetPwdPresenter presenter;
    private EditText accountEdit, emailEdit, codeEdit;
    private TextView sendCodeText;
    private Button confirmButton;

    /**
     * Seconds left on the send lock; set back to 60 when the countdown ends.
     */
    private int countdown = 60;
    private Handler handler = new Handler();

    /**
     * While countdown is positive, each run shows the number with "s", disables the send text,
     * reposts itself after 1000 ms and then decrements. The text therefore goes 60s, 59s down to
     * 1s, and the run after that resets to 60, re-enables the text and shows the resend label.
     */
    Runnable countdownTask =new Runnable() {
        @Override
        public void run() {
            if (countdown > 0) {
                sendCodeText.setText(countdown + "s");
                handler.postDelayed(countdownTask, 1000);
                sendCodeText.setClickable(false);
                countdown--;
            } else {
                countdown = 60;
                sendCodeText.setClickable(true);
                sendCodeText.setText(ResourcesUtils.getString("tuling_sdk_text_repeat_code", mContext));
            }
        }
    };

    public ResetPwdDialog(Context context) {
        super(context);
    }


    public void setPresenter(ResetPwdPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onResetSuccess(String account, String sign) {
        // The next dialog gets the account field's current text, not the account argument.
        dismiss();
        new ChangePasswordDialog(mContext, accountEdit.getText().toString(), sign).show();
    }

    @Override
    public void onCodeSent() {
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_text_send_success", mContext));
    }

    @Override
    public void onFail(String content) {
        ToastUtils.showShort(content);
    }

    @Override
    public void onClick(View v) {
        // Sending needs a non-empty account and a valid email. The countdown starts right after
        // the request is made, whether or not the presenter later reports success.
        if (v.getId() == sendCodeText.getId()) {
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                if (EmailUtils.isEmail(emailEdit.getText().toString())) {
                    presenter.sendCode(accountEdit.getText().toString(), emailEdit.getText().toString());
                    handler.post(countdownTask);
                } else {
                    ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_input_right_email", mContext));
                }
            } else {
                ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_account_empty", mContext));
            }
        } else if (v.getId() == confirmButton.getId()) {
            // Checks run in the order account, email, code, and only the first failure is shown as
            // a toast.
            if (!TextUtils.isEmpty(accountEdit.getText().toString())) {
                if (EmailUtils.isEmail(emailEdit.getText().toString())) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString())) {
                        presenter.verifyCode(accountEdit.getText().toString(), emailEdit.getText().toString(), codeEdit.getText().toString());
                    } else {
                        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_code_empty", mContext));
                    }
                } else {
                    ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_input_right_email", mContext));
                }
            } else {
                ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_account_empty", mContext));
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The presenter is set here, so onClick depends on onCreate having run before any click
        // reaches it.
        setPresenter(new ResetPwdPresenterImpl(this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_reset_pwd", mContext), null);
        accountEdit = (EditText) view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));//账号输入框
        emailEdit = (EditText) view.findViewById(ResourcesUtils.getID("tr_input_email_et", mContext));//邮箱输入框
        codeEdit = (EditText) view.findViewById(ResourcesUtils.getID("tr_input_code_et", mContext));//验证码输入框
        sendCodeText = (TextView) view.findViewById(ResourcesUtils.getID("tr_send_code", mContext));//发送验证码
        confirmButton = (Button) view.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));//确认

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        sendCodeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        int mode = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Portrait gets 80% and landscape 50% of the screen width; for example, 1080 px gives 864
        // px or 540 px.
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
