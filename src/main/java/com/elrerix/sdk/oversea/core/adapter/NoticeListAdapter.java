/*
 * ListView counterpart of NoticeAdapter: it shows NoticeData titles, URL-decoded where possible,
 * and highlights the row at selectedPosition. It has no click handling of its own. The ListView's
 * item clicks can use getItem, and setSelectedPosition redraws the list to move the highlight.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.common.entity.NoticeData;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class NoticeListAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<NoticeData> notices = new ArrayList<>();
    private int selectedPosition = 0;

    public NoticeListAdapter(Context context,ArrayList<NoticeData> notices){
        this.context = context;
        this.notices = notices;
    }

    @Override
    public NoticeData getItem(int position) {
        return this.notices.get(position);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.notices.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the positions, so they change when the list changes.
        return position;
    }

    /**
     * Shared by all getView calls and overwritten on each one; it points only at the holder of the
     * row being built.
     */
    private NoticeTitleViewHolder holder;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated and its holder stored as the view tag. A recycled row gets its
        // holder back from the tag, which skips the id lookup.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_notice_item",context),null);
            holder = new NoticeTitleViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResourcesUtils.getID("title_item",context));
            convertView.setTag(holder);
        } else {
            holder = (NoticeTitleViewHolder) convertView.getTag();
        }

        String title =  notices.get(position).getTitle();
        try {
            // If decoding fails, for example on "50%", the raw title is kept.
            title = URLDecoder.decode(title,"UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.titleView.setText(title);

        // Selected is white text on blue, every other row blue on white; both branches set both
        // colors, so recycled rows are always repainted.
        if(selectedPosition == position){
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg",context));
        } else {
            holder.titleView.setBackgroundColor(ResourcesUtils.getColor("tuling_sdk_color_white_bg",context));
            holder.titleView.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg",context));
        }
        return convertView;
    }

    public class NoticeTitleViewHolder{
        public TextView titleView;
    }
}
