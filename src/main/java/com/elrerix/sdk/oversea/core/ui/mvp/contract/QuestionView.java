/*
 * QuestionPresenterImpl, when built with this view, calls only the two callbacks its Javadoc
 * names. The list it passes is never null: an empty list is used when parsing yields null.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;

import java.util.ArrayList;

/**
 * The ticket list screen. QuestionPresenter.loadServiceList answers with onServiceListLoaded or
 * onFail.
 */
public interface QuestionView {
    void onFail(String msg);

    void onQuestionLoaded(QuestionData data);

    void onSubmitSuccess();

    void onServiceListLoaded(ArrayList<ServiceData> services);

    void onUploadSuccess();

    void onSubmitFail(String msg);

    void onReplySuccess();

    void onUploadFail(String msg);
}
