/*
 * Shows a list of EmailData as RecyclerView rows with a decoded title, a send-time line and a read
 * state, and opens an EmailDetailDialog for the tapped mail. The dialog's own dismiss callback is
 * passed on through the adapter's EmailDismissListener, so the owner hears when the detail view
 * closes. setEmails replaces the whole list and redraws all rows.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.common.entity.EmailData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog.EmailDetailDialog;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EmailAdapter extends RecyclerView.Adapter<EmailAdapter.EmailViewHolder>{
    private Context context;
    /**
     * Optional; set through setDismissListener and checked for null before each call, so dismissal
     * works without one.
     */
    private EmailDismissListener listener;
    private ArrayList<EmailData> emails = new ArrayList<>();

    public EmailAdapter(Context context,ArrayList<EmailData> emails){
        this.context = context;
        this.emails = emails;
    }

    @Override
    public EmailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item = mInflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_email_item",context),null);
        EmailViewHolder holder = new EmailViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(EmailViewHolder holder, final int position) {
        // Titles arrive URL-encoded, so "Hello%20World" shows as "Hello World". If decoding throws
        // the checked exception, the text is not set and the view keeps what it last showed.
        String title =  emails.get(position).getTitle();
        try {
            title = URLDecoder.decode(title,"utf-8");
            holder.titleView.setText(title);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The send-time label string is joined directly to the raw time value, with no separator
        // added here.
        holder.timeView.setText(ResourcesUtils.getString("tuling_sdk_send_time",context)+ emails.get(position).getTimes());
        // Status 0 shows the unread label in red and 1 shows the read label in blue; any other
        // value changes nothing in the status view.
        if(emails.get(position).getStatus() == 0){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_red_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_unread",context));
        } else if(emails.get(position).getStatus() == 1){
            holder.statusView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
            holder.statusView.setText(ResourcesUtils.getString("tuling_sdk_has_read",context));
        }

        // position is captured when the row is bound and used at click time to look up the mail's
        // id and title.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is turned into a string by concatenation; the title is passed undecoded,
                // exactly as stored in the list.
                EmailDetailDialog dialog = new EmailDetailDialog(context,
                        emails.get(position).getId()+"", emails.get(position).getTitle());
                dialog.setListener(new EmailDetailDialog.EmailDetailListener() {
                    @Override
                    public void onDismissed() {
                        if(listener != null){
                            listener.onDismissed();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    public void setDismissListener(EmailDismissListener listener) {
        this.listener = listener;
    }

    public interface EmailDismissListener{
        public void onDismissed();
    }

    public void setEmails(ArrayList<EmailData> emails) {
        this.emails = emails;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return emails.size();
    }

    public class EmailViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView timeView,statusView;
        private LinearLayout itemLayout;

        public EmailViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(ResourcesUtils.getID("title",context));
            timeView = (TextView) view.findViewById(ResourcesUtils.getID("time",context));
            statusView = (TextView) view.findViewById(ResourcesUtils.getID("status",context));
            itemLayout = (LinearLayout)  view.findViewById(ResourcesUtils.getID("item_layout",context));
        }
    }
}
