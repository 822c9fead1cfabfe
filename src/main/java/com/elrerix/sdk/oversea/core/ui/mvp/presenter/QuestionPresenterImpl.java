/*
 * Sends the ticket requests through ApiClient and routes each reply to one of three view
 * interfaces, chosen by the constructor that built the presenter. Every request starts from
 * params, which reads the logged-in uid and the game's pid at call time. Replies go through
 * Answer, whose onFail picks whichever view is set, or through CommitAnswer, which sends reply and
 * rating failures to the ticket screen's showCommitFail.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import android.app.Activity;

import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.DataCallback;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customer-service tickets of the logged-in account on the server (params "uid", "p_id", and "id"
 * for one ticket). Each screen passes its own view and makes only its own calls: the list screen
 * loadServiceList, the new-ticket screen submitQuestion, the ticket screen the others.
 */
public class QuestionPresenterImpl implements QuestionPresenter {
    private final Activity activity;
    /**
     * Only the view given to the constructor is set and the other two stay null, so each call may
     * only be made on a presenter built for its screen.
     */
    private QuestionView listView;
    private com.elrerix.sdk.oversea.core.mvp.service.contract.QuestionView submitView;
    private com.elrerix.sdk.oversea.core.service.mvp.contract.QuestionView detailView;

    public QuestionPresenterImpl(Activity activity, QuestionView view) {
        this.activity = activity;
        this.listView = view;
    }

    public QuestionPresenterImpl(Activity activity, com.elrerix.sdk.oversea.core.mvp.service.contract.QuestionView view) {
        this.activity = activity;
        this.submitView = view;
    }

    public QuestionPresenterImpl(Activity activity, com.elrerix.sdk.oversea.core.service.mvp.contract.QuestionView view) {
        this.activity = activity;
        this.detailView = view;
    }

    @Override
    public void loadServiceList() {
        ApiClient.getInstance().postArray(ApiUrl.API_QUESTION_LIST, params(null), new Answer() {
            @Override
            public void onData(String data) {
                // The array is parsed with Gson into ServiceData; a null result becomes an empty
                // list before it reaches the list view.
                ArrayList<ServiceData> services = new Gson().fromJson(data, new TypeToken<ArrayList<ServiceData>>() {
                }.getType());
                listView.onServiceListLoaded(services == null ? new ArrayList<ServiceData>() : services);
            }
        });
    }

    @Override
    public void submitQuestion(String time, String keyId, String title, String type, String roleName, String areaName,
                               String desc, File pic1, File pic2, File pic3) {
        HashMap<String, String> params = params(null);
        // The ticket is tied to the role currently stored in UserManager, so a role must be set
        // before submitting.
        RoleData role = UserManager.getInstance().getRoleData();
        params.put("s_id", role.getSid() + "");
        params.put("role_id", role.getRoleId());
        params.put("time", time);
        params.put("key_id", keyId);
        params.put("title", title);
        params.put("type", type);
        params.put("role_name", roleName);
        params.put("area_name", areaName);
        params.put("content", desc);
        // The text fields and the three image files go in one upload call; the success text shown
        // comes from the string resource tuling_sdk_commit_success.
        ApiClient.getInstance().uploadFiles(ApiUrl.API_QUESTION_UPLOAD, params, new Answer() {
            @Override
            public void onData(String data) {
                submitView.onSubmitSuccess(ResourcesUtils.getString("tuling_sdk_commit_success", activity));
            }
        }, pic1, pic2, pic3);
    }

    @Override
    public void loadQuestion(String questionId) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_QUESTION_CONTENT, params(questionId), new Answer() {
            @Override
            public void onData(String data) {
                // The whole reply is one JSON object, parsed into QuestionData and shown as is.
                detailView.showQuestion(new Gson().fromJson(data, QuestionData.class));
            }
        });
    }

    @Override
    public void handleQuestion(int type, String questionId) {
        HashMap<String, String> params = params(questionId);
        // The int type is sent as a string, so handleQuestion(2, id) sends type "2" with that
        // ticket's id.
        params.put("type", type + "");
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_FINISH, params, new Answer() {
            @Override
            public void onData(String data) {
                detailView.onFinish();
            }
        });
    }

    @Override
    public void sendFeedback(String questionId, String msg) {
        HashMap<String, String> params = params(questionId);
        params.put("content", msg);
        // Uses CommitAnswer rather than Answer, so a refused reply shows as a failed commit on the
        // ticket screen instead of a general failure.
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_REPLY, params, new CommitAnswer() {
            @Override
            public void onData(String data) {
                detailView.onCommitSuccess();
            }
        });
    }

    @Override
    public void evaluate(String questionId, int score, String content) {
        HashMap<String, String> params = params(questionId);
        // score is sent as text, so 3 is sent as "3", with the rating text in content.
        params.put("score", score + "");
        params.put("content", content);
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_APPRAISE, params, new CommitAnswer() {
            @Override
            public void onData(String data) {
                detailView.showCommitSuccess();
            }
        });
    }

    private HashMap<String, String> params(String questionId) {
        HashMap<String, String> params = new HashMap<>();
        // Read on every call, so each request carries whichever account is logged in at that
        // moment; login data must exist before any request.
        params.put("uid", UserManager.getInstance().getLoginData().getUid());
        params.put("p_id", TSdkCore.getInstance().pid + "");
        // The list and new-ticket requests pass null and send no id; the ticket requests add the
        // ticket's id.
        if (questionId != null) {
            params.put("id", questionId);
        }
        return params;
    }

    /**
     * A failure goes, by default, to the onFail of this presenter's view.
     */
    private abstract class Answer extends DataCallback {
        @Override
        public void onFail(String msg) {
            // Checked in the order list, new-ticket, ticket view; since only one view is set, the
            // failure reaches the screen that made the call.
            if (listView != null) {
                listView.onFail(msg);
            } else if (submitView != null) {
                submitView.onFail(msg);
            } else {
                detailView.onFail(msg);
            }
        }
    }

    /**
     * A reply or a rating: a failure shows as a failed commit.
     */
    private abstract class CommitAnswer extends Answer {
        @Override
        public void onFail(String msg) {
            // Overrides Answer's routing: replies and ratings come only from the ticket screen, so
            // detailView is used directly.
            detailView.showCommitFail(msg);
        }
    }
}
