/*
 * Renders NoticeData titles as a selectable RecyclerView list in which the row whose index equals
 * selectedPosition is highlighted. A tap does not move the highlight itself; it only reports the
 * tapped position to the NoticeSelectListener. The highlight moves only when setSelectedPosition
 * is called, which stores the index and redraws every row.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.common.entity.NoticeData;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder>{

    private Context context;
    private NoticeSelectListener listener;
    private ArrayList<NoticeData> notices = new ArrayList<>();
    /**
     * Starts at 0, so the first notice is highlighted before any selection; an index outside the
     * list highlights no row.
     */
    private int selectedPosition = 0;

    public NoticeAdapter(Context context, ArrayList<NoticeData> notices){
        this.context = context;
        this.notices = notices;
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item = mInflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_notice_recycler_item",context),null);
        NoticeViewHolder holder = new NoticeViewHolder(item);
        return holder;

    }

    /**
     * Redraws all rows, not just the old and new selected ones.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, final int position) {

        // Malformed escapes such as a lone "%" throw IllegalArgumentException, which is caught as
        // well, so the raw title is shown instead.
        String title =  this.notices.get(position).getTitle();
        try {
            title = URLDecoder.decode(title,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.titleView.setText(title);

        // Both branches set background and text color, so a recycled holder never keeps the other
        // state: the selected row is white on blue, the others blue on white.
        if(selectedPosition == position){
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg",context));
        } else {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg",context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
        }

        // Only the title view is clickable, and it reports the position captured at bind time.
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onNoticeSelected(position);
                }
            }
        });
    }

    public void setListener(NoticeSelectListener listener) {
        this.listener = listener;
    }

    public interface NoticeSelectListener{
        public void onNoticeSelected(int position);
    }


    @Override
    public int getItemCount() {
        return this.notices.size();
    }

    public class NoticeViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;

        public NoticeViewHolder(View view){
            super(view);
            titleView = (TextView) view.findViewById(ResourcesUtils.getID("title_item",context));
        }
    }
}
