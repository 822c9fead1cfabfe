package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * Asks for the mailbox; the list arrives in FloatWindowView.onEmailList.
 */
public interface EmailListener {
    void requestEmails();
}
