/*
 * Shows a dialog that either registers a new account or binds a credential to an account passed in
 * through the extras bundle, and it picks the mode when the UI is prepared. onCreateView inflates
 * and binds the widgets. setUiBeforeShow runs initView, which reads the extras and sets the
 * default toggles. onClick then validates input and passes it to the RegisterPresenter created in
 * onCreate. The presenter reports back through the RegisterView callbacks: a successful
 * registration chains into presenter.login, a finished login updates the shared TSdkCore state,
 * and login or bind success notifies the OnFinishListener if set and dismisses the dialog.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.Intent;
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
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.RegisterPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.RegisterView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.RegisterPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity.WebActivity;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public class RegisterDialog extends BaseDialog<RegisterDialog> implements RegisterView {
    /**
     * Notified after a successful login or bind, just before the dialog dismisses.
     */
    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * Address opened in WebActivity, passed as the "url" extra when the agreement text is tapped.
     */
    private String privacyUrl = "https://sdk.example/privacy.html";
    /**
     * Existing account read from extras. A non-empty value switches the dialog into bind mode and
     * is sent as the first argument of both bind calls. onClick declares a local with the same
     * name that holds the typed account instead.
     */
    private String account;
    private String name;
    private EditText accountInput;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private ImageView passwordEyeView;
    private ImageView confirmEyeView;
    private ImageView checkView;
    private TextView agreementView;
    private Button registerButton;
    private LinearLayout repeatPasswordLayout;
    private BaseTitleView titleView;

    private ProgressBar progressBar;

    /**
     * Each flag mirrors the drawable on its icon, so every click flips the flag and swaps the
     * drawable together. initView starts all three at true.
     */
    private boolean passwordVisible;
    private boolean confirmPasswordVisible;
    private boolean agreed;
    /**
     * True in bind mode: the confirm-password row is shown, the button reads as bind, and
     * submission goes to a bind call instead of register.
     */
    private boolean hasAccount = false;
    /**
     * Read from the extras key "type". The value 2 selects email binding and locks the account
     * field to the logged-in email; any other value uses bindAccount.
     */
    private int type = 0;
    private RegisterPresenter presenter;
    private Bundle extras;
    private OnFinishListener callback;

    public RegisterDialog(Context context) {
        super(context);
    }

    /**
     * Extras may be null, in which case the dialog acts as plain registration with type 0.
     */
    public RegisterDialog(Context context, Bundle extras) {
        super(context);
        this.extras = extras;
    }

    public void setPresenter(RegisterPresenter presenter) {
        this.presenter = presenter;
    }

    public void setListener(OnFinishListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        // The presenter is created here with this dialog as its view, so onClick and the callbacks
        // that call presenter need onCreate to have run first.
        setPresenter(new RegisterPresenterImpl(mActivity, this));
    }

    @Override
    public View onCreateView() {
        // The layout and view ids are resolved by resource name at runtime through ResourcesUtils.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_register", mContext), null);

        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        accountInput = view.findViewById(ResourcesUtils.getID("tr_input_account_et", mContext));
        passwordInput = view.findViewById(ResourcesUtils.getID("tr_input_password_et", mContext));
        passwordEyeView = view.findViewById(ResourcesUtils.getID("tr_password_display", mContext));
        registerButton = view.findViewById(ResourcesUtils.getID("tr_register_btn", mContext));
        checkView = view.findViewById(ResourcesUtils.getID("tr_check_iv", mContext));
        agreementView = view.findViewById(ResourcesUtils.getID("tr_agreement_tv", mContext));
        repeatPasswordLayout = view.findViewById(ResourcesUtils.getID("tr_repeat_password_ll", mContext));
        passwordConfirmInput = view.findViewById(ResourcesUtils.getID("tr_confirm_password_et", mContext));
        confirmEyeView = view.findViewById(ResourcesUtils.getID("tr_password_display2", mContext));

        // All clickable widgets share this dialog as their listener, and onClick dispatches on the
        // clicked view's id.
        passwordEyeView.setOnClickListener(this);
        confirmEyeView.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        checkView.setOnClickListener(this);
        agreementView.setOnClickListener(this);

        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));

        return view;
    }

    /**
     * Reads widgets bound in onCreateView, so it must run after them; setUiBeforeShow is its
     * caller.
     */
    private void initView() {
        setupTitleBar();
        passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_open_eye", mContext));
        passwordVisible = true;
        confirmPasswordVisible = true;
        agreed = true;
        checkView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", mContext));

        // Only a non-empty account turns on bind mode. A missing bundle or an empty account keeps
        // the confirm row hidden.
        if (extras != null) {
            account = extras.getString("account", "");
            name = extras.getString("name", "");
            type = extras.getInt("type", 0);
            if (!TextUtils.isEmpty(account)) {
                hasAccount = true;
                repeatPasswordLayout.setVisibility(View.VISIBLE);
            } else {
                hasAccount = false;
                repeatPasswordLayout.setVisibility(View.GONE);
            }
        } else {
            hasAccount = false;
            repeatPasswordLayout.setVisibility(View.GONE);
        }

        // type 2: the account field is fixed to the logged-in user's email
        if (type == 2) {
            // Needs a stored login record: its email fills the account field, and disabling the
            // field keeps that value fixed.
            LoginData loginData = UserManager.getInstance().getLoginData();
            accountInput.setText(loginData.getEmail());
            accountInput.setEnabled(false);
        }

        if (hasAccount) {
            registerButton.setText(ResourcesUtils.getString("tuling_sdk_bind_now", mContext));
        } else {
            registerButton.setText(ResourcesUtils.getString("tuling_sdk_register_now", mContext));
        }
        LogUtils.d("BindFacebook ==" + hasAccount);
    }

    private void setupTitleBar() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public void setUiBeforeShow() {
        initView();
    }

    @Override
    public void show() {
        super.show();
        // Width follows the current orientation. For example, a 1080 px wide portrait screen gives
        // 864 (80%), and a 2400 px wide landscape screen gives 1200 (50%).
        int currentOrientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == registerButton.getId()) {
            // This local holds the typed account, while this.account is the existing account from
            // extras.
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            String confirmPassword = passwordConfirmInput.getText().toString();
            // Checks run in order: empty account or password first, then the agreement flag, then
            // the mode. Only the first failing check shows its toast.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                showShortToast(ResourcesUtils.getString("tuling_sdk_input_error_tip", mContext));
            } else if (!agreed) {
                showShortToast(ResourcesUtils.getString("tuling_sdk_agree_the_agreement", mContext));
            } else {
                // Registration never compares the confirm field, because that row is hidden in
                // this mode.
                if (!hasAccount) {
                    showProgress();
                    presenter.register(account, password);
                } else {
                    // In bind mode a mismatch stops before showProgress, so no spinner is left
                    // running.
                    if (password.equals(confirmPassword)) {
                        showProgress();
                        if (type == 2) {
                            presenter.bindEmailAccount(this.account, account, password, confirmPassword, name);
                        } else {
                            presenter.bindAccount(this.account, account, password, confirmPassword, name);
                        }
                    } else {
                        showShortToast(ResourcesUtils.getString("tuling_sdk_api_both_pwd_not_same", mContext));
                    }
                }
            }
        } else if (v.getId() == passwordEyeView.getId()) {
            // Tapping while visible masks the text with PasswordTransformationMethod and shows the
            // closed eye. Tapping again restores plain text with HideReturnsTransformationMethod.
            if (passwordVisible) {
                passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_close_eye", mContext));
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                passwordVisible = false;
            } else {
                passwordEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_open_eye", mContext));
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                passwordVisible = true;
            }
        } else if (v.getId() == confirmEyeView.getId()) {
            if (confirmPasswordVisible) {
                confirmEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_close_eye", mContext));
                passwordConfirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                confirmPasswordVisible = false;
            } else {
                confirmEyeView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_open_eye", mContext));
                passwordConfirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                confirmPasswordVisible = true;
            }
        } else if (v.getId() == checkView.getId()) {
            // While unchecked, onClick refuses to submit.
            if (agreed) {
                checkView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_unchecked", mContext));
                agreed = false;
            } else {
                checkView.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", mContext));
                agreed = true;
            }
        } else if (v.getId() == agreementView.getId()) {
            Intent intent = new Intent(mContext, WebActivity.class);
            intent.putExtra("url", privacyUrl);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void onRegisterFail(String msg) {
        hideProgress();
        // The server message is appended directly after the localized failure prefix.
        showShortToast(ResourcesUtils.getString("tuling_sdk_text_register_fail", mContext) + msg);
    }

    @Override
    public void onRegisterSuccess(String account, String pwd) {
        // The progress bar stays visible here because the login that follows ends in
        // onLoginSuccess or onLoginFail, and both of those hide it.
        showShortToast(ResourcesUtils.getString("tuling_sdk_text_register_success", mContext));
        presenter.login(account, pwd);

    }

    @Override
    public void onBindFail(String msg) {
        hideProgress();
        showShortToast(ResourcesUtils.getString("tuling_sdk_test_bind_fail", mContext) + msg);
    }

    @Override
    public void onBindSuccess() {
        // Unlike onLoginSuccess, bind success leaves the TSdkCore login flags unchanged.
        hideProgress();
        showShortToast(ResourcesUtils.getString("tuling_sdk_test_bind_success", mContext));
        if (callback != null) {
            callback.onFinish();
        }
        dismiss();
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoginFail(String msg) {
        hideProgress();
        showShortToast(msg);
        // Clears the shared logged-in flag while the dialog stays open for another attempt.
        TSdkCore.getInstance().loggedIn = false;
    }

    @Override
    public void onLoginSuccess() {
        hideProgress();
        // Sets both shared TSdkCore flags before showing the float window, then notifies the
        // listener and closes.
        TSdkCore.getInstance().sessionActive = true;
        TSdkCore.getInstance().loggedIn = true;
        TSdkCore.getInstance().showFloatWindow();
        if (callback != null) {
            callback.onFinish();
        }
        dismiss();
    }
}
