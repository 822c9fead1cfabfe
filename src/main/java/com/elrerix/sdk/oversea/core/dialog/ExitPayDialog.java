/*
 * Asks for confirmation before leaving payment, with a titled header and two buttons that both
 * route to the dialog's own onClick. The cancel button closes the dialog and then calls the
 * listener's onConfirm, while the continue button only closes it.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class ExitPayDialog extends BaseDialog<ExitPayDialog> {

    private BaseTitleView titleView;
    private Button cancelButton;
    private Button continueButton;

    private ExitListener listener;

    public interface ExitListener {
        void onConfirm();
    }

    public ExitPayDialog(Context context) {
        super(context);
    }

    public void setListener(ExitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so setListener must run before the cancel
        // button can be pressed.
        if (v.getId() == cancelButton.getId()) {
            dismiss();
            listener.onConfirm();
        } else if (v.getId() == continueButton.getId()) {
            dismiss();
        }
    }

    @Override
    public View onCreateView() {
        View v = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_exit_pay", mContext), null);
        titleView = (BaseTitleView) v.findViewById(ResourcesUtils.getID("tr_title", mContext));
        cancelButton = (Button) v.findViewById(ResourcesUtils.getID("tr_cancel", mContext));
        continueButton = (Button) v.findViewById(ResourcesUtils.getID("tr_continue", mContext));
        return v;
    }

    @Override
    public void setUiBeforeShow() {
        // Both buttons share this dialog as their click handler, and onClick tells them apart by
        // view id.
        cancelButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("tuling_sdk_tip", mContext));
    }
}
