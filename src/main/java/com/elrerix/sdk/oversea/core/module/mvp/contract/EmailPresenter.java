package com.elrerix.sdk.oversea.core.module.mvp.contract;

/**
 * The logged-in account's mailbox on the server.
 */
public interface EmailPresenter {
    void loadEmailList();

    /**
     * Loads one mail's content; the server then counts it as read.
     */
    void loadEmailContent(String emailId);

    void deleteEmail(String emailId);
}
