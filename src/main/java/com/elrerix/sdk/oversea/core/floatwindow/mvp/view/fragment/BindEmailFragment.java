/*
 * Drives one screen that either binds an email address to the account or unbinds it, chosen by a
 * boolean argument. Button clicks validate the address, then hand the address and code to a
 * BindEmailPresenter, which answers through the BindEmailView callbacks here. The sending flag and
 * the triggerPageReset/triggerPageShow pair bracket each bind or unbind request. On success the
 * fragment changes the back stack, and in bind mode it opens UnbindFragment with the new address.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.mvp.contract.BindEmailPresenter;
import com.elrerix.sdk.oversea.core.mvp.contract.BindEmailView;
import com.elrerix.sdk.oversea.core.mvp.presenter.BindEmailPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.EmailUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

/**
 *
 * Email binding and unbinding interface
 *
 */
public class BindEmailFragment extends BaseFragment implements BindEmailView {

    /**
     * Argument keys read by initViews: EMAIL_KEY prefills the address field, and BIND_KEY switches
     * to unbind mode when true. BindTypeFragment and UnbindFragment build their bundles with these
     * keys.
     */
    public static String EMAIL_KEY = "email";
    public static String BIND_KEY = "bind";


    private EditText emailInput;
    private EditText codeInput;
    private Button sendBindButton;
    private TextView sendCodeText;

    private BindEmailPresenter presenter;
    /**
     * Trimmed address from the last checkEmail call. This value, not the bundle value, is sent to
     * the presenter and forwarded to UnbindFragment.
     */
    private String email;
    /**
     * Set to true once a bind or unbind request is sent, and cleared only by onBindFailed or
     * onBindSuccess, so repeated taps while a request is pending are ignored.
     */
    private boolean sending = false;
    private boolean unbinding = false;

    public static BindEmailFragment newInstance(Bundle args) {

        BindEmailFragment fragment = new BindEmailFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setPresenter(BindEmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBindFailed(String msg) {
        // Clearing the flag lets the user retry, and triggerPageShow undoes the triggerPageReset
        // made before the request.
        sending = false;
        triggerPageShow();
        showToastText(msg);

    }

    @Override
    public void onCodeSent() {

        // A code request's outcome never touches sending; the label only moves from the "sending"
        // text set in onClick back to a resend prompt.
        sendCodeText.setText(ResourcesUtils.getString("tuling_sdk_text_repeat_code",getActivity()));
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_text_send_success",getActivity()));

    }

    @Override
    public void onBindSuccess() {
        sending = false;
        triggerPageShow();
        // Unbind mode was entered from UnbindFragment's dialog, so it passes a larger pop count.
        // Bind mode pops only itself and then opens UnbindFragment showing the address just bound,
        // keyed by UnbindFragment.EMAIL_KEY.
        if (unbinding) {
            popBackStack(3);
        } else {
            popBackStack(1);
            Bundle args = new Bundle();
            args.putString(UnbindFragment.EMAIL_KEY, email);
            addFragment(UnbindFragment.newInstance(args));
        }

    }

    @Override
    public void onCodeFailed(String msg) {

        sendCodeText.setText(ResourcesUtils.getString("tuling_sdk_text_repeat_code",getActivity()));
        ToastUtils.showShort(msg);
    }

    private boolean checkEmail() {
        email = emailInput.getText().toString().trim();
        if (!TextUtils.isEmpty(email) && EmailUtils.isEmail(email)) {
            return true;
        } else {
            showToastResId(ResourcesUtils.getStringID("tuling_sdk_input_right_email",getActivity()));
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        LogUtils.d("input email -->" + emailInput.getText().toString());
        if (v.getId() == sendBindButton.getId()) {
            // A request goes out only when the address is valid and no earlier request is pending.
            // An empty code shows a toast, leaves sending false and the page as it is.
            if (checkEmail() && !sending) {
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    triggerPageReset();
                    if (unbinding) {
                        presenter.unbindEmail(codeInput.getText().toString(), email);
                    } else {
                        presenter.bindEmail(codeInput.getText().toString(), email);
                    }
                    sending = true;
                } else {
                    ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_text_input_code",getActivity()));
                }
            }


        } else if (v.getId() == sendCodeText.getId()) {
            // Unlike the bind button, a code request is not blocked by the sending flag, so it can
            // be sent again while a bind is pending.
            if (checkEmail()) {
                sendCodeText.setText(ResourcesUtils.getString("tuling_sdk_sending",getActivity()));
                if (unbinding) {
                    // The code type follows the mode: 2 when unbinding, 1 when binding, matching
                    // the unbindEmail or bindEmail choice made on submit.
                    presenter.sendCode(email, 2);
                } else {
                    presenter.sendCode(email, 1);
                }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created in onCreate, before onCreateView registers the click listeners
        // that call it.
        setPresenter(new BindEmailPresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_bind_email", getActivity()), null);
        emailInput = rootView.findViewById(ResourcesUtils.getID("tr_bind_input_et", getActivity()));
        sendBindButton = rootView.findViewById(ResourcesUtils.getID("tr_send_bind_btn", getActivity()));
        codeInput = rootView.findViewById(ResourcesUtils.getID("tr_code_et", getActivity()));
        sendCodeText = rootView.findViewById(ResourcesUtils.getID("tr_send_code", getActivity()));
        sendBindButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);

        initViews();
        return rootView;
    }

    private void initViews() {

        /**bundle date include email ,bind*/

        Bundle bundle = getArguments();
        // This local email only prefills the field, and a missing key gives an empty field. The
        // email field stays unset until checkEmail runs.
        String email = bundle.getString(EMAIL_KEY, "");
        // A missing BIND_KEY reads as false, so the page defaults to bind mode.
        unbinding = bundle.getBoolean(BIND_KEY);
        emailInput.setText(email);
        if (unbinding) {
            sendBindButton.setText(ResourcesUtils.getString("tuling_sdk_text_unbind",getActivity()));
        } else {
            sendBindButton.setText(ResourcesUtils.getString("tuling_sdk_text_bind",getActivity()));
        }
    }
}
