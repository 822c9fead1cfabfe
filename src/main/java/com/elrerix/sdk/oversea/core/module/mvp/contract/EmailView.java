package com.elrerix.sdk.oversea.core.module.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.EmailContent;
import com.elrerix.sdk.oversea.core.common.entity.EmailData;

import java.util.ArrayList;

/**
 * A screen of the mailbox: the list, one mail's content, or the mail deleted (onDataEmpty).
 */
public interface EmailView {
    void showEmails(ArrayList<EmailData> emails);

    void showEmailContent(EmailContent content);

    /**
     * The mail shown was deleted.
     */
    void onDataEmpty();

    void onFail(String msg);
}
