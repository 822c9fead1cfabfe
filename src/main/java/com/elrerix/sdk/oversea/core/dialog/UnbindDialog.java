/*
 * Asks the user to confirm an unbind with two buttons and reports the choice through an
 * UnbindListener. setUiBeforeShow attaches both buttons to onClick, which runs the callback only
 * for the unbind button and dismisses the dialog on either button.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

/**
 * 解绑对话框
 */

public class UnbindDialog extends BaseDialog<UnbindDialog> {

    public interface UnbindListener{
        void onUnbind();
    }

    private Button unbindButton;
    private Button cancelButton;

    private UnbindListener callback;


    /**
     * type is passed straight to the BaseDialog constructor and is not kept here.
     */
    public UnbindDialog(Context context, int type) {
        super(context, type);
    }


    public void setCallback(UnbindListener callback) {
        this.callback = callback;
    }

    public void onInput(String accountInfo) {
    }

    public void onInputError(String email) {
    }


    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id. setCallback must have been called before the
        // unbind button is pressed, because callback is invoked directly.
        if (v.getId() == unbindButton.getId()) {
            callback.onUnbind();
        }
        // Reached for both buttons, so the dialog closes on cancel or after the callback returns.
        dismiss();
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_unbind",mContext), null);
        unbindButton = (Button) view.findViewById(ResourcesUtils.getID("tr_unbind",mContext));
        cancelButton = (Button) view.findViewById(ResourcesUtils.getID("tr_cancel",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        unbindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
