/*
 * Shows server notices in a dialog that pairs a notice picker with an embedded web page.
 * setUiBeforeShow runs initData, which configures the WebView, reads the notices from
 * NoticeManager, picks a side list on wide screens or a horizontal strip otherwise, and loads the
 * first notice. Every selection ends in loadNotice, which builds the page URL from the notice id.
 * urlList keeps the same URLs so the WebViewClient can keep notice links inside the dialog. Strip
 * picks go through a delayed Handler message, and the loading flag blocks new picks until that
 * message is handled.
 */
package com.elrerix.sdk.oversea.core.dialog;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.adapter.NoticeAdapter;
import com.elrerix.sdk.oversea.core.adapter.NoticeListAdapter;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.NoticeData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SDKWebView;
import com.elrerix.sdk.oversea.core.floatwindow.webwrapper.SdkWebViewClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.manager.NoticeManager;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class NoticeDialog extends BaseDialog<NoticeDialog> {
    private BaseTitleView titleView;
    private SDKWebView webView;
    private ProgressBar progressBar;
    private ListView listView;
    private LinearLayout listLayout;
    private RecyclerView recyclerView;
    private NoticeAdapter noticeAdapter;

    private ArrayList<NoticeData> noticeList;
    /**
     * Holds one full page URL per notice, built exactly as loadNotice builds them, so a plain
     * string match in shouldOverrideUrlLoading tells notice pages apart from other links.
     */
    private ArrayList<String> urlList = new ArrayList<>();
    /**
     * True from a strip pick until the Handler loads that notice. While it is set, further strip
     * picks only show a wait toast.
     */
    private boolean loading = false;

    public NoticeDialog(Context context, Bundle args) {
        super(context);
    }

    private void loadNotice(String nid) {
        // The id is appended to API_NOTICE as an &nid= parameter, so for nid 42 the URL ends in
        // &nid=42.
        String url = ApiUrl.API_NOTICE + "&nid=" + nid;
        LogUtils.d("公告网页加载： -->" + url);
        webView.loadUrl(url);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    private void initData() {
        initWebView();
        TSdkCore.getInstance().paused = true;
        // Sizes the window to 80% of the screen width, for example 864 px on a 1080 px screen.
        // show later sets the width again along with the height.
        getWindow().getAttributes().width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8F);

        noticeList = NoticeManager.getInstance().getNotices();
        // With a null or empty notice list, nothing is set up or loaded and the web view stays
        // empty.
        if (noticeList != null && noticeList.size() > 0) {
            urlList.clear();

            // Wide screens use the vertical ListView beside the page, and other screens use the
            // horizontal RecyclerView strip. Both adapters are built either way, and only
            // visibility differs.
            if (ScreenUtils.isWideScreen(mContext)) {
                listLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                listLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < noticeList.size(); i++) {
                urlList.add(ApiUrl.API_NOTICE + "&nid=" + noticeList.get(i).getNid());
            }

            NoticeListAdapter adapter = new NoticeListAdapter(mContext, noticeList);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A list click marks the row and loads the notice at once, without the loading
                    // guard or the delay the strip uses.
                    adapter.setSelectedPosition(position);
                    loadNotice(noticeList.get(position).getNid());
                }
            });

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            noticeAdapter = new NoticeAdapter(mContext, noticeList);
            noticeAdapter.setListener(new NoticeAdapter.NoticeSelectListener() {
                @Override
                public void onNoticeSelected(int index) {
                    // Ignores a pick while an earlier one is still waiting in the Handler, so
                    // rapid taps cannot queue several loads.
                    if (loading) {
                        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_wait", TSdkCore.getInstance().activity));
                        return;
                    }
                    loading = true;
                    showProgress();
                    // The index travels in message.obj with what set to 1, which is the code
                    // handleMessage checks. The load runs 500 ms later.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = index;
                    handler.sendMessageDelayed(message, 500);
                }
            });
            recyclerView.setAdapter(noticeAdapter);
            // Opens the first notice by default, so the page is not blank whenever notices exist.
            loadNotice(noticeList.get(0).getNid());
        }
    }

    @SuppressLint("AddJavascriptInterface")
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(webViewClient);
        settings.setUseWideViewPort(true);//设定支持viewport
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，我设的是8M
        String appCachePath = mActivity.getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setTextZoom(300);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }


    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the progress bar while a page loads and hides it when the page finishes. Both steps
     * are skipped when mActivity is null.
     */
    private SdkWebViewClient webViewClient = new SdkWebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mActivity != null) {
                showProgress();
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (mActivity != null) {
                hideProgress();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.d("网页加载：" + url);
            // Notice pages stay in the dialog, any other link opens externally
            if (urlList.contains(url)) {
                webView.loadUrl(url);
            } else {
                // Any other link goes to whatever app handles ACTION_VIEW for the URL. If no app
                // exists, the exception is only printed and the page stays as it is.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    mActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Returning true means the WebView never follows a link by itself. Notice URLs are
            // reloaded explicitly, and all others leave the dialog.
            return true;
        }
    };

    /**
     * Completes a delayed strip pick: it marks the strip entry, loads its notice and clears
     * loading so the next pick is accepted.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int index = (int) msg.obj;
                noticeAdapter.setSelectedPosition(index);
                loadNotice(noticeList.get(index).getNid());
                loading = false;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext)
                .inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_notice", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        webView = view.findViewById(ResourcesUtils.getID("tr_web", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("tr_fl_progress", mContext));
        listView = view.findViewById(ResourcesUtils.getID("list_item", mContext));
        listLayout = view.findViewById(ResourcesUtils.getID("list_layout", mContext));
        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
        return view;
    }


    @Override
    public void setUiBeforeShow() {
        // initData runs first and relies on the views bound in onCreateView.
        initData();
        titleView.setTitle(ResourcesUtils.getString("tuling_sdk_notice", mContext));
        titleView.setRightShow(true);
        titleView.setLogoShow(false);
        titleView.setRightButton("tuling_sdk_cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Portrait example: a 1080 x 1920 screen gives a window of 864 x 960.
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
            getWindow().setAttributes(params);
        } else {
            // In landscape the window takes 80% of the width and 85% of the height, and the side
            // list takes a quarter of the window width. For example, 2400 x 1080 gives 1920 x 918
            // with a 480 px list.
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
            listLayout.getLayoutParams().width = (int) (params.width * 0.25f);
            listLayout.setLayoutParams(listLayout.getLayoutParams());
            getWindow().setAttributes(params);
        }
    }
}
