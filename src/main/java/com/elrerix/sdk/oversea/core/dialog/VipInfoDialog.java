/*
 * Collects VIP contact details: a contact app chosen from a popup with its number, a phone region
 * chosen from a popup with the phone number, an optional email, and a birthday from a date picker.
 * setUiBeforeShow creates a VipPresenter on this dialog as the submit listener, wires the
 * clickable views, fills the option lists and builds the picker. onClick routes each click by view
 * id and validates and submits from the submit button. The presenter answers through
 * onSubmitSuccess, which toasts and dismisses, or onFail, which toasts and keeps the dialog open.
 * show sizes the window to a fixed aspect ratio.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.VipData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipCallback;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.VipPresenter;
import com.elrerix.sdk.oversea.core.ui.widget.PopupListWindow;
import com.elrerix.sdk.oversea.core.utils.DateUtils;
import com.elrerix.sdk.oversea.core.datepicker.DatePickerDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.utils.EmailUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class VipInfoDialog extends BaseDialog<VipInfoDialog> implements VipView, DatePickerDialog.OnDateSetListener {
    /**
     * Replaced with a VipPresenter in setUiBeforeShow, so a listener set earlier through
     * setSubmitListener does not last past that step.
     */
    private VipCallback submitListener;

    private TextView contactType;
    private ImageView contactPull;
    private EditText contactNumber;

    private TextView phoneRegion;
    private ImageView phonePull;
    private EditText phoneNumber;

    private EditText email;
    private TextView birthday;

    private Button submitButton;
    private LinearLayout contactLayout;
    private LinearLayout phoneLayout;

    private DatePickerDialog datePicker;

    /**
     * Both stay null until the user picks an entry in the matching popup, because only
     * showPopupList's selection callback sets them; submit validation rejects them while empty.
     */
    private String contactTypeValue;
    private String phoneRegionValue;

    /**
     * Filled from the arrays below in initOptions and handed to the popups.
     */
    private ArrayList<String> contactTypeList = new ArrayList<>();
    private ArrayList<String> phoneRegionList = new ArrayList<>();

    /**
     * Display strings. getPhoneRegionCode matches the region strings exactly, so changing an entry
     * here needs the same change there.
     */
    private String[] contactTypeOptions = new String[]{"WeChat","Line"};
    private String[] phoneRegionOptions = new String[]{"台灣+886","香港+852","澳門+853","新加坡+65","馬來西亞+60"};

    private RoleData roleData;

    public VipInfoDialog(Context context,RoleData roleData) {
        super(context);
        this.roleData = roleData;
    }

    /**
     * A type of 1 stores the choice in contactTypeValue, and any other value stores it in
     * phoneRegionValue. The popup takes anchor's measured width, so anchor must already be laid
     * out.
     */
    private void showPopupList(LinearLayout anchor, final TextView textView, int heightDp, final int type, ArrayList<String> list) {
        LogUtils.d("getAccountList accountList -->" + UserManager.getInstance().getAccountList());
        final PopupListWindow popupWindow = new PopupListWindow(mContext, ResourcesUtils.getLayoutID("tuling_sdk_pop_account_list",
                mContext), anchor.getMeasuredWidth(), heightDp, list);
        popupWindow.setOnItemSelectListener(new PopupListWindow.OnItemSelectListener() {
            @Override
            public void onSelect(String content) {

                // Writing the choice into textView and into the value field together keeps the
                // label and the submitted value in step.
                if(type == 1){
                    contactTypeValue = content;
                }
                else{
                    phoneRegionValue = content;
                }

                textView.setText(content);
                // The popup closes itself after one pick.
                popupWindow.dismiss();
            }
        });
        popupWindow.show(anchor);
    }

    // region code
    private int getPhoneRegionCode(){
        // Starts at 0, which is returned for any string not listed. phoneRegionValue must be
        // non-null, and onClick checks this before calling; e.g. "新加坡+65" gives 65, later sent as
        // "65".
        int regionCode = 0;
        if (phoneRegionValue.equals("台灣+886")){
            regionCode = 886;
        }
        else if (phoneRegionValue.equals("香港+852")){
            regionCode = 852;
        }
        else if (phoneRegionValue.equals("澳門+853")){
            regionCode = 853;
        }
        else if (phoneRegionValue.equals("新加坡+65")){
            regionCode = 65;
        }
        else if (phoneRegionValue.equals("馬來西亞+60")){
            regionCode = 60;
        }

        return regionCode;
    }

    /**
     * Appends every option to its list in array order.
     */
    private void initOptions() {
        for (String content : contactTypeOptions) {
            contactTypeList.add(content);
        }
        for (String content : phoneRegionOptions){
            phoneRegionList.add(content);
        }
    }

    private void initDatePicker() {
        // The picker range runs from this parsed start date to the moment the picker is built, so
        // later days cannot be chosen.
        long beginTimestamp = DateUtils.parseDate("1970-01-02", false);
        long endTimestamp = System.currentTimeMillis();

        // Passing this as the listener routes the chosen date to onDateSet.
        datePicker = new DatePickerDialog(mActivity, this, beginTimestamp, endTimestamp);
        datePicker.setYearVisible(true);
        datePicker.setMonthVisible(true);
        datePicker.setDayVisible(true);
        datePicker.setScrollLoop(false);
    }

    @Override
    public void onSubmitSuccess() {
        ToastUtils.showShort("提交成功");
        // The dialog closes only on the presenter's success report.
        dismiss();
    }

    @Override
    public void onDateSet(long millisecond) {
        // Uses the same DateUtils.formatDate call that seeds the picker in onClick, and this text
        // is submitted as the birthday unchanged.
        birthday.setText(DateUtils.formatDate(millisecond, false));
    }

    @Override
    public void updateVipState(VipData data) {

    }

    public void setSubmitListener(VipCallback callback){
        this.submitListener = callback;
    }

    @Override
    public void onClick(View v) {

        // The checks run in this order, and the first failure sets the single message shown. For
        // example, with every field filled but the email "abc", only the email check fails.
        if(v.getId() == submitButton.getId()){
            // 提交
            String mgs = "";
            if(TextUtils.isEmpty(contactNumber.getText().toString())){
                mgs = "聯繫號碼不能為空";
            }
            else if(TextUtils.isEmpty(phoneNumber.getText().toString())){
                mgs = "手機號碼不能為空";
            }
            else if(TextUtils.isEmpty(contactTypeValue)){
                mgs = "聯繫方式不能為空";
            }
            else if(TextUtils.isEmpty(phoneRegionValue)){
                mgs = "區域不能為空";
            }
            else if(!TextUtils.isEmpty(email.getText().toString()) && !EmailUtils.isEmail(email.getText().toString())){
                mgs = "请输入正确的邮箱";
            }
            else{
                // 提交
                int regionCode = getPhoneRegionCode();
                // The region code is passed as text through regionCode + "", and the birthday
                // label text is passed as it stands.
                submitListener.submit(roleData,
                        phoneNumber.getText().toString(),
                        email.getText().toString(),
                        regionCode + "",
                        contactTypeValue,
                        contactNumber.getText().toString(),
                        birthday.getText().toString());

                // Returning skips the toast below, and the dialog then waits for onSubmitSuccess
                // or onFail.
                return;
            }

            ToastUtils.showShort(mgs);
        }
        else if(v.getId() == contactPull.getId()){
            // 120 and 180 are the popup heights passed as heightDp for the two lists.
            showPopupList(contactLayout, contactType, 120, 1, contactTypeList);
        }
        else if(v.getId() == phonePull.getId()){
            showPopupList(phoneLayout, phoneRegion, 180, 2, phoneRegionList);
        }
        else if(v.getId() == birthday.getId()){
            // Opens the picker with today's date, in the same format as the birthday text.
            datePicker.show(DateUtils.formatDate(System.currentTimeMillis(), false));
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_vip_info_bg", mContext),null);

        contactType = (TextView) view.findViewById(ResourcesUtils.getID("contact_type",mContext));
        contactPull = (ImageView) view.findViewById(ResourcesUtils.getID("contact_pull",mContext));
        contactNumber = (EditText) view.findViewById(ResourcesUtils.getID("contact_num",mContext));

        phoneRegion = (TextView) view.findViewById(ResourcesUtils.getID("phone_region",mContext));
        phonePull = (ImageView) view.findViewById(ResourcesUtils.getID("phone_pull",mContext));
        phoneNumber = (EditText) view.findViewById(ResourcesUtils.getID("phone_num",mContext));

        email = (EditText) view.findViewById(ResourcesUtils.getID("email",mContext));
        birthday = (TextView) view.findViewById(ResourcesUtils.getID("birthday",mContext));
        submitButton = (Button ) view.findViewById(ResourcesUtils.getID("submit",mContext));
        contactLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("contact_layout",mContext));
        phoneLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("phone_layout",mContext));
        return view;
    }

    @Override
    public void onFail(String mgs) {
        // Only a toast is shown, and the inputs stay for a retry.
        showShortToast(mgs);
    }

    @Override
    public void setUiBeforeShow() {

        setSubmitListener(new VipPresenter(this));

        // Relies on the views bound in onCreateView.
        submitButton.setOnClickListener(this);
        contactPull.setOnClickListener(this);
        phonePull.setOnClickListener(this);
        birthday.setOnClickListener(this);
        initOptions();
        initDatePicker();
    }

    @Override
    public void show() {
        super.show();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // 宽高比
        float rate = 1.7749077f;

        // Portrait takes 90% of the screen width and derives height as width / rate, e.g. 1080 px
        // gives 972 by 547. Landscape takes 90% of the screen height and derives width as height *
        // rate, e.g. 1080 px gives 1725 by 972; the int casts truncate.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.9f);//定义宽度
            layoutParams.height =  (int) (layoutParams.width/rate);

        } else {
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.9f);//定义高度
            layoutParams.width =  (int) (layoutParams.height*rate);
        }

        LogUtils.d("layoutParams.width -->" + layoutParams.width);
        LogUtils.d("layoutParams.height -->" + layoutParams.height);

        getWindow().setAttributes(layoutParams);
    }

}
