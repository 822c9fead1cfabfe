/*
 * Base for full-screen SDK dialogs built on an Activity context. Construction removes the title
 * bar and makes the window transparent and dimmed. onCreate then matches fullscreen to the core
 * activity, stretches the window and sets the view returned by onCreateView. setUiBeforeShow runs
 * each time the dialog attaches to its window.
 */
package com.elrerix.sdk.oversea.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog implements View.OnClickListener {

    protected Context mContext;

    protected Activity mActivity;

    public BaseDialog(Context context) {
        super(context);
        setDialogTheme();
        this.mContext = context;
        // The context must be an Activity; any other Context fails this cast.
        this.mActivity = (Activity) mContext;
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, int theme) {
        // This constructor does not call setDialogTheme, so the window's look comes from the given
        // theme alone.
        super(context, theme);
        this.mActivity = (Activity) context;
        this.mContext = context;
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, boolean cancelable) {
        this(context);
    }

    /**
     * 修改dialog 样式
     */
    private void setDialogTheme() {
        // Runs from the constructor, before setContentView in onCreate, which Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 子类实现,在dialog attach到窗口时可以对UI做一些改变控制
     */
    public abstract void setUiBeforeShow();

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setUiBeforeShow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            // Fullscreen follows the core's activity rather than mActivity, so the dialog hides
            // the status bar exactly when that activity does.
            Activity activity = TSdkCore.getInstance().activity;
            if (ScreenUtils.isFullScreen(activity)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        setContentView(onCreateView());
    }

    public abstract View onCreateView();

    protected void showShortToast(CharSequence text) {
        // No toast is shown when mActivity is null.
        if (mActivity != null) {
            Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
        }
    }

}
