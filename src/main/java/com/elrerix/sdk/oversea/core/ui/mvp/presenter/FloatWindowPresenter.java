/*
 * Wraps an EmailPresenterImpl whose EmailView forwards each result to the FloatWindowView, so the
 * window sees the mailbox only through its own interface. requestEmails only starts loadEmailList.
 * The list, a message's content, an empty mailbox (as onPageUpdate) and failures all arrive later
 * through that adapter.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import android.content.Context;

import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailPresenter;
import com.elrerix.sdk.oversea.core.module.mvp.contract.EmailView;
import com.elrerix.sdk.oversea.core.module.mvp.presenter.EmailPresenterImpl;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.EmailListener;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.FloatWindowView;

import java.util.ArrayList;

/**
 * The account centre window's presenter: loads the mailbox through the mailbox presenter and
 * hands the results to the window.
 */
public class FloatWindowPresenter implements EmailListener {
    private final EmailPresenter emailPresenter;

    public FloatWindowPresenter(Context context, final FloatWindowView view) {
        // The adapter is made once here, and the view passed in stays captured for the presenter's
        // whole life.
        emailPresenter = new EmailPresenterImpl(context, new EmailView() {
            @Override
            public void showEmails(ArrayList<EmailData> emails) {
                view.onEmailList(emails);
            }

            @Override
            public void showEmailContent(EmailContent content) {
                view.onEmailContent(content);
            }

            // An empty mailbox is not a failure; the window is only asked to refresh its page.
            @Override
            public void onDataEmpty() {
                view.onPageUpdate();
            }

            @Override
            public void onFail(String msg) {
                view.onFail(msg);
            }
        });
    }

    @Override
    public void requestEmails() {
        emailPresenter.loadEmailList();
    }
}
