/*
 * Shows the account home page: a greeting with the login name and four clickable entries. Clicks
 * on the profile and binding entries ask WelcomePresenterImpl for data. The answer returns through
 * onUserInfo, onBindAccount or onError, which opens UserInfoFragment or BindTypeFragment with the
 * shared params bundle. The fragment stays on EventBus from onCreate to onDestroy, so a
 * WelcomeEvent from UserInfoFragment can rename the cached login data.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.UserData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WelcomeNavigator;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WelcomeView;
import com.elrerix.sdk.oversea.core.mvp.presenter.impl.WelcomePresenterImpl;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WelcomeFragment extends BaseFragment
        implements WelcomeView {

    /**
     * accountNameText
     */
    private TextView accountNameText;
    /**
     * user information
     */
    private LinearLayout userInfoLayout;
    /**
     * 修改用户密碼
     */
    private LinearLayout changePasswordLayout;
    /**
     * bind account
     */
    private LinearLayout bindAccountLayout;
    /**
     * switch account
     */
    private LinearLayout switchAccountLayout;

    /**
     * Presenter created in onCreate. Its requests are answered through the WelcomeView methods
     * below.
     */
    private WelcomeNavigator navigator;

    /**
     * Read in loadAccountName and cleared on account switch, so onEvent renames only while a login
     * is held.
     */
    private LoginData loginData;

    /**
     * One Bundle is reused for every page opened from here. The same instance goes to
     * BindTypeFragment and UserInfoFragment, so keys put for one are still present for the other.
     */
    private Bundle params = new Bundle();

    /**
     * Empty values are stored too, so an address unbound since an earlier call reads as unbound.
     */
    private void putEmailAndPhone(String email, String phone) {
        params.putString(BindTypeFragment.BIND_EMAIL_KEY, email);
        params.putString(BindTypeFragment.BIND_PHONE_KEY, phone);
    }

    public static WelcomeFragment newInstance(Bundle args) {
        WelcomeFragment fragment = new WelcomeFragment();

        if (args != null) {
            fragment.setArguments(args);
        }

        LogUtils.d("alex TRWelcomeFragment newInstance -->" + fragment.hashCode());
        return fragment;
    }

    /**
     * Runs on each onCreateView, so a name saved by onEvent shows up the next time the view is
     * built. The greeting is the hello string, then the name, then the come-back string.
     */
    private void loadAccountName() {
        triggerRefresh();
        loginData = UserManager.getInstance().getLoginData();
        if (loginData != null) {
            accountNameText.setText(ResourcesUtils.getString("tuling_sdk_hello", getActivity()) + loginData.getName() + ResourcesUtils.getString("tuling_sdk_come_back", getActivity()));
        }
    }

    @Override
    public void onBindAccount(Bundle bundle) {
        triggerPageShow();
        // A missing email or phone key becomes an empty string.
        putEmailAndPhone(bundle.getString("email", ""), bundle.getString("phone", ""));
        addFragment(BindTypeFragment.newInstance(params));
    }

    @Override
    public void onUserInfo(UserData userData) {
        triggerPageShow();
        // Put under UserInfoFragment's key so its fillUserInfo can read it back.
        params.putSerializable(UserInfoFragment.userInfoKey, userData);
        addFragment(UserInfoFragment.newInstance(params));
    }

    public void setNavigator(WelcomeNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void onError(String msg) {
        triggerPageShow();
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // Profile and binding only reset the page and call the presenter; the next page opens from
        // the presenter's callback.
        if (v.getId() == userInfoLayout.getId()) {

            triggerPageReset();
            navigator.requestUserInfo();

        } else if (v.getId() == changePasswordLayout.getId()) {
            // Opens directly, with no presenter request.
            addFragment(ChangePasswordFragment.newInstance(null));

        } else if (v.getId() == bindAccountLayout.getId()) {

            triggerPageReset();
            navigator.requestBindInfo();

        } else if (v.getId() == switchAccountLayout.getId()) {
            // Clearing loginData after logout means a later WelcomeEvent no longer writes a name
            // back.
            goBack();
            TSdkCore.getInstance().userLogout();
            loginData = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigator(new WelcomePresenterImpl(getActivity(), this));

        // Registered until onDestroy, so a WelcomeEvent posted while another page covers this one
        // still arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_welcome", getActivity()), null);
        accountNameText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_wl_account_name_text", getActivity()));
        userInfoLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_wl_user_info_ll", getActivity()));
        changePasswordLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_wl_change_password_ll", getActivity()));
        bindAccountLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_wl_bind_account_ll", getActivity()));
        switchAccountLayout = (LinearLayout) rootView.findViewById(ResourcesUtils.getID("tr_wl_switch_account_ll", getActivity()));
        userInfoLayout.setOnClickListener(this);
        changePasswordLayout.setOnClickListener(this);
        bindAccountLayout.setOnClickListener(this);
        switchAccountLayout.setOnClickListener(this);
        loadAccountName();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.d("alex TRWelcomeFragment onPause()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.d("alex TRWelcomeFragment onDestroyView()");
    }

    /**
     * Posted by UserInfoFragment after a successful update. The new name is written into the login
     * data and saved through UserManager; with no login data there is nothing to rename.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WelcomeEvent event) {
        if (loginData != null) {
            loginData.setName(event.getName());
            UserManager.getInstance().setLoginData(loginData);
        }
    }
}
