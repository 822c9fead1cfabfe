/*
 * Shows the SDK login dialog and routes the player's choices to a LoginPresenter. onCreateView
 * inflates the layout and looks up each widget by resource name, setUiBeforeShow wires the clicks
 * and prefills the last account, and show then sizes the window to the screen. onClick opens a
 * sibling dialog or hands credentials or a provider name to the presenter, which answers through
 * onLoginSuccess or onLoginFail. A success updates shared TSdkCore flags and preferences, closes
 * the dialog, reports to the LoginListener with a Bundle, and schedules a session check. The
 * presenter is built in onCreate, and a listener has to be set before any result comes back.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.SDKConstants;
import com.elrerix.sdk.oversea.core.common.entity.User;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.LoginPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.LoginView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.LoginPresenterImpl;
import com.elrerix.sdk.oversea.core.ui.popup.AccountListPopup;
import com.elrerix.sdk.oversea.core.dialog.ResetPwdDialog;
import com.elrerix.sdk.oversea.core.dialog.SmileTipDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.elrerix.sdk.oversea.core.http.entity.ResponseData;
import com.elrerix.sdk.oversea.core.manager.FloatWindowManager;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.ActionManager;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * The dialog is its own click listener for every widget registered in initView, and it is the
 * LoginView that the presenter calls back.
 */
public class LoginDialog extends BaseDialog<LoginDialog> implements LoginView {
    private BaseTitleView titleView;
    private EditText accountInput;
    private EditText passwordInput;
    private Button registerButton;
    private Button loginButton;
    private TextView forgetPasswordView;
    private LinearLayout oneKeyLayout;
    private LinearLayout facebookLayout;
    private LinearLayout googleLayout;
    private LinearLayout lineLayout;
    private ImageView accountPullView;
    private ImageView passwordEyeView;
    private ProgressBar progressBar;
    /**
     * Starts false, so the first initView masks the password; onClick flips it and keeps the eye
     * icon and the transformation in step.
     */
    private boolean passwordVisible;
    private LoginPresenter presenter;
    private LoginListener listener;
    /**
     * One Bundle serves the whole dialog, so each success overwrites its "type" key rather than
     * starting from an empty bundle.
     */
    private Bundle extras = new Bundle();
    /**
     * Stays null until onCreateView runs, which is why showLoading and hideLoading check it first.
     */
    private SmileTipDialog loadingDialog;
    private TextView versionView;

    public LoginDialog(Context context) {
        super(context);

    }

    /**
     * Dismisses only a dialog that is showing, so calling this twice, or before any loading was
     * shown, does nothing.
     */
    private void hideLoading(String text) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Skips an already visible dialog, so repeated taps never stack messages; the message is set
     * after show.
     */
    private void showLoading(String text) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.showMessage(text);
        }
    }

    /**
     * The popup is as wide as the account field's measured width and 200 tall; picking an entry
     * fills both fields with that account's stored name and password and closes the popup.
     */
    private void showAccountList() {
        ArrayList<User> accountList = UserManager.getInstance().getAccountList();
        LogUtils.d("getAccountList accountList -->" + accountList);
        final AccountListPopup popup = new AccountListPopup(mContext, ResourcesUtils.getLayoutID("tuling_sdk_pop_account_list", mContext),
                accountInput.getMeasuredWidth(), 200, accountList);

        popup.setOnAccountSelectedListener(new AccountListPopup.OnAccountSelectedListener() {
            @Override
            public void onAccountSelected(String account, String pwd) {
                accountInput.setText(account);
                passwordInput.setText(pwd);
                popup.dismissPopup();
            }

        });
        popup.showBelow(accountInput);


    }

    /**
     * Hides the left control and shows the logo.
     */
    private void setupTitleBar() {
        titleView.setLeftShow(false);
        titleView.setLogoShow(true);

    }

    /**
     * Runs from setUiBeforeShow, so each showing re-reads the password state, the login-state
     * flags and the saved last account.
     */
    private void initView() {
        setupTitleBar();
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        oneKeyLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        accountPullView.setOnClickListener(this);
        passwordEyeView.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        // Makes the icon and the masking match passwordVisible; for example, after a toggle to
        // true the password stays readable when the dialog is shown again.
        if (passwordVisible) {
            passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_open_eye", mContext));
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_close_eye", mContext));
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Facebook shows only when fbLoginState is 1, and Google only when googleLoginState is 1. One-key
        // and Line stay as the layout defines them.
        if (GlobalState.fbLoginState == 1) {
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }
        if (GlobalState.googleLoginState == 1) {
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            googleLayout.setVisibility(View.GONE);
        }
        // Prefills the last used account. An empty key, or an account UserManager no longer knows,
        // leaves both fields as they are.
        String lastAccount = TSdkCore.getInstance().prefs.getString("late_account", "");
        if (!TextUtils.isEmpty(lastAccount)) {
            User user = UserManager.getInstance().getUser(lastAccount);
            if (user != null) {
                accountInput.setText(user.getAccount());
                passwordInput.setText(user.getPwd());
            }
        }
        versionView.setText("v2.2.5");
    }

    /**
     * Maps the presenter's login type to the category put in extras. Example: type 2 with a stored
     * password gives LOGIN_VISTOR_VALID, type 2 with an empty one gives LOGIN_ACCOUNT, and type 5
     * gives LOGIN_THIRD_PARTY. A type matched by no branch, such as 4, leaves "type" as an earlier
     * success set it, or absent.
     */
    @Override
    public void onLoginSuccess(final int type) {


        // These shared flags mark the SDK as logged in with a live session and clear the request
        // to log in again.
        TSdkCore.getInstance().sessionActive = true;
        TSdkCore.getInstance().loggedIn = true;
        TSdkCore.getInstance().needsRelogin = false;

        LogUtils.d("jay TRLoginFragment loginSuccess type-->" + type);
        // Saves the type under "login_type" before the branches, so every type is stored, mapped
        // or not.
        TSdkCore.getInstance().prefs.putInt("login_type", type);//保存登录方式
        progressBar.setVisibility(View.GONE);
        // Only types 1 and 2 dismiss the loading dialog in this method.
        if (type == 1) {
            hideLoading(ResourcesUtils.getString("tuling_sdk_login_success", mContext));
            extras.putInt("type", SDKConstants.LOGIN_ACCOUNT);
        } else if (type == 2) {
            hideLoading(ResourcesUtils.getString("tuling_sdk_login_success", mContext));
            // Type 2 expects UserManager to hold a current user here, as getPwd is called on it
            // directly.
            String pwd = UserManager.getInstance().getCurrentUser().getPwd();
            extras.putInt("type", SDKConstants.LOGIN_ACCOUNT);
            if (!TextUtils.isEmpty(pwd)) {
                extras.putInt("type", SDKConstants.LOGIN_VISTOR_VALID);
            } else {
                extras.putInt("type", SDKConstants.LOGIN_ACCOUNT);
            }
        } else if (type == 3 || type == 5 || type == 7) {
            extras.putInt("type", SDKConstants.LOGIN_THIRD_PARTY);
        } else if (type == 6) {
            extras.putInt("type", SDKConstants.LOGIN_TOUCH);
        }


        // The float window is shown and this dialog closed before the listener hears of the
        // success.
        TSdkCore.getInstance().showFloatWindow();
        dismiss();
        listener.onLoginSuccess(type, extras);


        // The check runs as task id 1. A ret of 1 shows the red icon on the float window. A ret of
        // 10 cancels task 1 and hides the icon, and any other ret only hides it. A failed request
        // leaves the icon as it was.
        ActionManager.getInstance().schedule(1, new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().checkSession(new ApiCallback() {
                    @Override
                    public void onFailure(Throwable error) {

                    }

                    @Override
                    public void onSuccess(int code, ResponseData data) {
                        if (data.getRet() == 1) {
                            FloatWindowManager.getInstance().setRedIconVisible(true);
                        } else {
                            if (data.getRet() == 10) {
                                ActionManager.getInstance().cancel(1);
                            }
                            FloatWindowManager.getInstance().setRedIconVisible(false);
                        }
                    }


                });
            }
        });


    }

    /**
     * onCreate installs a LoginPresenterImpl; calling this afterwards replaces it for every later
     * click.
     */
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Clears loggedIn but leaves sessionActive and needsRelogin untouched, reports the message by
     * toast and listener, and clears ActionManager's scheduled work.
     */
    @Override
    public void onLoginFail(String message) {
        progressBar.setVisibility(View.GONE);
        TSdkCore.getInstance().loggedIn = false;
        hideLoading(message);
        showShortToast(message);
        listener.onFail(message);
        ActionManager.getInstance().clear();
    }

    /**
     * Matches the clicked view by id against each field; a view matching none of them is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == registerButton.getId()) {
            RegisterDialog registerDialog = new RegisterDialog(mContext);
            // When registration finishes, this login dialog closes too and the float window is
            // shown.
            registerDialog.setListener(new RegisterDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                    dismiss();
                    TSdkCore.getInstance().showFloatWindow();
                }
            });
            registerDialog.show();

        } else if (v.getId() == forgetPasswordView.getId()) {
            ResetPwdDialog resetPwdDialog = new ResetPwdDialog(mContext);
            resetPwdDialog.show();

        } else if (v.getId() == loginButton.getId()) {
            // Both fields must be non-empty before the presenter is called; otherwise only a hint
            // toast appears and no loading dialog is shown.
            if (!TextUtils.isEmpty(accountInput.getText()) && !TextUtils.isEmpty(passwordInput.getText())) {
                showLoading(ResourcesUtils.getString("tuling_sdk_login_ing", mContext));
                String account = accountInput.getText().toString();
                String pwd = passwordInput.getText().toString();
                presenter.loginWithAccount(account, pwd);
            } else {
                showShortToast(ResourcesUtils.getString("tuling_sdk_input_error_tip", mContext));
            }

        } else if (v.getId() == oneKeyLayout.getId()) {
            // One-key login needs no input, so it shows loading and calls the presenter at once.
            showLoading(ResourcesUtils.getString("tuling_sdk_login_ing", mContext));
            presenter.loginWithOneKey(mContext);

        } else if (v.getId() == facebookLayout.getId()) {
            // Third-party logins pass the Activity and a provider string and show no loading
            // dialog from here.
            presenter.loginWithThirdParty(mActivity, "Facebook");
        } else if (v.getId() == passwordEyeView.getId()) {
            if (passwordVisible) {
                passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_close_eye", mContext));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_open_eye", mContext));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }

        } else if (v.getId() == accountPullView.getId()) {
            showAccountList();

        } else if (v.getId() == lineLayout.getId()) {
            presenter.loginWithThirdParty(mActivity, "Line");
        } else if (v.getId() == googleLayout.getId()) {
            presenter.loginWithThirdParty(mActivity, "Google");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after the base onCreate, with the Activity and this dialog as the view the
        // presenter reports to.
        setPresenter(new LoginPresenterImpl(mActivity, this));
    }

    @Override
    public View onCreateView() {
        // Layout and view ids are resolved by name at runtime through ResourcesUtils rather than
        // through compiled R constants.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_login", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountInput = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        passwordInput = view.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        registerButton = view.findViewById(ResourcesUtils.getID("tr_register", mContext));
        loginButton = view.findViewById(ResourcesUtils.getID("tr_login", mContext));
        forgetPasswordView = view.findViewById(ResourcesUtils.getID("tr_forget_password", mContext));
        oneKeyLayout = view.findViewById(ResourcesUtils.getID("tr_login_one_key_ll", mContext));
        facebookLayout = view.findViewById(ResourcesUtils.getID("tr_login_facebook_ll", mContext));
        accountPullView = view.findViewById(ResourcesUtils.getID("tr_account_pull", mContext));
        passwordEyeView = view.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        lineLayout = view.findViewById(ResourcesUtils.getID("tr_login_line_ll", mContext));
        googleLayout = view.findViewById(ResourcesUtils.getID("tr_login_google_ll", mContext));
        versionView = view.findViewById(ResourcesUtils.getID("tr_version", mContext));

        // Built here so it shares the dialog's context and exists before any click can call
        // showLoading.
        loadingDialog = new SmileTipDialog(mContext);


        return view;
    }

    @Override
    public void setUiBeforeShow() {
        initView();
        // With cancel and outside touch off, the player cannot back out of the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    /**
     * Width is set after super.show so the window attributes exist. Example: a 1080-pixel-wide
     * portrait screen gives 864, while a 2340-wide landscape screen gives 1170.
     */
    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            lp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        }
        getWindow().setAttributes(lp);

    }

    /**
     * Receives the final outcome: the login type with the extras Bundle on success, or the failure
     * message.
     */
    public interface LoginListener {
        void onLoginSuccess(int type, Bundle bundle);

        void onFail(String message);
    }

}
