/*
 * Hosts one floating-window page inside a centred, dialog-sized window, choosing the page from the
 * TRFunctionViewType in the "extra_flow_view_type" extra. onCreate sizes the window for the
 * current orientation, builds the title bar and loading dialog, and adds the matching fragment to
 * the container. It then creates a FloatWindowPresenter and asks it for the mailbox list. The
 * presenter reports back through the FloatWindowView methods: page show, reset and hide toggle the
 * progress bar and loading dialog, and onEmailList toggles the unread dot. onLastFragment, and the
 * back key when the page cannot go back, both finish the activity and show the floating window
 * again while TSdkCore reports an active session.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.elrerix.sdk.oversea.core.api.TRFunctionViewType;
import com.elrerix.sdk.oversea.core.base.BaseActivity;
import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.callback.TLCallbackManager;
import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailListDialog;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.BindTypeFragment;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.ChangePasswordFragment;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.UserInfoFragment;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.WebFragment;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.WelcomeFragment;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.state.GlobalState;
import com.elrerix.sdk.oversea.core.dialog.SmileTipDialog;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.EmailListener;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.FloatWindowView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.FloatWindowPresenter;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;

public class TRFloatWindowActivity extends BaseActivity implements FloatWindowView {
    private static String TAG = "jay SecondActivity: ";
    /**
     * Null when the extra is absent. Compared by identity in initTitleBar and loadFragment.
     */
    private TRFunctionViewType viewType;
    // 标题栏
    private BaseTitleView titleView;
    // 当前ViewPage
    private BaseFragment currentFragment;


    private ProgressBar progressBar;
    private EmailListener emailListener;
    private SmileTipDialog loadingDialog;
    /**
     * Used only to delay the loading dialog's dismissal.
     */
    private Handler handler = new Handler();

    private boolean hasUnread = false;
    private ImageView pointImage;

    /**
     * Orientation at creation, used to pick the window proportions. It is never updated, because
     * any configuration change closes the activity.
     */
    private int orientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without this extra viewType stays null, no branch in loadFragment matches, and no page
        // is added; back then closes the window.
        if (intent != null && intent.hasExtra("extra_flow_view_type")) {
            this.viewType = (TRFunctionViewType) intent.getSerializableExtra("extra_flow_view_type");
        }

        setContentView(ResourcesUtils.getLayoutID("tuling_sdk_float_window_base_activity", this));
        // Assigned before loadFragment() runs.
        this.containerId = ResourcesUtils.getID("tr_fl_fw_contain", this);
        orientation = getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait gets 80% of the width and 50% of the height, and landscape the reverse. On a
        // 1080x2340 portrait screen that is a centred 864x1170-pixel window.
        if (params != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                params.width = (int) (0.8f * dm.widthPixels);
                params.height = (int) (0.5f * dm.heightPixels);
            } else {
                params.width = (int) (0.5f * dm.widthPixels);
                params.height = (int) (0.8f * dm.heightPixels);
            }
            params.gravity = Gravity.CENTER;
            params.windowAnimations = ResourcesUtils.getStyleID("tling_sdk_anim_in_from_right", this);
            getWindow().setAttributes(params);
        }
        // Order matters here. initViews creates pointImage and loadingDialog, which the presenter
        // callbacks use, and the listener must be set before requestEmails is called on it.
        this.initViews();
        this.loadFragment();
        this.setEmailListener(new FloatWindowPresenter(this, this));
        emailListener.requestEmails();
        LogUtils.d(TAG + "onCreate() hasCode -->" + this.hashCode());
    }

    @Override
    public void onLastFragment() {
        super.onLastFragment();
        finish();
        if (TSdkCore.getInstance().sessionActive) {
            TSdkCore.getInstance().showFloatWindow();
        }
    }

    @Override
    public void onPageShow() {
        // Counterpart of onPageReset, which makes the bar visible again; both skip a null bar.
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageHide() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Dismissal is delayed by 1000 ms. onDestroy cancels the posted runnable and
            // dismisses the dialog itself.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 1000);
        }
    }

    @Override
    public void onRefresh() {
        // Shows the back button even for the login type, where initTitleBar hid it.
        this.titleView.setLeftShow(true);
    }

    @Override
    public void onPageReset() {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageUpdate() {

    }

    @Override
    public void onDataLoaded() {
        if (loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }
    }

    @Override
    public void onFail(String errorMsg) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onEmailContent(EmailContent content) {

    }

    public void setEmailListener(EmailListener emailListener) {
        this.emailListener = emailListener;
    }

    @Override
    public void onEmailList(ArrayList<EmailData> emailDatas) {
        // Any email with status 0 counts as unread. An empty list clears the flag and hides the
        // dot.
        hasUnread = false;
        for (EmailData emailData : emailDatas) {
            if (emailData.getStatus() == 0) {
                hasUnread = true;
            }
        }
        pointImage.setVisibility(hasUnread ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTipMessage(String msg) {
        if (loadingDialog != null)
            loadingDialog.showMessage(msg);
    }

    private void initTitleBar() {
        // Only the login type starts without a back button.
        if (this.viewType == TRFunctionViewType.TRFunctionTypeLogin) {
            this.titleView.setLeftShow(false);
        } else {
            this.titleView.setLeftShow(true);
        }
        this.titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the page handle back first; with no page, the window closes.
                if (currentFragment != null)
                    currentFragment.goBack();
                else
                    onLastFragment();
            }
        });
        titleView.setRightShow(true);
        // The email button opens the mailbox dialog. Closing the dialog requests the list again,
        // so onEmailList recomputes the unread dot.
        titleView.setRightButton("tuling_sdk_email", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EmailListDialog dialog = new EmailListDialog(TRFloatWindowActivity.this);
                dialog.setDismissListener(new EmailListDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        emailListener.requestEmails();
                    }
                });
                dialog.show();
            }
        });
    }

    private void initViews() {
        titleView = findViewById(ResourcesUtils.getID("tr_title", this));

        progressBar = findViewById(ResourcesUtils.getID("tr_fl_progress", this));
        pointImage = findViewById(ResourcesUtils.getID("point", this));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Raises the progress bar on API 21+ so it draws above elevated siblings.
            progressBar.setTranslationZ(1.0f);
        }
        initTitleBar();
        // Created here so it exists before any presenter callback and before onDestroy dismisses
        // it.
        loadingDialog = new SmileTipDialog(this);
    }

    private void loadFragment() {
        // Maps the view type to its page. Switch-account and unlisted types leave currentFragment
        // null, so nothing is added and only the title bar shows.
        if (TRFunctionViewType.TRFunctionTypeWelcome == viewType) {
            currentFragment = WelcomeFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeUserInfo == viewType) {
            currentFragment = UserInfoFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypePassWord == viewType) {
            currentFragment = ChangePasswordFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeChooseBindType == viewType) {
            currentFragment = BindTypeFragment.newInstance(null);
        } else if (TRFunctionViewType.TRFunctionTypeSwitchAccount == viewType) {
            // 切换账号没有对应页面
        } else if(TRFunctionViewType.TRFunctionTypePay == viewType){
            // 支付
            Intent intent = getIntent();
            // Missing extras arrive as null and are passed unchanged to the order-mode web page.
            String url = intent.getStringExtra("url");
            String uId = intent.getStringExtra("uid");
            String orderId = intent.getStringExtra("order");

            Bundle bundle = new Bundle();
            bundle.putInt(WebFragment.typeKey, WebFragment.stateOrder);
            bundle.putString(WebFragment.urlKey, url);
            bundle.putString(WebFragment.orderKey, orderId);
            bundle.putString(WebFragment.uidKey, uId);
            currentFragment = WebFragment.newInstance(bundle);
        }else if (TRFunctionViewType.TRFunctionTypeFans == viewType){
            Bundle bundle = new Bundle();
            bundle.putInt(WebFragment.typeKey, WebFragment.stateNormal);
            // The fans page URL comes from GlobalState, not from the intent.
            bundle.putString(WebFragment.urlKey, GlobalState.fansPageUrl);
            currentFragment = WebFragment.newInstance(bundle);
        }
        if (currentFragment != null)
            addFragment(currentFragment);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token clears every queued callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
        loadingDialog.dismiss();
        LogUtils.d(TAG + "onDestroy() hasCode -->" + this.hashCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback manager sees the result first; when it reports the result as handled,
        // nothing else runs here.
        if (TLCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        LogUtils.d(TAG + ",onActivityResult -->requestCode :" + requestCode + " ,resultCode :" + resultCode + ", DATA :" + data);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.d(TAG + "onDetachedFromWindow()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG + "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG + "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG + "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d(TAG + "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d(TAG + "onStop");

    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        LogUtils.d(TAG + "onNewIntent()");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the page can go back, the key is passed on only while logged in. Otherwise
            // false is returned without calling the superclass.
            if (currentFragment != null && currentFragment.canGoBack()) {

                if (TSdkCore.getInstance().loggedIn)
                    return super.onKeyDown(keyCode, event);
                else
                    return false;
            }else {
                // No page, or no back history: restore the floating window if a session is active,
                // finish, and still pass the key to the superclass below.
                if (TSdkCore.getInstance().sessionActive) {
                    TSdkCore.getInstance().showFloatWindow();
                }
                finish();
            }
        } else {
            LogUtils.d(TAG + "onKeyDown -->" + keyCode);
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.d("TRFloatWindowActivity --> onConfigurationChanged:" + newConfig.orientation);
        // Any configuration change delivered here closes the window instead of resizing it to the
        // new orientation.
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
