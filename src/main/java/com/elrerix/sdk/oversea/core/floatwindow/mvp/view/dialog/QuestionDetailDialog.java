/*
 * Shows one support question, looked up by the id passed to the constructor, and lets the player
 * confirm it, give feedback or cancel it. onCreate builds the presenter, onCreateView binds the
 * views and the adapter, and setUiBeforeShow needs both before it requests the question and wires
 * the buttons. The presenter answers through the QuestionView callbacks: showQuestion fills the
 * screen, and the other callbacks show toasts or reload. The shared field type records which
 * action was last sent, so onFinish can choose between opening a rating dialog and showing a
 * toast.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.ContentItem;
import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.adapter.ContentAdapter;
import com.elrerix.sdk.oversea.core.dialog.CommentDialog;
import com.elrerix.sdk.oversea.core.dialog.FeedbackDialog;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionPresenter;
import com.elrerix.sdk.oversea.core.service.mvp.contract.QuestionView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.QuestionPresenterImpl;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class QuestionDetailDialog extends BaseDialog<QuestionDetailDialog> implements QuestionView {

    private BaseTitleView titleBar;
    private TextView titleView, statusView, typeView, serverView, roleNameView;
    private ImageView pic1View, pic2View, pic3View;
    private ProgressBar progressBar;
    private RelativeLayout picLayout;
    private Button yesButton, noButton, deleteButton;
    /**
     * Starts as an empty list so the adapter built in onCreateView has a list to hold;
     * showQuestion later points this field at the list that came with the question.
     */
    private ArrayList<ContentItem> contentItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private ContentAdapter adapter;
    /**
     * Stays null until the first showQuestion, so the adapter is first built with a null role
     * name.
     */
    private String roleName;
    private LinearLayout commentLayout;
    private QuestionPresenter presenter;
    private String questionId;
    /**
     * 0 until a button sets it: 1 after the yes button and 2 after a confirmed delete; onFinish
     * reads it to pick the follow-up.
     */
    private int type;

    public QuestionDetailDialog(Context context, String questionId) {
        super(context);
        this.questionId = questionId;
    }

    /**
     * URL-decodes a server field as UTF-8, so "a%20b" and "a+b" both become "a b"; if the charset
     * is rejected the trace is printed and an empty string is returned instead.
     */
    private String decode(String value) {
        String decoded = "";
        try {
            decoded = URLDecoder.decode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    @Override
    public void showQuestion(QuestionData detail) {
        // The decoded type code picks the label: "1" is game, "2" is payment and "3" is account;
        // any other code leaves the type view's text as it was.
        if ("1".equals(decode(detail.getTitle_type()))) {//游戏问题
            typeView.setText(ResourcesUtils.getString("tuling_sdk_question_game", mContext));
        } else if ("2".equals(decode(detail.getTitle_type()))) {//充值问题
            typeView.setText(ResourcesUtils.getString("tuling_sdk_question_pay", mContext));
        } else if ("3".equals(decode(detail.getTitle_type()))) {//账号问题
            typeView.setText(ResourcesUtils.getString("tuling_sdk_question_account", mContext));
        }

        titleView.setText(decode(detail.getTitle()));
        roleNameView.setText(decode(detail.getRole_name()));
        serverView.setText(decode(detail.getServer_name()));
        // Status drives the label, its colour and two views: only 0 (unhandled) shows the delete
        // button, only 1 (in progress) shows the comment layout, and a status outside 0 to 3
        // changes nothing.
        if (detail.getStatus() == 0) {//未处理
            statusView.setText(ResourcesUtils.getString("tuling_sdk_unhandle", mContext));
            statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg", mContext));
            commentLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else if (detail.getStatus() == 1) {//处理中
            statusView.setText(ResourcesUtils.getString("tuling_sdk_handling", mContext));
            statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg", mContext));

            commentLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        } else if (detail.getStatus() == 2) {//已处理
            statusView.setText(ResourcesUtils.getString("tuling_sdk_handled", mContext));
            statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_red_bg", mContext));

            commentLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        } else if (detail.getStatus() == 3) {//已取消
            statusView.setText(ResourcesUtils.getString("tuling_sdk_canceled", mContext));
            statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_gray_bg", mContext));
            commentLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }

        // The picture area opens with its progress bar only if at least one of the three paths is
        // non-empty; each load callback hides the shared bar, so the first image to finish or fail
        // ends the spinner.
        if (TextUtils.isEmpty(detail.getPic1()) && TextUtils.isEmpty(detail.getPic2()) && TextUtils.isEmpty(detail.getPic3())) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }
        // Called for all three slots, even with an empty path, because loadImage hides the view
        // for an empty path.
        loadImage(detail.getPic1(), pic1View);
        loadImage(detail.getPic2(), pic2View);
        loadImage(detail.getPic3(), pic3View);

        roleName = detail.getRole_name();
        // The old list is emptied before the field is pointed at the question's list, so the
        // adapter's earlier data is cleared before updateData hands it the new list.
        contentItems.clear();
        contentItems = detail.getContent();
        // An empty thread hides the recycler instead of showing a blank area.
        if (contentItems.size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }

        adapter.updateData(roleName, contentItems);
    }

    public void setPresenter(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Loads a server-relative picture path by prefixing ApiUrl.API_BASE_URL, so a path "/p/1.png"
     * is fetched as the base plus "/p/1.png"; an empty path hides the view and starts no load.
     */
    public void loadImage(String url, final ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            LogUtils.d("图片--》" + ApiUrl.API_BASE_URL + url);
            // Both listener methods return false, so Glide still delivers the result or error to
            // the target as usual and the listener only adds the side effects.
            Glide.with(mContext).load(ApiUrl.API_BASE_URL + url).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // On failure the player gets a toast, the broken slot is hidden and the shared
                    // progress bar is hidden.
                    ToastUtils.showLong("图片加载失败，请稍后再试");
                    imageView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);
        }
    }

    @Override
    public void showCommitSuccess() {
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_commit_success", mContext));
    }

    @Override
    public void showServices(ArrayList<ServiceData> services) {
    }

    @Override
    public void showTip(String msg) {
    }

    @Override
    public void showCommitFail(String msg) {
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_commit_fail", mContext));
    }

    /**
     * After a successful commit the question is requested again so status, buttons and thread
     * match the server.
     */
    @Override
    public void onCommitSuccess() {
        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_commit_success", mContext));
        presenter.loadQuestion(questionId);
    }

    /**
     * Reloads the question, then uses type to choose the follow-up: after the yes button (type 1)
     * a rating dialog opens, and after a delete (type 2) or any other path only a toast is shown.
     */
    @Override
    public void onFinish() {
        presenter.loadQuestion(questionId);
        LogUtils.d("onFinish() type =" + type);
        if (type == 1) {
            final CommentDialog dialog = new CommentDialog(mContext);
            dialog.setListener(new CommentDialog.OnSubmitListener() {

                @Override
                public void onSubmit(int score, String contact) {
                    // A score of 0 means nothing was rated: the tip is shown and the dialog stays
                    // open, so evaluate is sent only with a non-zero score.
                    if (score == 0) {
                        ToastUtils.showShort(ResourcesUtils.getString("tuling_sdk_evaluate_tip", mContext));
                        return;
                    }
                    presenter.evaluate(questionId, score, contact);
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ToastUtils.showLong(ResourcesUtils.getString("tuling_sdk_commit_success", mContext));
        }
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The presenter gets the activity and this dialog as its view, so its results come back
     * through the QuestionView methods of this class.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new QuestionPresenterImpl(mActivity, this));
    }

    /**
     * Views are looked up by resource name at run time through ResourcesUtils, so each name here
     * must match an id in the named layout or that field stays null.
     */
    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_question_content", mContext), null);
        typeView = (TextView) view.findViewById(ResourcesUtils.getID("q_type", mContext));
        titleView = (TextView) view.findViewById(ResourcesUtils.getID("q_title", mContext));
        serverView = (TextView) view.findViewById(ResourcesUtils.getID("area", mContext));
        roleNameView = (TextView) view.findViewById(ResourcesUtils.getID("name", mContext));
        titleBar = (BaseTitleView) view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        statusView = (TextView) view.findViewById(ResourcesUtils.getID("q_reply", mContext));
        pic1View = (ImageView) view.findViewById(ResourcesUtils.getID("pic1", mContext));
        pic2View = (ImageView) view.findViewById(ResourcesUtils.getID("pic2", mContext));
        pic3View = (ImageView) view.findViewById(ResourcesUtils.getID("pic3", mContext));
        picLayout = (RelativeLayout) view.findViewById(ResourcesUtils.getID("pic_layout", mContext));
        progressBar = (ProgressBar) view.findViewById(ResourcesUtils.getID("progress", mContext));
        yesButton = (Button) view.findViewById(ResourcesUtils.getID("q_yes", mContext));
        noButton = (Button) view.findViewById(ResourcesUtils.getID("q_no", mContext));
        recyclerView = (RecyclerView) view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
        commentLayout = (LinearLayout) view.findViewById(ResourcesUtils.getID("comment_layout", mContext));
        deleteButton = (Button) view.findViewById(ResourcesUtils.getID("delete", mContext));

        // The adapter is built before any data arrives, with the null role name and the empty
        // list, and is refreshed later through updateData.
        adapter = new ContentAdapter(mActivity, roleName, contentItems);
        LinearLayoutManager llManager = new LinearLayoutManager(mContext);
        llManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llManager);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so the list does not scroll on its own inside the dialog's
        // scrolling content.
        recyclerView.setNestedScrollingEnabled(false);

        return view;
    }

    /**
     * Needs the presenter from onCreate and the views from onCreateView; it asks for the question
     * first, then attaches the button listeners.
     */
    @Override
    public void setUiBeforeShow() {
        presenter.loadQuestion(questionId);

        titleBar.setLeftShow(true);
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The yes button stores type 1 before sending it, so onFinish later knows to offer the
        // rating dialog.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                presenter.handleQuestion(type, questionId);
            }
        });
        // The no button opens a feedback dialog and sends the typed text; type is left as it was.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackDialog dialog = new FeedbackDialog(mActivity);
                dialog.setListener(new FeedbackDialog.FeedbackListener() {
                    @Override
                    public void onFeedback(String msg) {
                        presenter.sendFeedback(questionId, msg);
                    }
                });
                dialog.show();
            }
        });

        // Deleting goes through a confirm dialog: the negative button only closes it, and the
        // positive button stores type 2 and sends the cancel.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog confirmDialog = new AlertDialog.Builder(mActivity).setTitle(ResourcesUtils.getString("tuling_sdk_cancel_title", mContext))
                        .setNegativeButton(ResourcesUtils.getString("tuling_sdk_cancel", mContext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton(ResourcesUtils.getString("tuling_sdk_determine", mContext), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                type = 2;
                                presenter.handleQuestion(type, questionId);
                            }
                        }).create();
                confirmDialog.show();
            }
        });

    }

    /**
     * Sizes the window from the screen size once super.show has run: portrait is 80% wide and 50%
     * high, landscape 80% wide and 85% high; a 1080 by 2340 portrait screen gives 864 by 1170, and
     * the int cast drops any fraction.
     */
    @Override
    public void show() {
        super.show();
        int orientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();

        if (Configuration.ORIENTATION_PORTRAIT == orientation) {//竖屏的时候
            wmlp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            wmlp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);

        } else {
            wmlp.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            wmlp.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
        }
        this.getWindow().setAttributes(wmlp);
    }
}
