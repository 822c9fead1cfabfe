/*
 * Dialog for changing the logged-in user's password. It shows the account from UserManager's login
 * data read-only, checks the two new-password fields locally and hands the request to a
 * ChangePasswordPresenter. The presenter reports back through onChangeSuccess, which toasts and
 * closes the dialog, or through onChangeError, which toasts the message. onCreateView must run
 * before setUiBeforeShow and onClick, since both use the views it binds.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.ChangePasswordPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

/**
 * 修改账号密码dialog
 */
public class ChangePasswordDialog extends BaseDialog<ChangePasswordDialog> implements ChangePasswordView{
	private BaseTitleView titleView;
	private EditText accountInput,	newPasswordInput,	repeatPasswordInput;
	private Button	confirmButton;
	private ChangePasswordPresenter presenter;
	
	public ChangePasswordDialog(Context context){
		super(context);
	    
		// The presenter gets the inherited mActivity rather than the context passed in.
		setPresenter(new ChangePasswordPresenterImpl(mActivity, this));
	}
	
	private void setupTitleBar(){
		// The left title button acts as a back button that only closes the dialog.
		titleView.setLeftButtonListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleView.setLeftShow(true);
		titleView.setLogoShow(true);
	}
	
	public void setPresenter(ChangePasswordPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void onChangeSuccess() {
		ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_change_success", mContext));
		dismiss();
	}
	
	@Override
	public void onChangeError(String msg) {
		ToastUtils.showShort( msg);
	}
	
	@Override
	public void onClick(View v) {
		// The account and the current password come from the stored login data, not from the
		// inputs; only the new password is typed.
		LoginData login = UserManager.getInstance().getLoginData();
		String newPwd = newPasswordInput.getText().toString(),repeatNewPwd = repeatPasswordInput.getText().toString();
		// Checks run in order, empty first and then mismatch, each showing a toast and stopping;
		// e.g. "abc" and "abd" pass the first check and stop at the second.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(repeatNewPwd)) {
			showShortToast(ResourcesUtils.getString("tuling_sdk_password_not_null", mContext));
			return;
		}
		if (!newPwd.equals(repeatNewPwd)) {
			showShortToast(ResourcesUtils.getString("tuling_sdk_password_not_same", mContext));
			return;
		}
		presenter.changePassword(login.getAccount(),login.getPwd(),
				newPasswordInput.getText().toString(), repeatPasswordInput.getText().toString());
	}

	@Override
	public View onCreateView() {
		View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_change_pwd", mContext), null);
		accountInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
		newPasswordInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_input_new_password_et", mContext));
		repeatPasswordInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et", mContext));
		confirmButton = (Button) rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn", mContext));
		titleView = (BaseTitleView) rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
		confirmButton.setOnClickListener(this);
		setupTitleBar();
		return rootView;
	}

	@Override
	public void setUiBeforeShow() {
		LoginData login = UserManager.getInstance().getLoginData();
		// The account is filled in and disabled, so the change always targets the logged-in
		// account.
		accountInput.setText(login.getAccount());
		accountInput.setEnabled(false);
	}

	@Override
	public void show() {
		super.show();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Width is set after super.show(): 80% of screen width in portrait and 50% in landscape.
		// For example, 1080 px gives 864 in portrait and 2340 px gives 1170 in landscape.
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
		} else {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5F);
		}
		getWindow().setAttributes(lp);
	}
}
