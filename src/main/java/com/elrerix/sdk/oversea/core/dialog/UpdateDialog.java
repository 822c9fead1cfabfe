/*
 * Shows update notes with a download button and an optional cancel button. setUiBeforeShow sets
 * the title, wires both buttons, turns off back-press and outside-touch cancelling, and fills the
 * content from GlobalState.updateContent, so GlobalState must hold the notes and the URL before
 * the dialog is shown. Confirming opens GlobalState.updateUrl through a view intent and then
 * finishes the activity held by TSdkCore. setCancelVisibility switches between a forced mode,
 * where cancel is hidden and confirm also dismisses, and an optional mode where cancel is visible.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.XMLReader;

/**
 * 更新对话框
 */

public class UpdateDialog extends BaseDialog<UpdateDialog> {

    private BaseTitleView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * Starts false, so unless setCancelVisibility(1) is called, the confirm button dismisses the
     * dialog before opening the URL.
     */
    private boolean cancelVisible = false;

    public UpdateDialog(Context context) {
        super(context);
    }

    /**
     * Renders GlobalState.updateContent into contentView as HTML, after URL-decoding it as UTF-8.
     * Must run after onCreateView, because contentView is assigned there.
     */
    private void loadContent() {
        String content = GlobalState.updateContent;
        try {
            // URL decoding turns percent escapes and '+' into characters, e.g. "a%20b+c" becomes
            // "a b c", before HTML parsing.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LogUtils.d(String.format("Loading url: %s", content));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, 1, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return null;
                }
            }, new Html.TagHandler() {
                @Override
                public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                }
            });
        }
        // The single-argument Html.fromHtml parses the decoded string as HTML, and the resulting
        // styled text is what the user sees.
        contentView.setText(Html.fromHtml(content));
    }

    /**
     * Opens GlobalState.updateUrl as a URI through an ACTION_VIEW intent started from mActivity.
     */
    private void openDownloadUrl() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The intent names no target component, so the system chooses an app that handles this
        // URI.
        intent.setData(Uri.parse(GlobalState.updateUrl));
        mActivity.startActivity(intent);
    }

    /**
     * 2 hides the cancel button and 1 shows it. Any other value leaves both the button and
     * cancelVisible unchanged. Needs the views from onCreateView.
     */
    public void setCancelVisibility(int updateType) {

        if (updateType == 2) {
            cancelButton.setVisibility(View.GONE);
            cancelVisible = false;
        } else if (updateType == 1) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelVisible = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel only closes the dialog and changes no state.
        if (v.getId() == cancelButton.getId()) {
            dismiss();
        } else if (v.getId() == confirmButton.getId()) {
            // In the optional mode the dialog is not dismissed here, though the activity is still
            // finished two lines below.
            if (!cancelVisible) {
                dismiss();
            }
            openDownloadUrl();
            // Ends the TSdkCore activity after the download link has been handed off, in both
            // modes.
            TSdkCore.getInstance().activity.finish();
        }
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_tip",mContext), null);
        titleView = (BaseTitleView) view.findViewById(ResourcesUtils.getID("tr_title",mContext));
        cancelButton = (Button) view.findViewById(ResourcesUtils.getID("tr_cancel",mContext));
        confirmButton = (Button) view.findViewById(ResourcesUtils.getID("tr_confirm",mContext));
        contentView = (TextView) view.findViewById(ResourcesUtils.getID("content",mContext));
        return view;
    }

    @Override
    public void setUiBeforeShow() {

        titleView.setTitle(ResourcesUtils.getString("tuling_sdk_text_update_version",mContext));
        titleView.setRightShow(false);
        titleView.setLogoShow(false);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // With both cancelling paths turned off, only the two buttons can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Content loading comes last and depends on contentView from onCreateView.
        loadContent();

    }

    @Override
    public void show() {
        // Width follows the screen width as in the other dialogs. Landscape also fixes the height
        // at 60% of the screen height, e.g. 1080 px gives 648, while portrait leaves the height
        // unchanged.
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);//定义宽度
        } else {
            layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.5f);//定义宽度
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.6f);//定义高度
        }
        getWindow().setAttributes(layoutParams);
    }

}
