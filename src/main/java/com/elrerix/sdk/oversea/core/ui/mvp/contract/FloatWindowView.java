package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;

import java.util.ArrayList;

/**
 * The account centre window: gets the mailbox results of its FloatWindowPresenter.
 */
public interface FloatWindowView {
    void onPageUpdate();

    void onFail(String errorMsg);

    void onEmailContent(EmailContent content);

    void onEmailList(ArrayList<EmailData> emails);
}
