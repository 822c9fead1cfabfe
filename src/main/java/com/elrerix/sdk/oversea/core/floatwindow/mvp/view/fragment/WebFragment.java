package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SdkWebViewClient;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPageView;
import com.elrerix.sdk.oversea.core.mvp.presenter.contract.WebPresenter;
import com.elrerix.sdk.oversea.core.mvp.presenter.impl.WebPresenterImpl;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class WebFragment extends BaseFragment implements WebPageView {
    /**
     * Argument keys: the url to open and the page type, plus the order and uid that order pages
     * query on back.
     */
    public static String urlKey = "url";
    public static String typeKey = "type";

    public static String orderKey = "order";
    public static String uidKey = "uid";

    private WebPresenter presenter;

    /**
     * Values for the type argument. A missing type reads as 0, which matches neither, so such a
     * page goes back like a normal one.
     */
    public static int stateNormal = 1;
    public static int stateOrder = 2;
    private int fragmentType;
    private String order;

    /**
     * WebView
     */
    private SDKWebView webView;
    /**
     * The last URL this fragment loaded, sent as Referer on the next load. Example: opening A
     * sends an empty Referer; a link to B then sends A, and referer becomes B.
     */
    private String referer = "";

    public static WebFragment newInstance(Bundle args) {
        WebFragment fragment = new WebFragment();

        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Both page callbacks skip the BaseFragment triggers when the fragment is no longer attached
     * to an activity.
     */
    private SdkWebViewClient webClient = new SdkWebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (getActivity() != null) {
                triggerPageShow();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (getActivity() != null) {
                triggerPageReset();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            try {
                // Links with this scheme are handed to an outside app through ACTION_VIEW instead
                // of being loaded in the WebView.
                if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivityForResult(intent, 10086);
                    return true;
                }
            } catch (Exception e) {
                // If starting that app throws, for example when nothing can handle the link, the
                // link is dropped. Returning true keeps the WebView from loading it itself.
                return true;
            }

            // Every other URL is loaded by hand with the Referer header, and returning true tells
            // the WebView not to load it a second time.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", referer);
            webView.loadUrl(url, extraHeaders);
            referer = url;
            return true;
        }
    };


    private void initWebView() {
        webView = (SDKWebView) rootView.findViewById(ResourcesUtils.getID("tr_web", getActivity()));
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs before the load below so the client is already attached and sees the first page.
        configureSettings();

        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(urlKey, "");
            // Read even when no url is given, since goBack depends on it.
            fragmentType = bundle.getInt(typeKey, 0);
            if (!TextUtils.isEmpty(url)) {
                LogUtils.d(String.format("Loading url: %s", url));
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", referer);
                webView.loadUrl(url, extraHeaders);
                referer = url;
            }
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void configureSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(webClient);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // 8 * 1024 * 1024 = 8388608 bytes of app cache, stored in the application's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg", getActivity()));
    }

    public void setPresenter(WebPresenter basePresenter) {
        presenter = basePresenter;
    }

    /**
     * Both presenter outcomes are handled the same way: the message is not shown, the page state
     * is shown and popBackStack(1) is called.
     */
    @Override
    public void onShowContent(String msg) {
        triggerPageShow();
        popBackStack(1);
    }

    @Override
    public void onShowError(String msg) {
        triggerPageShow();
        popBackStack(1);
    }

    /**
     * Order pages never step through web history. Each back press reads order and uid from the
     * arguments again and asks the presenter to query the order.
     */
    @Override
    public void goBack() {
        // 返回事件
        if (fragmentType == stateOrder) {
            Bundle bundle = getArguments();
            order = bundle.getString(orderKey);
            String uid = bundle.getString(uidKey);
            triggerPageReset();
            presenter.queryOrder(uid, order);
            return;
        }

        // 返回网页上一页面
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }

        super.goBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before goBack can be called on an order page.
        setPresenter(new WebPresenterImpl(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_web", getActivity()), null);
        initWebView();
        return rootView;
    }
}
