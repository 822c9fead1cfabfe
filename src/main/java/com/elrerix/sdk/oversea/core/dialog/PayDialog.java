/*
 * Lets the player choose a payment channel for a PayInfo and starts that payment at once.
 * onCreateView binds the channel rows and shows only the channels GlobalState enables.
 * setUiBeforeShow picks the default channel and re-applies the Google and web visibility. A tap on
 * a row marks it, hands payInfo and the matching TRPayType to PayManager, then closes the dialog.
 * onClick passes payInfo as it stands, so setPayInfo should come before any tap.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrerix.sdk.oversea.core.api.PayInfo;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.manager.PayManager;
import com.elrerix.sdk.oversea.core.pay.TRPayType;
import com.elrerix.sdk.oversea.core.state.GlobalState;

public class PayDialog extends BaseDialog<PayDialog> {

    private RelativeLayout googleLayout;
    private RelativeLayout vivoLayout;
    private RelativeLayout webLayout ;
    private ImageView googleSelect ;
    private ImageView vivoSelect ;
    private ImageView webSelect	;
    private Button confirmButton ;
    private ImageView backButton ;
    private PayInfo payInfo;
    /**
     * Channel code shared by onClick and updateSelection: 1 is Google, 2 is web and 3 is vivo.
     */
    private int payType = 1;

    public PayDialog(Context context) {
        super(context);
    }

    /**
     * Binds every row, check icon and button, and routes their clicks to this dialog's onClick.
     */
    private void bindViews(View view) {
        googleLayout = view.findViewById(ResourcesUtils.getID("pay_google", mContext));
        vivoLayout = view.findViewById(ResourcesUtils.getID("pay_vivo", mContext));
        webLayout = view.findViewById(ResourcesUtils.getID("pay_web", mContext));
        googleSelect = view.findViewById(ResourcesUtils.getID("google_select", mContext));
        vivoSelect = view.findViewById(ResourcesUtils.getID("vivo_select", mContext));
        webSelect = view.findViewById(ResourcesUtils.getID("web_select", mContext));
        confirmButton = view.findViewById(ResourcesUtils.getID("pay_confirm", mContext));

        backButton = view.findViewById(ResourcesUtils.getID("pay_back", mContext));
        googleLayout.setOnClickListener(this);
        vivoLayout.setOnClickListener(this);
        webLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Each channel row is visible only when its GlobalState flag is set: googlePayEnabled for Google,
        // vivoPayEnabled for vivo, webPayEnabled for web.
        if (GlobalState.googlePayEnabled){
            googleLayout.setVisibility(View.VISIBLE);
        }else{
            googleLayout.setVisibility(View.GONE);
        }

        if (GlobalState.vivoPayEnabled){
            vivoLayout.setVisibility(View.VISIBLE);
        }else{
            vivoLayout.setVisibility(View.GONE);
        }

        if (GlobalState.webPayEnabled){
            webLayout.setVisibility(View.VISIBLE);
        }else{
            webLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the checked icon on the one row that matches the code and the unchecked icon on the
     * other two. Code 2 checks the web row and code 3 the vivo row, matching onClick. Any other
     * value changes nothing.
     */
    private void updateSelection(int index) {
        if (index == 1) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_checked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
        } else if (index == 2) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_checked", mContext));
        } else if (index == 3) {
            googleSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
            vivoSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_checked", mContext));
            webSelect.setImageResource(ResourcesUtils.getDrawableID("tuling_sdk_btn_unchecked", mContext));
        }
    }


    /**
     * The stored PayInfo is passed unchanged to PayManager when a row is tapped. If it was never
     * set, null is passed.
     */
    public void setPayInfo(PayInfo payInfo){
        this.payInfo = payInfo;
    }

    @Override
    public void setUiBeforeShow() {
        // The default is web when webPayEnabled is set. Google wins when both flags are set, because
        // googlePayEnabled is checked second.
        if (GlobalState.webPayEnabled){
            payType = 2;
        }
        if (GlobalState.googlePayEnabled){
            payType = 1;
        }

        // Repeats the Google and web visibility from bindViews. The vivo row keeps whatever
        // bindViews gave it.
        if (GlobalState.googlePayEnabled){
            googleLayout.setVisibility(View.VISIBLE);
        }else{
            googleLayout.setVisibility(View.GONE);
        }

        if (GlobalState.webPayEnabled){
            webLayout.setVisibility(View.VISIBLE);
        }else{
            webLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id. For example, tapping the vivo row sets payType to 3,
        // checks the vivo icon, starts a VIVO payment and dismisses the dialog right after
        // PayManager.pay returns.
        if (v.getId() == googleLayout.getId()) {
            payType = 1;
            updateSelection(payType);
            PayManager.getInstance().pay(mActivity, payInfo, TRPayType.Google);
            dismiss();
        } else if (v.getId() == webLayout.getId()) {
            payType = 2;
            updateSelection(payType);
            PayManager.getInstance().pay(mActivity, payInfo, TRPayType.Web);
            dismiss();
        }else if (v.getId() == vivoLayout.getId()){
            payType = 3;
            updateSelection(payType);
            PayManager.getInstance().pay(mActivity, payInfo, TRPayType.VIVO);
            dismiss();
        }
        else if (v.getId() == confirmButton.getId()) {
        } else if (v.getId() == backButton.getId()) {
        }
    }

    @Override
    public View onCreateView() {
        // The layout is inflated without a parent and bound before it is returned, so every view
        // field is set once onCreateView ends.
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_pay", mContext), null);
        bindViews(view);
        return view;
    }
}
