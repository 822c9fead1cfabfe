/*
 * Welcome-back dialog for the logged-in user: it greets them by name, shows their account or
 * email, and offers an enter-game button plus a main button whose label and action depend on the
 * "type" value in the Bundle passed in. refreshView reads UserManager's login data and sets the
 * mode flags, and onClick reads those flags to log out or to open ChangePasswordDialog or
 * RegisterDialog. An EmailPresenter loads the mail list so showEmails can toggle the unread dot.
 * The title's right button opens EmailListDialog and reloads the list when it closes, and dismiss
 * may open the notice dialog.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.NoticeManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailPresenter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailView;
import com.elrerix.sdk.oversea.core.module.mvp.presenter.EmailPresenterImpl;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

import java.util.ArrayList;

public class ComeBackDialog extends BaseDialog<ComeBackDialog> implements EmailView {

	private Button switchButton;
	private Button enterGameButton;
	private TextView welcomeText;
	private TextView accountText;
	private BaseTitleView titleView;
	private EmailPresenter presenter;
	private Bundle args;
	/**
	 * Bundle key for the mode; the values are typeSwitch, typeBind, typeEmail and typePassword,
	 * and a missing key falls back to typeSwitch.
	 */
	public static String typeKey = "type";
	public static int typeSwitch = 1;//切换账号
	public static int typeBind = 2;//绑定账号
	public static int typeEmail = 3;
	public static int typePassword = 4;//设置密码
	
	/**
	 * Mode flags set by refreshView; onClick checks bindAccount first, then bindEmail, then
	 * setPassword, and all false means logout.
	 */
	private boolean bindAccount = false;
	private boolean bindEmail = false;
	private boolean setPassword = false;
	/**
	 * When true and GlobalState.noticeState is 3, dismissing shows the notice dialog. The
	 * switchButton path clears it before opening a follow-up dialog.
	 */
	private boolean notifyOnDismiss = true;
	/**
	 * Copied from the login data; "1" hides the main button in the bind and email modes.
	 */
	private String bindStatus = "0";
	private boolean hasUnreadEmail = false;
	private ImageView pointImage;
	private String userName, account;
	
	public ComeBackDialog(Context context, Bundle bundle){
		super(context);
	    args = bundle;
		setPresenter(new EmailPresenterImpl(context, this));
	}
	
	private void setupTitleBar(){
		titleView.setLeftShow(false);
		titleView.setLogoShow(true);
	}
	
	private void refreshView() {
		setupTitleBar();
		LoginData login = UserManager.getInstance().getLoginData();
		userName = login.getName();
		account = login.getAccount();
		bindStatus = login.getBind_status();
		// Example: a Bundle with type 3 enters the email branch, and one with no type behaves as
		// typeSwitch.
		int type = args.getInt(typeKey, typeSwitch);
		if (type == typeSwitch) {
			// Only this branch clears the flags; each other branch sets its own flag and leaves
			// the rest as they were.
			bindAccount = false;
			bindEmail = false;
			setPassword = false;
			switchButton.setText(ResourcesUtils.getString("tuling_sdk_switch_account", mContext));
			accountText.setText(ResourcesUtils.getString("tuling_sdk_account_name", mContext) + account);
		} else if (type == typeBind) {
			bindAccount = true;
			switchButton.setText(ResourcesUtils.getString("tuling_sdk_bind_account", mContext));
			if ("1".equals(bindStatus)) {
				switchButton.setVisibility(View.GONE);
			} else {
				switchButton.setVisibility(View.VISIBLE);
			}
			accountText.setText(ResourcesUtils.getString("tuling_sdk_account_name", mContext) + account);
		} else if (type == typeEmail) {
			bindEmail = true;
			LoginData loginData = UserManager.getInstance().getLoginData();
			// In email mode, an account_status of "1" labels the button as set-password, matching
			// onClick opening ChangePasswordDialog; otherwise it reads bind-account, and onClick
			// opens RegisterDialog with type 2.
			if ("1".equals(login.getAccount_status())) {
				switchButton.setText(ResourcesUtils.getString("tuling_sdk_set_pwd", mContext));
			} else {
				switchButton.setText(ResourcesUtils.getString("tuling_sdk_bind_account", mContext));
			}
			if ("1".equals(bindStatus)) {
				switchButton.setVisibility(View.GONE);
				accountText.setText(ResourcesUtils.getString("tuling_sdk_account_name", mContext) + loginData.getEmail());
			} else {
				// When not bound, the button is hidden if no password is stored. The account line
				// shows the account name for account_status "1" and the email otherwise.
				if (TextUtils.isEmpty(loginData.getPwd())) {
					switchButton.setVisibility(View.GONE);
				} else {
					switchButton.setVisibility(View.VISIBLE);
				}
				if ("1".equals(loginData.getAccount_status())) {
					accountText.setText(ResourcesUtils.getString("tuling_sdk_account_name", mContext) + account);
				} else {
					accountText.setText(ResourcesUtils.getString("tuling_sdk_account_name", mContext) + loginData.getEmail());
				}
				
			}
		} else if (type == typePassword) {
			// Password mode sets only the label; accountText keeps whatever the layout gives it.
			setPassword = true;
			switchButton.setText(ResourcesUtils.getString("tuling_sdk_set_pwd", mContext));
		}
		welcomeText.setText(userName + "," + ResourcesUtils.getString("tuling_sdk_come_back", mContext));
	}
	
	public void setPresenter(EmailPresenter presenter) {
		this.presenter = presenter;
	}
	
	@Override
	public void showEmails(ArrayList<EmailData> emails) {
		// Any email with status 0 counts as unread and shows the dot; an empty list hides it.
		hasUnreadEmail = false;
		for (EmailData data : emails) {
			if (data.getStatus() == 0) {
				hasUnreadEmail = true;
			}
		}
		if (hasUnreadEmail) {
			pointImage.setVisibility(View.VISIBLE);
		} else {
			pointImage.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void dismiss() {
		// The notice dialog opens only when notifyOnDismiss is still true and
		// GlobalState.noticeState equals 3, and it is requested before the base dismiss runs.
		if (notifyOnDismiss && GlobalState.noticeState == 3) {
			NoticeManager.getInstance().showNoticeDialog();
		}
		super.dismiss();
	}

	@Override
	public void onDataEmpty() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == switchButton.getId()) {
			// Cleared before dismiss, so closing for a follow-up dialog or for logout does not
			// also open the notice dialog.
			notifyOnDismiss = false;
			dismiss();
			if (!bindAccount) {
				if (!bindEmail) {
					if (!setPassword) {
						TSdkCore.getInstance().userLogout();
				    } else {
				    	ChangePasswordDialog dialog = new ChangePasswordDialog(mContext);
				    	dialog.show();
				    }
				} else {
					LoginData loginData = UserManager.getInstance().getLoginData();
					if ("1".equals(loginData.getAccount_status())) {
						ChangePasswordDialog dialog = new ChangePasswordDialog(mContext);
				    	dialog.show();
					} else {
						// A new local Bundle, separate from the args field; type 2 here and type 1
						// in the bind-account branch below are the two values this dialog passes
						// to RegisterDialog.
						Bundle args = new Bundle();
						args.putString("account", account);
						args.putString("name", userName);
						args.putInt("type", 2);
						RegisterDialog dialog = new RegisterDialog(mContext, args);
						dialog.show();
					}
				}
			} else {
				Bundle args = new Bundle();
				args.putString("account", account);
				args.putString("name", userName);
				args.putInt("type", 1);
				RegisterDialog dialog = new RegisterDialog(mContext, args);
				dialog.show();
			}
		} else if (v.getId() == enterGameButton.getId()) {
			// Set back to true so the enter-game path can open the notice dialog on close.
			notifyOnDismiss = true;
			dismiss();
		}
	}

	@Override
	public View onCreateView() {
		View rootView = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_comeback", mContext), null);
		titleView = (BaseTitleView) rootView.findViewById(ResourcesUtils.getID("tr_title", mContext));
		welcomeText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_come_back", mContext));
		switchButton = (Button) rootView.findViewById(ResourcesUtils.getID("tr_switch_account", mContext));
		enterGameButton = (Button) rootView.findViewById(ResourcesUtils.getID("tr_enter_game", mContext));
		pointImage = (ImageView) rootView.findViewById(ResourcesUtils.getID("point", mContext));
		accountText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_account", mContext));
		return rootView;
	}

	@Override
	public void onFail(String msg) {

	}

	@Override
	public void setUiBeforeShow() {
		titleView.setRightShow(true);
		titleView.setRightButton("tuling_sdk_email", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EmailListDialog dialog = new EmailListDialog(mContext);
				// Reloading the list when EmailListDialog closes makes the unread dot reflect any
				// change made while it was open.
				dialog.setDismissListener(new EmailListDialog.DismissListener() {
					
					@Override
					public void onDismiss() {
						presenter.loadEmailList();
					}
				});
				dialog.show();
			}
		});
		switchButton.setOnClickListener(this);
		enterGameButton.setOnClickListener(this);
		refreshView();
		presenter.loadEmailList();
	}

	@Override
	public void showEmailContent(EmailContent content) {
	}
	
	@Override
	public void show() {
		super.show();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Same sizing as the other dialogs: 80% of screen width in portrait, 50% in landscape,
		// with height left unchanged.
		if (Configuration.ORIENTATION_PORTRAIT == orientation) {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);
		} else {
			lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5F);
		}
		getWindow().setAttributes(lp);
	}


}
