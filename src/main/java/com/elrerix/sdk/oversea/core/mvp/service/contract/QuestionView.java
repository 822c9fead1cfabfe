/*
 * Callbacks through which the new-ticket screen receives question data, the service list, loading,
 * notice and hide states, and a reset. It also receives the submit outcomes.
 */
package com.elrerix.sdk.oversea.core.mvp.service.contract;

import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;

import java.util.ArrayList;

/**
 * The new-ticket screen. QuestionPresenter.submitQuestion answers with onSubmitSuccess or onFail.
 */
public interface QuestionView {
    void onQuestionData(QuestionData data);

    void onReset();

    void onServiceList(ArrayList<ServiceData> list);

    void onLoading();

    void onSubmitSuccess(String msg);

    void onNotice(String warn);

    void onHide();

    void onFail(String msg);
}
