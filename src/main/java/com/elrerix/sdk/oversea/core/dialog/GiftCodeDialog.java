/*
 * Shows a gift code in a small message dialog. onCreateView inflates the layout and binds the code
 * text and cancel button, setUiBeforeShow fills in the text and wires cancel to this dialog, and
 * any click routed to onClick dismisses it.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

public class GiftCodeDialog extends BaseDialog<GiftCodeDialog> {
    private TextView codeText;
    private TextView cancelButton;
    private String giftCode;

    public GiftCodeDialog(Context context, String code) {
        super(context);
        giftCode =code;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_message", mContext), null);
        codeText = view.findViewById(ResourcesUtils.getID("code", mContext));
        cancelButton = view.findViewById(ResourcesUtils.getID("cancel", mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        // The text is the localized label, a colon, then the code as given. A null code shows up
        // as the word null through string concatenation.
        String text = ResourcesUtils.getString("tuling_sdk_gift_code", mContext)+":"+giftCode;
        codeText.setText(text);
        cancelButton.setOnClickListener(this);
    }
}
