/*
 * Shows the currently bound email, taken from the "date" argument, and offers two actions. Confirm
 * leaves through popBackStack(2). Unbind opens an UnbindDialog for the logged-in account, and the
 * dialog's callback pushes BindEmailFragment in unbind mode with the same address prefilled. The
 * email field set in showEmail links the view, the dialog and the next page.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.dialog.UnbindDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;

/**
 *
 * Unbind email page
 *
 */
public class UnbindFragment extends BaseFragment {

    /**
     * BindTypeFragment and BindEmailFragment both pass the bound address under this key.
     */
    public static String EMAIL_KEY = "date";

    private TextView emailText;
    private Button confirmButton;
    private Button unbindButton;
    private String email;

    public static UnbindFragment newInstance(Bundle args) {

        UnbindFragment fragment = new UnbindFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Empty string when the key is missing. email is reused for the dialog and for the unbind page.
     */
    private void showEmail() {
        email = getArguments().getString(EMAIL_KEY, "");
        emailText.setText(email);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button and the unbind button have this listener, so any click other
        // than confirm is treated as an unbind.
        if (v.getId() == confirmButton.getId()) {
            popBackStack(2);
        } else {
            // The account comes from UserManager's login data and is passed to the dialog along
            // with the displayed email.
            String uid = UserManager.getInstance().getLoginData().getAccount();
            UnbindDialog dialog = new UnbindDialog(getActivity(), ResourcesUtils.getStyleID("tuling_sdk_unbind_dialog_theme",getActivity()));
            dialog.onInput(uid);
            dialog.onInputError(email);
            dialog.setCallback(new UnbindDialog.UnbindListener() {
                @Override
                public void onUnbind() {
                    Bundle extras = new Bundle();
                    extras.putString(BindEmailFragment.EMAIL_KEY, email);
                    // BIND_KEY true makes BindEmailFragment run its unbind path, which requests a
                    // type-2 code and calls unbindEmail.
                    extras.putBoolean(BindEmailFragment.BIND_KEY, true);
                    UnbindFragment.this.addFragment(BindEmailFragment.newInstance(extras));
                }
            });
            dialog.show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_unbind",getActivity()), null);

        emailText = rootView.findViewById(ResourcesUtils.getID("tr_date",getActivity()));
        confirmButton = rootView.findViewById(ResourcesUtils.getID("tr_confirm_btn",getActivity()));
        unbindButton = rootView.findViewById(ResourcesUtils.getID("tr_unbind_btn",getActivity()));
        confirmButton.setOnClickListener(this);
        unbindButton.setOnClickListener(this);
        // showEmail must run after emailText is looked up, because it writes into that view.
        showEmail();
        return rootView;
    }
}
