package com.elrerix.sdk.oversea.core.floatwindow.webwrapper;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrerix.sdk.oversea.core.utils.LogUtils;

/**
 * The SDK's pages' client: logs each page loaded and each load error. The screens override the
 * page callbacks to show their progress.
 */
public class SdkWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtils.d("page finished: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtils.e("page error " + errorCode + " " + description + ": " + failingUrl);
    }
}
