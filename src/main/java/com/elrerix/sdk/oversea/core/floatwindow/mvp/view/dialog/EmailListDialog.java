/*
 * Shows a list of emails in a dialog that is also the view half of an email presenter. onCreate
 * creates an EmailPresenterImpl bound to this dialog, and onCreateView inflates the layout and
 * attaches an EmailAdapter over the emails list. setUiBeforeShow shows the progress bar and asks
 * the presenter to load the list; the presenter answers through showEmails or onFail. When the
 * adapter reports an item dismissed, the list is loaded again. show sizes the window by screen
 * orientation, and dismiss notifies an optional DismissListener before closing.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.adapter.EmailAdapter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailPresenter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailView;
import com.elrerix.sdk.oversea.core.module.mvp.presenter.EmailPresenterImpl;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Dialog that lists emails. Data arrives through the EmailView callbacks. The progress bar is
 * visible from setUiBeforeShow until showEmails or onFail hides it.
 */
public class EmailListDialog extends BaseDialog<EmailListDialog> implements EmailView {

    /**
     * Assigned in onCreate and null before it; setUiBeforeShow and the adapter's dismiss callback
     * both dereference it, so they rely on onCreate having run.
     */
    private EmailPresenter presenter;

    private RecyclerView recyclerView;
    private EmailAdapter adapter;
    private BaseTitleView titleView;
    private ProgressBar progressBar;
    /**
     * Optional; dismiss calls it only when it is non-null.
     */
    private EmailListDialog.DismissListener dismissListener;

    public void setDismissListener(EmailListDialog.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public EmailListDialog(Context context) {
        super(context);
    }

    /**
     * Starts as an empty list handed to the adapter in onCreateView; showEmails replaces this
     * reference with the presenter's list and gives the same list to the adapter.
     */
    private ArrayList<EmailData> emails = new ArrayList<>();

    @Override
    public void onDataEmpty() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callbacks read the presenter field at call time, so a later setPresenter call
        // redirects every following load request.
        setPresenter(new EmailPresenterImpl(mContext, this));
    }

    public void setPresenter(EmailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView() {

        // The layout and each view id are looked up by resource name through ResourcesUtils, so
        // the names must match the packaged resources.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_email_list", mContext), null);

        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        progressBar = view.findViewById(ResourcesUtils.getID("progress", mContext));

        adapter = new EmailAdapter(mActivity, emails);
        // When the adapter reports a dismissal, the whole list is requested again so it reflects
        // the change; this reload does not make the progress bar visible.
        adapter.setDismissListener(new EmailAdapter.EmailDismissListener() {
            @Override
            public void onDismissed() {
                presenter.loadEmailList();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onFail(String errStr) {
        // Hides the spinner so a failed load does not leave it running, then shows the error text
        // as a long toast.
        progressBar.setVisibility(View.GONE);
        ToastUtils.showLong(errStr);
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        progressBar.setVisibility(View.VISIBLE);
        // The bar is made visible before the request, so it covers the whole load until showEmails
        // or onFail hides it.
        presenter.loadEmailList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showEmails(ArrayList<EmailData> emails) {
        progressBar.setVisibility(View.GONE);
        // Keeps the field pointing at the list the adapter now shows.
        this.emails = emails;
        adapter.setEmails(emails);
    }

    @Override
    public void showEmailContent(EmailContent content) {

    }

    @Override
    public void show() {
        super.show();

        // Width is 80% of screen width in both orientations; height is half the screen in portrait
        // and 85% in landscape. If ScreenUtils reports 1080 by 2400 in portrait, the window
        // becomes 864 by 1200.
        int screenOrientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss on every path through this method, including the title's back
        // button.
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        super.dismiss();
    }

    public interface DismissListener {
        void onDismiss();
    }

}
