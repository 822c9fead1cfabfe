/*
 * Shows a membership notice dialog with a background bitmap, a button image that Glide loads from
 * a URL, two contact numbers and a checkbox. onCreateView inflates and binds the views, and
 * setUiBeforeShow then wires the clicks, picks the submit button or the tip row from isVip, and
 * installs a VipPresenter as the callback. show sizes the window from the bitmap's aspect ratio
 * and the screen orientation. Tapping submit opens VipInfoDialog, and its dismissal asks the
 * callback to refresh; the result returns through updateVipState. Dismissing while the checkbox is
 * ticked reports the role through saveNoticeChecked.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.VipData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipCallback;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.VipPresenter;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

/**
 * 会员公告
 * @className VipNoticeDialog
 */
public class VipNoticeDialog extends BaseDialog<VipNoticeDialog> implements VipView {

    /**
     * Background image drawn into contentImage; show() also reads its width and height to size the
     * window, so it must be non-null with a non-zero height.
     */
    private Bitmap bitmap;
    private ImageView cancelButton;
    private ImageView contentImage;
    private ImageView submitButton;
    private ImageView wechatButton;
    private ImageView lineButton;
    private TextView wechatNumView;
    private TextView lineNumView;
    private String wechatNumber;
    private String lineNumber;
    private String imageUrl;
    private LinearLayout tipLayout;
    private ImageView checkBox;
    /**
     * Starting membership state, read only by setUiBeforeShow; later status changes go through
     * updateVipState and leave this field untouched.
     */
    private boolean isVip = false;
    /**
     * Checkbox state, flipped on each tap and read in dismiss().
     */
    private boolean isChecked = false;
    private RoleData roleData;

    /**
     * Set in setUiBeforeShow, the same step that registers the checkbox listener, so isChecked can
     * only become true once a callback exists.
     */
    private VipCallback callback;

    /**
     * @param context 上下文
     * @param bitmap 会员弹窗背景
     * @param imageUrl 会员信息按钮
     * @param wechatNumber 微信号
     * @param lineNumber line号
     * @param isVip 是否已经是会员
     */
    public VipNoticeDialog(Context context, RoleData roleData, Bitmap bitmap, String imageUrl, String wechatNumber, String lineNumber, boolean isVip) {
        super(context);

        this.bitmap = bitmap;
        this.wechatNumber = wechatNumber;
        this.lineNumber = lineNumber;
        this.isVip = isVip;
        this.roleData = roleData;
        this.imageUrl = imageUrl;
    }

    /**
     * 复制信息到剪切板
     * @param info 复制信息
     */
    private void copyToClipboard(String info) {
        // Uses the activity, not mContext, to reach the clipboard service; the clip label is null
        // and the clip holds only the raw number.
        ClipboardManager clipboardManager = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, info);
        clipboardManager.setPrimaryClip(clipData);
        // 提示用户复制成功
        showShortToast("已複製: " + info);
    }

    @Override
    public void onViewReady() {

    }

    @Override
    public void updateVipState(VipData vipData) {
        // Status 1 is treated as already a member: the join button is hidden and the tip row
        // shown, the same layout setUiBeforeShow uses when isVip is true.
        if (vipData.getStatus() == 1) {
            submitButton.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }
    }

    public void setCallback(VipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void dismiss() {
        // The checkbox choice is saved only when the dialog closes, and only if it is still ticked
        // at that moment; ticking and unticking before closing saves nothing.
        if (isChecked) {
            callback.saveNoticeChecked(roleData);
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // All four views dispatch here and are told apart by view id; cancel has its own listener
        // in setUiBeforeShow.
        if (v.getId() == submitButton.getId()) {
            VipInfoDialog vipInfoDialog = new VipInfoDialog(mActivity, roleData);
            // The membership state is refreshed only after the info dialog closes, so any change
            // made there shows up in this dialog through updateVipState.
            vipInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    callback.refreshVipState(roleData);
                }
            });
            vipInfoDialog.show();
        } else if (v.getId() == wechatButton.getId()) {
            copyToClipboard(wechatNumber);
        } else if (v.getId() == lineButton.getId()) {
            copyToClipboard(lineNumber);
        } else if (v.getId() == checkBox.getId()) {
            if (isChecked) {
                checkBox.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_circle_unselect", mContext));
                isChecked = false;
            } else {
                checkBox.setImageDrawable(ResourcesUtils.getDrawable("tuling_sdk_icon_circle_selected", mContext));
                isChecked = true;
            }
        }
    }

    @Override
    public View onCreateView() {
        // Resource ids are resolved by name at run time through ResourcesUtils rather than R
        // constants; a missing name breaks the lookups below.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_vip_notice_dialog", mContext), null);
        cancelButton = (ImageView) view.findViewById(ResourcesUtils.getID("cancel", mContext));
        contentImage = (ImageView) view.findViewById(ResourcesUtils.getID("content", mContext));
        submitButton = (ImageView) view.findViewById(ResourcesUtils.getID("submit", mContext));
        wechatButton = (ImageView) view.findViewById(ResourcesUtils.getID("wechatBtn", mContext));
        lineButton = (ImageView) view.findViewById(ResourcesUtils.getID("lineBtn", mContext));
        wechatNumView = (TextView) view.findViewById(ResourcesUtils.getID("wechatNum", mContext));
        lineNumView = (TextView) view.findViewById(ResourcesUtils.getID("lineNum", mContext));
        checkBox = (ImageView) view.findViewById(ResourcesUtils.getID("checkbox", mContext));
        tipLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("tip", mContext));

        contentImage.setImageBitmap(bitmap);
        // The submit button's picture comes from imageUrl, while the static background is the
        // bitmap passed in.
        Glide.with(mContext).load(imageUrl).into(submitButton);
        return view;
    }

    @Override
    public void onFail(String msg) {
        showShortToast(msg);
    }

    @Override
    public void setUiBeforeShow() {
        // Setup here relies on the views that onCreateView has already bound.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        lineButton.setOnClickListener(this);

        if (isVip) {
            submitButton.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
        }

        wechatNumView.setText(wechatNumber);
        lineNumView.setText(lineNumber);

        wechatButton.setVisibility(View.VISIBLE);
        lineButton.setVisibility(View.VISIBLE);

        checkBox.setOnClickListener(this);

        // The presenter is given this dialog as its VipView, so its results come back through
        // updateVipState and onFail.
        setCallback(new VipPresenter(this));
    }

    @Override
    public void show() {
        super.show();

        LogUtils.d("mBitmap.getWidth() -->" + bitmap.getWidth());
        LogUtils.d("mBitmap.getHeight() -->" + bitmap.getHeight());

        // 动态设置Dialog宽高
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        // Width over height, used to keep the aspect ratio whenever one side is scaled to the
        // screen. Portrait example: a 600x1200 bitmap on a screen 1000 high is taller than the
        // screen, so height becomes 950 and width 950 * 0.5 = 475.
        float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
        // 竖屏
        if (Configuration.ORIENTATION_PORTRAIT == orientation) { // 竖屏
            if (bitmap.getHeight() > bitmap.getWidth()) { // 高比宽大，即是长图
                if (bitmap.getHeight() < ScreenUtils.getScreenHeight(mContext)) {
                    layoutParams.width = bitmap.getWidth();
                    layoutParams.height = bitmap.getHeight();
                } else {
                    // 高比屏幕大，按高进行收缩处理
                    layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.95f);
                    layoutParams.width = (int) (layoutParams.height * ratio);
                }
            } else { // 宽比高大，即横长图
                // A wide bitmap keeps its natural size unless it is at least as wide as the
                // screen; then it takes 90% of the screen width and height follows the ratio.
                if (bitmap.getWidth() >= ScreenUtils.getScreenWidth(mContext)) {
                    layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.90f);
                    layoutParams.height = (int) (layoutParams.width / ratio);
                } else {
                    layoutParams.width = bitmap.getWidth();
                    layoutParams.height = bitmap.getHeight();
                }
            }
        } else { // 横屏
            if (bitmap.getHeight() > bitmap.getWidth()) { // 高比宽大，即是长图
                if (bitmap.getHeight() < ScreenUtils.getScreenHeight(mContext)) {
                    layoutParams.width = bitmap.getWidth();
                    layoutParams.height = bitmap.getHeight();
                } else {
                    // 高比屏幕大，按高进行收缩处理
                    layoutParams.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.80f);
                    layoutParams.width = (int) (layoutParams.height * ratio);
                }
            } else { // 宽比高大，即横长图
                // In landscape a wide bitmap always takes 80% of the screen width, scaling it up
                // or down. For example, 1200x600 on a screen 2000 wide gives width 1600 and height
                // 1600 / 2.0 = 800.
                layoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.80f);
                layoutParams.height = (int) (layoutParams.width / ratio);
            }
        }

        LogUtils.d("layoutParams.width -->" + layoutParams.width);
        LogUtils.d("layoutParams.height -->" + layoutParams.height);

        // The computed size takes effect only once the modified attributes are written back to the
        // window.
        getWindow().setAttributes(layoutParams);
    }
}
