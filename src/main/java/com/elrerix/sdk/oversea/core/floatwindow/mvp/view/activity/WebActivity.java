/*
 * Shows a web page in a full-size window whose title-bar back button steps back through WebView
 * history before closing. onCreate reads the "url" and "type" extras, plus "s_id" and "name" for
 * pay orders, configures the WebView and loads the page with a Referer header. The client keeps
 * http(s) navigation inside the WebView, hands other schemes to the system, and closes the page
 * when a pay-result URL for this server appears. finish is overridden: in pay-order mode it first
 * shows an ExitPayDialog, whose confirm queries the order through the presenter before closing.
 * Otherwise it shows the floating window and closes.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SdkWebViewClient;
import com.elrerix.sdk.oversea.core.dialog.ExitPayDialog;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPageView;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPresenter;
import com.elrerix.sdk.oversea.core.mvp.presenter.impl.WebPresenterImpl;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebActivity extends Activity implements WebPageView {
    /**
     * Values of the "type" extra. Only TYPE_PAY_ORDER changes behaviour in this class, and an
     * absent extra gives 0.
     */
    public static int TYPE_URL = 1;
    public static int TYPE_PAY_ORDER = 2;

    private int type;
    /**
     * Stays 0 outside pay-order mode, so the pay-result check then looks for "/s-0/n-".
     */
    private int serverId;
    private String orderId;
    /**
     * URL-encoded role name: a space becomes "+" and non-ASCII characters become %XX UTF-8 bytes.
     * In this class it is only logged.
     */
    private String roleName;

    /**
     * Replaced by the "url" extra when the intent carries one.
     */
    private String url = "https://games.example/privacy.html";

    /**
     * Sent empty on the first load, then set to each URL loaded.
     */
    private String referer = "";

    private SDKWebView webView;

    private Intent intent;

    private BaseTitleView titleView;

    private ProgressBar progressBar;

    private WebPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourcesUtils.getLayoutID("tuling_sdk_dialog_web", this));
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        titleView = (BaseTitleView) findViewById(ResourcesUtils.getID("tr_title", this));
        progressBar = (ProgressBar) findViewById(ResourcesUtils.getID("tr_fl_progress", this));
        webView = (SDKWebView) findViewById(ResourcesUtils.getID("tr_web", this));

        intent = getIntent();

        initTitleBar();

        loadPage();

        // Created after the first load. The presenter is used only when a pay-order exit is
        // confirmed.
        this.setPresenter(new WebPresenterImpl(this, this));
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);

    }

    private void initTitleBar() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        titleView.setLogoShow(true);

    }

    private void loadPage() {
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setTranslationZ(1.0f);
        }
        // The client is attached here, before loadUrl, so the first page already toggles the
        // progress bar.
        configureWebSettings();

        if(intent != null){
            if (intent.hasExtra("url"))
                url = intent.getStringExtra("url");
            type = intent.getIntExtra("type", 0);
            if(type == TYPE_PAY_ORDER){
                serverId = intent.getIntExtra("s_id", 0);
                String name = intent.getStringExtra("name");
                try {
                    roleName = URLEncoder.encode(name, "utf-8");
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }
        }
        LogUtils.d(" mRoleName -->> " + roleName);

        LogUtils.d(String.format("Loading url: %s", url));
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        webView.loadUrl(url, extraHeaders);
        referer = url;
    }

    @SuppressLint("AddJavascriptInterface")
    private void configureWebSettings() {
        WebSettings ws = this.webView.getSettings();
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSupportZoom(true);
        // 8 MB application cache (8 * 1024 * 1024 = 8,388,608 bytes), stored in the app's cache
        // directory.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        ws.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // File access is turned off, including access from file URLs to other files and to any
        // origin.
        ws.setAllowFileAccess(false);
        ws.setAllowFileAccessFromFileURLs(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setAppCacheEnabled(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg",this));
    }

    /**
     * Initialised as a field, so it exists before onCreate runs configureWebSettings.
     */
    private SdkWebViewClient webViewClient = new SdkWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                // Non-web schemes go to the system with ACTION_VIEW. If no app handles the intent,
                // the exception path returns true and the page stays as it is.
                if (url.startsWith("weixin://")) { //如果是微信Scheme
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) { //如果不是网页
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            LogUtils.d("结果--》/s-" + serverId + "/n-" + roleName + "/");
            // A URL containing both "/pay/" and "/s-<serverId>/n-" ends the page; with serverId
            // 12, ".../pay/.../s-12/n-abc" matches. In pay-order mode, finish then opens the exit
            // dialog.
            if (url.contains("/pay/") && url.contains("/s-" + serverId + "/n-")) {
                finish();
                return true;
            }
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
            referer= url;
            return true;
        }
    };

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void setPresenter(WebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onShowError(String errorMsg) {

    }

    @Override
    public void onShowContent(String content) {

    }

    @Override
    public void finish() {
        // In pay-order mode the first close only opens the exit dialog. Confirm queries the order,
        // sets type to 0 and calls finish again, which then takes the normal branch.
        if(this.type == TYPE_PAY_ORDER && intent != null){
            ExitPayDialog dialog = new ExitPayDialog(this);
            dialog.setListener(new ExitPayDialog.ExitListener() {
                @Override
                public void onConfirm() {
                    if(intent != null){
                        orderId = intent.getStringExtra("order");
                        String uid = intent.getStringExtra("uid");
                        showProgress();
                        presenter.queryOrder(uid, orderId);
                    }
                    // Without the reset to 0, this finish would open the dialog again instead of
                    // closing.
                    type = 0;
                    finish();
                }
            });
            dialog.show();
        }else {
            // Every normal close, including the title back button with no history, brings the
            // floating window back.
            TSdkCore.getInstance().showFloatWindow();
            super.finish();
        }
    }

}
