/*
 * Lists the user's service orders in a dialog and lets them open a QuestionDialog to create a new
 * order only when no order is still open. The constructor creates a QuestionPresenter bound to
 * this view. setUiBeforeShow asks the presenter to load the list, and onServiceListLoaded switches
 * between the empty and list layouts, updates the adapter and recomputes canCreateOrder. The list
 * is loaded again whenever the adapter reports an item dismissed or a new question is submitted,
 * which keeps both the list and the create rule current. Among the QuestionView callbacks, only
 * onFail and onServiceListLoaded act.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.adapter.ServiceAdapter;
import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.QuestionData;
import com.elrerix.sdk.oversea.core.common.entity.ServiceData;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.QuestionView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.QuestionPresenterImpl;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;

public class ServiceListDialog extends BaseDialog<ServiceListDialog> implements QuestionView {
    private RecyclerView recyclerView;
    private ServiceAdapter adapter;
    private BaseTitleView titleView;
    private ImageView writeButton;
    /**
     * Starts empty and is given to the adapter at creation. Each load replaces this reference with
     * the received list.
     */
    private ArrayList<ServiceData> services = new ArrayList<>();
    private QuestionPresenter presenter;
    private LinearLayout emptyLayout, listLayout;
    /**
     * Starts true so the write button works before the first load completes, and is recomputed on
     * every load.
     */
    private boolean canCreateOrder = true;

    public ServiceListDialog(Context context) {
        super(context);
        setPresenter(new QuestionPresenterImpl(mActivity, this));
    }

    public void setPresenter(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_service_list", mContext), null);
        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));
        emptyLayout = view.findViewById(ResourcesUtils.getID("empty_layout", mContext));
        listLayout = view.findViewById(ResourcesUtils.getID("list_layout", mContext));
        writeButton = view.findViewById(ResourcesUtils.getID("write", mContext));
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        adapter = new ServiceAdapter(mActivity, services);
        // Reloading when an item's dismiss listener fires means changes made from that item show
        // up in the list.
        adapter.setDismissListener(new ServiceAdapter.ServiceDismissListener() {
            @Override
            public void onDismissed() {
                presenter.loadServiceList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void setUiBeforeShow() {
        titleView.setLeftShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceListDialog.this.dismiss();
            }
        });
        // The result of the load arrives through onServiceListLoaded or onFail.
        presenter.loadServiceList();
        writeButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        int currentOrientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 80% of screen width in both orientations, while height is 50% in portrait and
        // 85% in landscape. For example, a 2000 px tall portrait screen gives a height of 1000.
        if (Configuration.ORIENTATION_PORTRAIT == currentOrientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void onFail(String msg) {
        ToastUtils.showLong(msg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == writeButton.getId()) {
            // Uses the flag from the most recent completed load. After a submission, the reload
            // recomputes it.
            if (canCreateOrder) {
                QuestionDialog dialog = new QuestionDialog(mContext);
                dialog.setListener(new QuestionDialog.SubmitListener() {
                    @Override
                    public void onSubmitted() {
                        presenter.loadServiceList();
                    }
                });
                dialog.show();
            } else {
                ToastUtils.showLong(ResourcesUtils.getString("tuling_sdk_forbid_create_order", mContext));
            }
        }
    }

    /**
     * This dialog does nothing for the question, submit, upload and reply callbacks.
     */
    @Override
    public void onQuestionLoaded(QuestionData data) {

    }

    @Override
    public void onSubmitSuccess() {

    }

    @Override
    public void onServiceListLoaded(ArrayList<ServiceData> services) {
        this.services = services;
        // An empty list allows a new order and shows the empty layout. The adapter is not updated
        // in this case, since the list layout is hidden.
        if (services.size() == 0) {
            canCreateOrder = true;
            emptyLayout.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            // orders in any status other than 2 or 3 block creating a new one
            int canNotCreateCount = 0;
            for (ServiceData dto : this.services) {
                if (dto.getStatus() != 2 && dto.getStatus() != 3) {
                    canNotCreateCount++;
                }
            }
            // One blocking order is enough. Statuses 2, 3 and 1 give a count of 1, so creation is
            // refused; statuses 2 and 3 alone give 0, so creation is allowed.
            if (canNotCreateCount >= 1) {
                canCreateOrder = false;
            } else {
                canCreateOrder = true;
            }

            emptyLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            adapter.setServices(this.services);
        }
    }

    @Override
    public void onUploadSuccess() {

    }

    @Override
    public void onSubmitFail(String msg) {

    }

    @Override
    public void onReplySuccess() {

    }

    @Override
    public void onUploadFail(String msg) {

    }
}
