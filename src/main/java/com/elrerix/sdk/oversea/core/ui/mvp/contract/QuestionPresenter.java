package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import java.io.File;

/**
 * The logged-in account's customer-service tickets: the list, a new ticket, one ticket with its
 * thread, a reply, a rating, and closing it.
 */
public interface QuestionPresenter {
    void loadServiceList();

    /**
     * Sends a new ticket; any of the three images may be null.
     */
    void submitQuestion(String time, String keyId, String title, String type, String roleName, String areaName,
                        String desc, File pic1, File pic2, File pic3);

    void loadQuestion(String questionId);

    /**
     * type 1 closes the ticket as solved, 2 cancels it.
     */
    void handleQuestion(int type, String questionId);

    /**
     * Adds the player's message to the ticket's thread.
     */
    void sendFeedback(String questionId, String msg);

    /**
     * Rates the answer: 1 good, 2 fair, 3 bad.
     */
    void evaluate(String questionId, int score, String content);
}
