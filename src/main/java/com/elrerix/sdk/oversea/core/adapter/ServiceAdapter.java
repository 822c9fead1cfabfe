/*
 * Lists ServiceData support questions in RecyclerView rows, each with a decoded title, a status
 * label and a time line whose meaning depends on that status. Tapping a row opens a
 * QuestionDetailDialog for the question's id. When that dialog is dismissed, the adapter forwards
 * the event to its optional ServiceDismissListener. setServices swaps in a new list and redraws
 * all rows.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.common.entity.ServiceData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.QuestionDetailDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private Context context;
    /**
     * May stay null; the dismiss callback checks for null before calling it.
     */
    private ServiceDismissListener listener;
    private ArrayList<ServiceData> services = new ArrayList<>();

    public ServiceAdapter(Context context,ArrayList<ServiceData> services){
        this.context = context;
        this.services = services;
    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item = mInflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_service_item",context),null);
        ServiceViewHolder holder = new ServiceViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder holder, final int position) {
        // A title such as "Login%20issue" shows as "Login issue". If the checked exception is
        // thrown, setText is skipped and the view keeps its previous text.
        String title =  services.get(position).getTitle();
        try {
            holder.titleView.setText(URLDecoder.decode(title,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Status decides both the label and the time. 0 and 1 show add_time after the
        // question-time label, in blue. 2 and 3 show re_time after the reply-time label, red for 2
        // and gray for 3. Any other value leaves the status and time views untouched.
        if(services.get(position).getStatus() == 0){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_unhandle",context));
            // Label and time value are joined with no separator added here.
            holder.timeView.setText(ResourcesUtils.getString("tuling_sdk_question_time",context)
                    +services.get(position).getAdd_time());
        } else if(services.get(position).getStatus() == 1){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_handling",context));
            holder.timeView.setText(ResourcesUtils.getString("tuling_sdk_question_time",context)
                    +services.get(position).getAdd_time());
        } else if(services.get(position).getStatus() == 2){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_red_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_handled",context));
            holder.timeView.setText(ResourcesUtils.getString("tuling_sdk_reply_time",context)
                    +services.get(position).getRe_time());
        } else if(services.get(position).getStatus() == 3){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_gray_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_canceled",context));
            holder.timeView.setText(ResourcesUtils.getString("tuling_sdk_reply_time",context)
                    +services.get(position).getRe_time());
        }

        // The click uses the position captured at bind time to fetch the question id.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, with the numeric id passed as a string.
                QuestionDetailDialog dialog = new QuestionDetailDialog(context,services.get(position).getId()+"");
                // Uses the standard DialogInterface dismiss hook, which fires whenever the dialog
                // is dismissed, whether by a control inside it or by cancelling.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if(listener != null){
                            listener.onDismissed();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void setDismissListener(ServiceDismissListener listener) {
        this.listener = listener;
    }

    public interface ServiceDismissListener{
        public void onDismissed();
    }

    public void setServices(ArrayList<ServiceData> services) {
        this.services = services;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView timeView,statusView;
        private LinearLayout itemLayout;

        public ServiceViewHolder(View view){
            super(view);
            // Ids are resolved by the same names EmailAdapter uses, so this row layout needs views
            // named title, time, status and item_layout.
            titleView = (TextView) view.findViewById(ResourcesUtils.getID("title",context));
            timeView = (TextView) view.findViewById(ResourcesUtils.getID("time",context));
            statusView = (TextView) view.findViewById(ResourcesUtils.getID("status",context));
            itemLayout = (LinearLayout)  view.findViewById(ResourcesUtils.getID("item_layout",context));
        }
    }
}
