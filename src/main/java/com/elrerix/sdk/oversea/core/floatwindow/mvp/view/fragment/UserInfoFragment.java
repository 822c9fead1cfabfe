/*
 * Edits the current user's profile and submits it. onCreateView looks up every view, routes their
 * clicks to onClick, builds the date picker and copies the UserData argument into the views and
 * into the strings kept for the request. onClick does one of four things: it opens the date
 * picker, opens a SelectionListFragment for location, phone area code or communication type, flips
 * the gender pair, or gathers every field into the request map. List choices come back over
 * EventBus as ListDataEvent into onItemClickEvent. The presenter answers through onUpdateSuccess
 * or onUpdateError, and success posts the typed name as a WelcomeEvent and leaves the page.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.UserData;
import com.elrerix.sdk.oversea.core.utils.DateUtils;
import com.elrerix.sdk.oversea.core.datepicker.DatePickerDialog;
import com.elrerix.sdk.oversea.core.floatwindow.event.ListDataEvent;
import com.elrerix.sdk.oversea.core.floatwindow.event.WelcomeEvent;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.UserInfoPresenter;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.UserInfoView;
import com.elrerix.sdk.oversea.core.mvp.presenter.impl.UserInfoPresenterImpl;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile edit page. Fields are filled from the UserData stored under userInfoKey in the
 * arguments, and the update button sends them as a string map to the presenter.
 */
public class UserInfoFragment extends BaseFragment
        implements UserInfoView, DatePickerDialog.OnDateSetListener {

    /**
     * Argument key under which the caller stores a Serializable UserData; WelcomeFragment puts its
     * UserData under this key when opening this page.
     */
    public static String userInfoKey = "userInfo";

    /**
     * 顶部账号
     */
    private TextView accountText;
    /**
     * 用户姓名
     */
    private EditText nameInput;
    //男
    private ImageView manIcon;
    //女 false man icon is selected   true woman icon is selected
    private boolean isFemale = false;
    //女
    private ImageView womanIcon;
    //birthday text
    private TextView birthdayText;
    //birthday
    private String birthday = "";
    //DatePickerDialog
    private DatePickerDialog datePicker;
    //工作或家庭所在地区
    private TextView locationText;
    //市
    private EditText cityInput;
    //区号
    private TextView phoneAreaCodeText;
    /**
     * area, phoneAreaCode and communicationType start from the stored user info and change through
     * onItemClickEvent. Without either they stay empty and are sent as empty strings.
     */
    private String area = "";
    private String phoneAreaCode = "";
    private String communicationType = "";
    //手机号码
    private EditText telInput;
    //第三方账号
    private EditText thirdNameInput;
    //交流工具
    private TextView messageTypeText;
    //交流工具邮箱
    private EditText emailInput;
    //确认更新信息
    private Button updateButton;

    /**
     * Set from the arguments in fillUserInfo. onItemClickEvent writes list choices into it and
     * does nothing while it is null.
     */
    private UserData userData;

    /**
     * Created in onCreate with this fragment as its view, which runs before onCreateView, so it
     * exists before any click can reach onClick.
     */
    private UserInfoPresenter presenter;

    /**
     * With null args no arguments are set on the fragment.
     */
    public static UserInfoFragment newInstance(Bundle args) {
        UserInfoFragment fragment = new UserInfoFragment();

        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Called by the presenter after a successful update. The WelcomeEvent carries the name as it
     * stands in nameInput now, and WelcomeFragment's subscriber stores it in the saved login data.
     */
    @Override
    public void onUpdateSuccess() {
        triggerStringCommand(ResourcesUtils.getString("tuling_sdk_change_success", getActivity()));
        triggerPageHide();
        EventBus.getDefault().post(new WelcomeEvent(nameInput.getText().toString()));
        goBack();
    }

    /**
     * The picker returns epoch milliseconds. The label and the birthday field get the same
     * formatted string, so what is shown is what the update sends.
     */
    @Override
    public void onDateSet(long millseconds) {
        birthdayText.setText(DateUtils.formatDate(millseconds, false));
        birthday = DateUtils.formatDate(millseconds, false);
    }

    public void setPresenter(UserInfoPresenter basePresenter) {
        presenter = basePresenter;
    }

    /**
     * The presenter's error text is shown as is. There is no goBack here, so the page stays open
     * and the user can correct the fields and resend.
     */
    @Override
    public void onUpdateError(String msg) {
        triggerStringCommand(msg);
        triggerPageHide();
    }

    /**
     * One listener serves every clickable view, and the view id tells them apart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == birthdayText.getId()) {

            // The picker opens on today's date, not on the stored birthday.
            datePicker.show(DateUtils.formatDate(System.currentTimeMillis(), false));

        } else if (v.getId() == locationText.getId()) {

            // The list page reports its choice back as a ListDataEvent carrying this same type
            // constant, which onItemClickEvent matches on.
            Bundle args = new Bundle();
            args.putInt(SelectionListFragment.LIST_TYPE_KEY, SelectionListFragment.TYPE_LOCATION);

            addFragment(SelectionListFragment.newInstance(args));

        } else if (v.getId() == phoneAreaCodeText.getId()) {

            Bundle args = new Bundle();
            args.putInt(SelectionListFragment.LIST_TYPE_KEY, SelectionListFragment.TYPE_PHONE_AREA);

            addFragment(SelectionListFragment.newInstance(args));

        } else if (v.getId() == messageTypeText.getId()) {

            Bundle args = new Bundle();
            args.putInt(SelectionListFragment.LIST_TYPE_KEY, SelectionListFragment.TYPE_COMMUNICATION);

            addFragment(SelectionListFragment.newInstance(args));

        } else if (v.getId() == manIcon.getId()) {

            // Clicking the icon that is already selected changes nothing; only a change of choice
            // swaps the two drawables.
            if (isFemale) {
                isFemale = false;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_unchecked", getActivity()));
            }

        } else if (v.getId() == womanIcon.getId()) {

            if (!isFemale) {
                isFemale = true;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_unchecked", getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", getActivity()));
            }

        } else if (v.getId() == updateButton.getId()) {

            // These keys are what the update request sends. Gender is "1" for man and "2" for
            // woman. Birthday is the birthday field, empty while the label shows the prompt.
            HashMap<String, String> queryMap = new HashMap<>();
            // The account is read back from the label rather than from userData, so it is whatever
            // fillUserInfo put there.
            queryMap.put("act", accountText.getText().toString());
            queryMap.put("name", nameInput.getText().toString());
            queryMap.put("gender", isFemale ? "2" : "1");
            triggerDataLoaded();
            triggerStringCommand(ResourcesUtils.getString("tuling_sdk_update", getActivity()));
            // The address key is filled from the city input.
            queryMap.put("address", cityInput.getText().toString());
            queryMap.put("birthday", birthday);
            queryMap.put("tel", telInput.getText().toString());
            queryMap.put("third_name", thirdNameInput.getText().toString());
            queryMap.put("email", emailInput.getText().toString());
            queryMap.put("area", area);
            // The phone area code goes out under the key crea_num, the same name as the UserData
            // getter.
            queryMap.put("crea_num", phoneAreaCode);
            queryMap.put("communication_type", communicationType);
            // The presenter answers through onUpdateSuccess or onUpdateError.
            presenter.updateUserInfo(queryMap);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered for the fragment's whole life, not only while its view exists. A
        // ListDataEvent posted while the view is gone still reaches onItemClickEvent, which
        // touches no views.
        EventBus.getDefault().register(this);

        setPresenter(new UserInfoPresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the root is kept in the BaseFragment field rootView.
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_user_info", getActivity()), null);
        accountText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_account", getActivity()));
        nameInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_name", getActivity()));
        manIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_info_man", getActivity()));
        womanIcon = (ImageView) rootView.findViewById(ResourcesUtils.getID("tr_info_woman", getActivity()));
        birthdayText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_birthday", getActivity()));
        locationText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_location", getActivity()));
        cityInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_city", getActivity()));
        phoneAreaCodeText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_move_phone", getActivity()));
        telInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_input_phone", getActivity()));
        thirdNameInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_facebook_name", getActivity()));
        messageTypeText = (TextView) rootView.findViewById(ResourcesUtils.getID("tr_info_message_type", getActivity()));
        emailInput = (EditText) rootView.findViewById(ResourcesUtils.getID("tr_info_message_id", getActivity()));
        updateButton = (Button) rootView.findViewById(ResourcesUtils.getID("tr_info_update", getActivity()));
        // The text inputs get no listener; only these seven views route to onClick.
        manIcon.setOnClickListener(this);
        womanIcon.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        phoneAreaCodeText.setOnClickListener(this);
        messageTypeText.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        // Runs after every view is found, since the picker setup and fillUserInfo write into them.
        initViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the register call in onCreate, so this fragment stops receiving ListDataEvent
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        initDatePicker();
        // Today's date is only a first label. fillUserInfo replaces it when UserData is present,
        // and the birthday field stays empty until a date is picked or loaded.
        birthdayText.setText(DateUtils.formatDate(System.currentTimeMillis(), false));
        fillUserInfo();
    }

    private void initDatePicker() {
        // Only dates from 1970-01-02 up to the present moment can be picked, so a future birthday
        // cannot be chosen.
        long start = DateUtils.parseDate("1970-01-02", false);
        long end = System.currentTimeMillis();
        datePicker = new DatePickerDialog(getActivity(), this, start, end);
        // The dialog cannot be cancelled and picks a date only, without time, wrap-around
        // scrolling or animation.
        datePicker.setCancelable(false);
        datePicker.setCanShowPreciseTime(false);
        datePicker.setScrollLoop(false);
        datePicker.setCanShowAnim(false);
    }


    private void fillUserInfo() {
        // Nothing below runs when no UserData was passed. The fields then keep their layout
        // defaults.
        userData = (UserData) getArguments().getSerializable(userInfoKey);
        if (userData != null) {
            LoginData loginData = UserManager.getInstance().getLoginData();
            // When it is non-empty, the account from the current login wins over the one in
            // UserData.
            if (!TextUtils.isEmpty(loginData.getAccount())) {
                accountText.setText(loginData.getAccount());
            } else {
                accountText.setText(userData.getAccount());
            }
            // birthday is non-empty only if a date was picked or loaded earlier in this fragment
            // instance, so a rebuilt view keeps that date over the stored one. Example: the stored
            // birthday is empty, the user picks a date and the view is built again; the picked
            // date is shown and kept.
            if (!TextUtils.isEmpty(birthday)) {
                birthdayText.setText(birthday);
            } else if (!TextUtils.isEmpty(userData.getBirthday())) {
                birthdayText.setText(userData.getBirthday());
                birthday = userData.getBirthday();
            } else {
                birthdayText.setText(ResourcesUtils.getString("tuling_sdk_please_choose", getActivity()));
            }
            // Each of the three selectable values overwrites its label and kept string only when
            // the stored value is non-empty. Otherwise the label keeps its layout text and the
            // string stays empty.
            if (!TextUtils.isEmpty(userData.getArea())) {
                locationText.setText(userData.getArea());
                area = userData.getArea();
            }
            if (!TextUtils.isEmpty(userData.getCrea_num())) {
                phoneAreaCodeText.setText(userData.getCrea_num());
                phoneAreaCode = userData.getCrea_num();
            }
            if (!TextUtils.isEmpty(userData.getCommunication_type())) {
                messageTypeText.setText(userData.getCommunication_type());
                communicationType = userData.getCommunication_type();
            }
            // Free-text fields are copied directly, whether empty or not.
            nameInput.setText(userData.getName());
            emailInput.setText(userData.getEmail());
            cityInput.setText(userData.getAddress());
            telInput.setText(userData.getTel());
            thirdNameInput.setText(userData.getThird_name());
            // Only the exact value "1" selects man. Any other value, null included, selects woman:
            // gender "2" or null sets isFemale to true.
            if ("1".equals(userData.getGender())) {
                isFemale = false;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_unchecked", getActivity()));
            } else {
                isFemale = true;
                manIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_unchecked", getActivity()));
                womanIcon.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_btn_checked", getActivity()));
            }
        }
    }

    /**
     * Delivered on the main thread. Events with any other type are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemClickEvent(ListDataEvent event) {
        // Each selection is written both to userData and to the field sent on update. With no
        // userData it is dropped.
        if (event.getType() == SelectionListFragment.TYPE_LOCATION) {
            if (userData != null) {
                userData.setArea(event.getValue());
                area = event.getValue();
            }
        } else if (event.getType() == SelectionListFragment.TYPE_PHONE_AREA) {
            if (userData != null) {
                userData.setCrea_num(event.getValue());
                phoneAreaCode = event.getValue();
            }
        } else if (event.getType() == SelectionListFragment.TYPE_COMMUNICATION) {
            if (userData != null) {
                userData.setCommunication_type(event.getValue());
                communicationType = event.getValue();
            }
        }
    }
}
