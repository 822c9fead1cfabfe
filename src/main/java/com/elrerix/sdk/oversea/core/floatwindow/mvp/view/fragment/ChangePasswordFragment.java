/*
 * Lets the logged-in user change their password. The confirm click validates the three fields on
 * the client, then passes the account from UserManager and all three entries to a
 * ChangePasswordPresenter. The presenter replies through onChangeSuccess or onChangeError.
 * triggerPageReset before the request and triggerPageShow in both callbacks bracket each attempt,
 * and a success also leaves the page with goBack.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.ChangePasswordView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.ChangePasswordPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;

/**
 *
 * Modify password interface
 *
 */
public class ChangePasswordFragment extends BaseFragment implements ChangePasswordView{

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText repeatPasswordInput;
    private Button confirmButton;

    private ChangePasswordPresenter presenter;

    public static ChangePasswordFragment newInstance(Bundle args) {

        ChangePasswordFragment fragment = new ChangePasswordFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void setPresenter(ChangePasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onChangeSuccess() {
        // Undoes the triggerPageReset from onClick before showing the result.
        triggerPageShow();

        showToastText(ResourcesUtils.getString("tuling_sdk_change_success",getActivity()));
        goBack();
    }

    @Override
    public void onChangeError(String msg) {
        triggerPageShow();

        showToastText(msg);
    }
    /**
     * The confirm button is the only view this fragment registers, so the handler does not check
     * the view id.
     */
    @Override
    public void onClick(View v) {

        // The login data is read before validation, but it is only used once all checks pass.
        LoginData loginData = UserManager.getInstance().getLoginData();
        String oldPwd = oldPasswordInput.getText().toString();
        String newPwd = newPasswordInput.getText().toString();
        String repeatPwd = repeatPasswordInput.getText().toString();

        // Checks run in order: any empty field gives the "not null" toast, and then mismatched new
        // and repeat entries give the "not same" toast. For example, "abc" and "abd" stop at the
        // second check. A failed check returns without resetting the page or calling the
        // presenter.
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)
                || TextUtils.isEmpty(repeatPwd)) {
            showToastText(ResourcesUtils.getString("tuling_sdk_password_not_null",getActivity()));
            return;
        }
        if (!newPwd.equals(repeatPwd)) {
            showToastText(ResourcesUtils.getString("tuling_sdk_password_not_same",getActivity()));
            return;
        }
        triggerPageReset();
        // The repeat entry is sent even though it already equals the new password, so the
        // presenter gets all three values.
        presenter.changePassword(loginData.getAccount(), oldPasswordInput.getText().toString(), newPasswordInput.getText().toString(), repeatPasswordInput.getText().toString());

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView attaches the click listener that uses it.
        setPresenter(new ChangePasswordPresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_change_password",getActivity()), null);
        oldPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_old_password_et",getActivity()));
        newPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_new_password_et",getActivity()));
        repeatPasswordInput = rootView.findViewById(ResourcesUtils.getID("tr_input_repeat_new_password_et",getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn",getActivity()));
        confirmButton.setOnClickListener(this);
        return rootView;
    }
}
