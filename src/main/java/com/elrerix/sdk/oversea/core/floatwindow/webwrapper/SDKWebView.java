/*
 * Configures a WebView subclass the same way from each constructor: no scrollbars, focus taken at
 * creation, JavaScript enabled, zoom allowed without on-screen controls, no cache, and no saved
 * form data or passwords. A focus listener also resets the view's internal default scale through
 * reflection each time it gains focus.
 */
package com.elrerix.sdk.oversea.core.floatwindow.webwrapper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class SDKWebView extends WebView {

    public SDKWebView(Context context) {
        super(context);
        initSettings();
    }

    public SDKWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public SDKWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    public void initSettings() {
        // A scale of 0 leaves the initial zoom to the WebView's default.
        setInitialScale(0);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        requestFocusFromTouch();
        requestFocus();
        setFocusable(true);

        //设置参数
        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches every page from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    try {
                        // mDefaultScale is a private field looked up by name. If it does not exist
                        // or cannot be set, the exception is swallowed and focus handling
                        // continues unchanged.
                        Field f = WebView.class.getDeclaredField("mDefaultScale");
                        f.setAccessible(true);
                        f.setFloat(SDKWebView.this, 1.0F);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
