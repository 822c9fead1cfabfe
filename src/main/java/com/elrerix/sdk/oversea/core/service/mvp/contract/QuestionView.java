package com.elrerix.sdk.oversea.core.service.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;

import java.util.ArrayList;

/**
 * The ticket screen. Of QuestionPresenter, loadQuestion answers with showQuestion, handleQuestion
 * with onFinish, sendFeedback with onCommitSuccess, evaluate with showCommitSuccess; a refused
 * reply or rating with showCommitFail, any other failure with onFail.
 */
public interface QuestionView {
    void showQuestion(QuestionData detail);

    void showServices(ArrayList<ServiceData> services);

    void showTip(String msg);

    void showCommitSuccess();

    void showCommitFail(String msg);

    void onCommitSuccess();

    void onFinish();

    void onFail(String msg);
}
