/*
 * Collects a new password twice, checks that both fields are filled and match, then hands the
 * account, sign and both entries to a ChangePasswordPresenter. The presenter reports back through
 * the ChangePasswordView methods this dialog implements. onCreateView binds the views,
 * setUiBeforeShow wires only the confirm button, and onCreate installs a
 * ChangePasswordPresenterImpl built on this dialog. A success shows a toast and closes the dialog,
 * while an error only shows its message so the user can retry. show sizes the window from the
 * screen width after the base class has shown it.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.ChangePasswordPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

/**
 * 修改密码对话框
 */

public class ChangePasswordDialog extends BaseDialog<ChangePasswordDialog> implements ChangePasswordView {

    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private Button confirmButton;
    private ChangePasswordPresenter presenter;

    /**
     * Given at construction and passed unchanged to the presenter with each change request; the
     * dialog does not otherwise read them.
     */
    private String account;
    private String sign;


    public ChangePasswordDialog(Context context,String account,String sign) {
        super(context);
        this.account = account;
        this.sign = sign;
    }

    public void setPresenter(ChangePasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeSuccess() {
        // The dialog closes only on this success report from the presenter, not when the request
        // is sent.
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_change_success",mContext));
        dismiss();
    }

    @Override
    public void onChangeError(String msg) {
        // The dialog stays open with its entries intact, so the user can edit them and submit
        // again.
        ToastUtils.showShort(msg);
    }

    /**
     * Only the confirm button gets this listener in setUiBeforeShow, so every click here runs the
     * validation without checking the view id.
     */
    @Override
    public void onClick(View v) {
        String pwd = newPasswordInput.getText().toString();
        String repeat = repeatPasswordInput.getText().toString();

        // An empty value in either field stops here before the comparison, so the presenter never
        // receives a blank password.
        if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(repeat)){
            // 输入为空
            showShortToast( ResourcesUtils.getString("tuling_sdk_password_not_null",mContext));
        }
        else{
            // The comparison is exact and case-sensitive, e.g. "Abc1" against "abc1" fails and
            // shows the mismatch toast.
            if (pwd.equals(repeat)){
                // Both field texts are read again here; at this point they are equal to pwd and
                // repeat.
                presenter.changePassword(account,sign,newPasswordInput.getText().toString(),repeatPasswordInput.getText().toString());
            }
            else{
                showShortToast( ResourcesUtils.getString("tuling_sdk_password_not_same",mContext));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any presenter given to setPresenter before onCreate runs is replaced by this one, so
        // the setter only takes effect when called afterwards.
        setPresenter(new ChangePasswordPresenterImpl(mActivity,this));
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_pwd",mContext), null);
        newPasswordInput = (EditText) view.findViewById(ResourcesUtils.getID("tr_input_new_password_et",mContext));
        repeatPasswordInput = (EditText) view.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et",mContext));
        confirmButton = (Button) view.findViewById(ResourcesUtils.getID("tr_confirm_btn",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // Needs confirmButton to be bound already by onCreateView.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The window attributes are adjusted after super.show(). Portrait takes 80% of the screen
        // width, e.g. 1080 px gives 864, and landscape takes half, e.g. 2340 px gives 1170; the
        // height is left as the window already has it.
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);//定义宽度

        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);//定义宽度

        }
        getWindow().setAttributes(layoutParams);
    }


}
