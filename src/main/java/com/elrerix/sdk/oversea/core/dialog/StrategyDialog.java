/*
 * Shows game strategy entries and opens the chosen one as a web page inside the same dialog.
 * onCreateView binds the views, hides the web area and attaches a StrategyCallbackImpl built with
 * this dialog as its DialogView. setUiBeforeShow configures the WebView, wires the back button and
 * the entry listener, then calls onReady. setStrategyList and onFail are the DialogView methods
 * that callback can reach. Selecting an entry swaps the list for the web area and loads the page,
 * and the back button swaps back before it will ever dismiss.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.StrategyData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.DialogView;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.StrategyCallback;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.StrategyCallbackImpl;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.ExpandView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SdkWebViewClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Strategy dialog: it shows entries in an ExpandView and switches to an in-dialog web page when the
 * player picks an entry. showingWeb records which of the two is visible.
 */
public class StrategyDialog extends BaseDialog<StrategyDialog> implements DialogView {

    private ExpandView expandView;
    private SDKWebView webView;
    private ProgressBar progressBar;
    private BaseTitleView titleView;
    private RelativeLayout webLayout;

    /**
     * Set in onCreateView and used once, in setUiBeforeShow, to call onReady. setCallback can
     * replace it before that call.
     */
    private StrategyCallback callback;

    private boolean showingWeb = false;

    public StrategyDialog(Context context) {
        super(context);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_strategy", mContext), null);
        expandView = view.findViewById(ResourcesUtils.getID("expand", mContext));
        webView = view.findViewById(ResourcesUtils.getID("tr_web", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        webLayout = view.findViewById(ResourcesUtils.getID("web_layout", mContext));

        setCallback(new StrategyCallbackImpl(this));
        // The dialog opens on the list, and the web area appears only after a pick.
        webLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        initWebSettings();
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back from a page returns to the list without reloading it, and back from the
                // list closes the dialog.
                if (showingWeb){
                    expandView.setVisibility(View.VISIBLE);
                    webLayout.setVisibility(View.GONE);
                    showingWeb = false;
                }else{
                    dismiss();
                }
            }
        });
        titleView.setLogoShow(false);
        titleView.setTitle(ResourcesUtils.getString("tuling_sdk_game_strategy", mContext));
        expandView.setOnStrategySelectedListener(new ExpandView.OnStrategySelectedListener() {
            @Override
            public void onItemSelected(int type, int nid, boolean initial) {
                // The first entry, which setData reports by itself, is not opened, so the dialog starts on
                // the list; only the player's pick loads a page.
                if (initial) {
                    return;
                }
                expandView.setVisibility(View.GONE);
                webLayout.setVisibility(View.VISIBLE);
                // The WebView stays hidden behind the progress bar until onPageFinished, so the
                // previous page is not seen while the new one loads.
                progressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                showingWeb = true;
                // Example: nid 7 loads API_GAME_CONTENT followed by &nid=7. The type argument is
                // not used.
                String url = ApiUrl.API_GAME_CONTENT + "&nid=" + nid;
                LogUtils.d("ExpandView url -->" + url);
                webView.loadUrl(url);
            }
        });
        // Called last, after the selection listener is set, so list data that arrives through
        // setStrategyList goes to an ExpandView that already reports selections.
        callback.onReady();
    }


    @SuppressLint("AddJavascriptInterface")
    private void initWebSettings() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，我设的是8M
        String appCachePath = mContext.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Text is scaled to 200%, lower than the 300% the notice dialog uses.
        settings.setTextZoom(200);
    }


    private SdkWebViewClient webViewClient = new SdkWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            // This is the only place the page is revealed: when loading finishes, the progress bar
            // goes away and the WebView appears.
            progressBar.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return super.shouldOverrideUrlLoading(webView, url);
        }

    };

    @Override
    public void onFail(String errMsg) {
        ToastUtils.showShort(errMsg);
    }

    @Override
    public void setStrategyList(ArrayList<StrategyData> dataList) {
        // An empty list only shows a tip toast and leaves the ExpandView without data.
        if (dataList.size() <= 0) {
            ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_game_strategy_tip", mContext));
        } else {
            expandView.setData(dataList);
        }
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Same sizing as the notice dialog: 80% width, with half the height in portrait and 85% in
        // landscape. For example, a 1080 x 1920 portrait screen gives 864 x 960.
        if (Configuration.ORIENTATION_PORTRAIT == orientation){
            params.width = (int) (ScreenUtils.getScreenWidth(mContext)*0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext)*0.5f);
        }else{
            params.width = (int) (ScreenUtils.getScreenWidth(mContext)*0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext)*0.85f);
        }
        // Attributes are written back after super.show, so the new size applies to the window that
        // is already showing.
        getWindow().setAttributes(params);
    }

    public void setCallback(StrategyCallback callback){
        this.callback = callback;
    }
}
