/*
 * Menu page listing the account's security bindings, with one row for the email and one for the
 * phone number. Both values come from the fragment arguments, and each row label is marked as
 * bound or unbound. Tapping the email row opens UnbindFragment when an email is already bound, or
 * BindEmailFragment in bind mode when it is not.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

/**
 *
 * Bind email/phonenumber page
 *
 */
public class BindTypeFragment extends BaseFragment {
    /**
     * Argument keys read by refreshBindStatus. A missing or empty value counts as unbound.
     */
    public static String BIND_EMAIL_KEY = "bind_email";
    public static String BIND_PHONE_KEY = "bind_phone";

    private RelativeLayout emailLayout;
    private RelativeLayout phoneLayout;
    private TextView emailText;
    private TextView phoneText;


    private String email;
    private String phone;


    /**
     * Rebuilt on every email-row tap so that each pushed page gets its own bundle.
     */
    private Bundle extras;

    public static BindTypeFragment newInstance(Bundle args) {
        BindTypeFragment fragment = new BindTypeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Runs once from onCreateView. It caches email and phone for onClick and builds each label as
     * name + "(" + bound or unbound text + ")".
     */
    private void refreshBindStatus() {
        Bundle bundle = getArguments();
        email = bundle.getString(BIND_EMAIL_KEY, "");
        phone = bundle.getString(BIND_PHONE_KEY, "");

        if (!TextUtils.isEmpty(email)) {
            emailText.setText(ResourcesUtils.getString("tuling_sdk_safe_email", getActivity()) + "(" + ResourcesUtils.getString("tuling_sdk_bind", getActivity()) + ")");
        } else {
            emailText.setText(ResourcesUtils.getString("tuling_sdk_safe_email", getActivity()) + "(" + ResourcesUtils.getString("tuling_sdk_unbind", getActivity()) + ")");
        }

        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(ResourcesUtils.getString("tuling_sdk_phone_number", getActivity()) + "(" + ResourcesUtils.getString("tuling_sdk_bind", getActivity()) + ")");
        } else {
            phoneText.setText(ResourcesUtils.getString("tuling_sdk_phone_number", getActivity()) + "(" + ResourcesUtils.getString("tuling_sdk_unbind", getActivity()) + ")");
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == emailLayout.getId()) {

            BaseFragment fragment;
            extras = new Bundle();
            // A bound address goes to UnbindFragment under its "date" key. Otherwise
            // BindEmailFragment starts with an empty prefill and BIND_KEY false, which selects
            // bind mode.
            if (!TextUtils.isEmpty(email)) {
                extras.putString(UnbindFragment.EMAIL_KEY, email);
                fragment = UnbindFragment.newInstance(extras);
            } else {
                extras.putString(BindEmailFragment.EMAIL_KEY, email);
                extras.putBoolean(BindEmailFragment.BIND_KEY, false);
                fragment = BindEmailFragment.newInstance(extras);
            }
            addFragment(fragment);


        } else if (v.getId() == phoneLayout.getId()) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_bind_choose_type",getActivity()), null);
        emailLayout = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_email_btn",getActivity()));
        phoneLayout = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_phone_btn",getActivity()));
        emailText = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_email_text",getActivity()));
        phoneText = rootView.findViewById(ResourcesUtils.getID("tr_bind_type_phone_text",getActivity()));
        emailLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);

        refreshBindStatus();
        return rootView;
    }
}
