/*
 * Backs a list view whose rows share one inflated layout with a title text and a time text, drawn
 * in one of two styles fixed by the mode given at construction. In mode 1 each item is cast to
 * String and shown as a centred, selectable label whose colour marks the row at selectedIndex. Any
 * other mode casts items to StrategyItem and shows the title with a left arrow icon plus a
 * formatted add time. setItems and setSelectedIndex replace state and call notifyDataSetChanged,
 * so getView runs again for the visible rows.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.common.entity.StrategyItem;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * T must match the mode, String for mode 1 and StrategyItem otherwise; a mismatch fails with
 * ClassCastException when getView casts the item.
 */
public class StrategyListAdapter<T> extends BaseAdapter {
    private Context context;
    private ArrayList<T> items = new ArrayList<T>();
    /**
     * Starts at 0, so the first row is highlighted before setSelectedIndex is ever called; an
     * index outside the list highlights no row.
     */
    private int selectedIndex = 0;//默认选中第几项
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private StrategyListAdapter<T>.ViewHolder holder;
    private int mode = 1;// 1 为字符串列表形式,其他为攻略条目列表形式

    public StrategyListAdapter(Context context, ArrayList<T> items, int mode) {
        super();
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a newly inflated view stores its holder as the tag and a reused one
        // hands it back, so the two view lookups happen once per inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_notice_item", context), null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(ResourcesUtils.getID("title_item", context));
            holder.timeText = (TextView) convertView.findViewById(ResourcesUtils.getID("time", context));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets visibility, drawables, gravity, size and colour itself, so a recycled
        // row keeps nothing from the row it showed before.
        if (mode == 1) {
            holder.timeText.setVisibility(View.GONE);
            holder.titleText.setText((String) items.get(position));
            holder.titleText.setTextSize(16);
            holder.titleText.setGravity(Gravity.CENTER);
            holder.titleText.setCompoundDrawables(null, null, null, null);// 清除图标
            holder.titleText.setBackground(ResourcesUtils.getDrawable("tling_sdk_list_group_select_bg", context));
            if (selectedIndex == position) {
                holder.titleText.setSelected(true);
                holder.titleText.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_blue_bg", context));
            } else {
                holder.titleText.setSelected(false);
                holder.titleText.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", context));
            }
        } else {
            holder.timeText.setVisibility(View.VISIBLE);
            holder.titleText.setText(((StrategyItem) items.get(position)).getTitle());
            holder.titleText.setBackgroundColor(ResourcesUtils.getColor("tuling_choose_eara_item_press_color", context));
            holder.titleText.setTextSize(14);
            holder.titleText.setGravity(Gravity.CENTER_VERTICAL);
            Drawable drawable = ResourcesUtils.getDrawable("tuling_sdk_right_arrow", context);
            // setCompoundDrawables draws using the drawable's bounds, so the arrow appears at 32
            // by 32 pixels regardless of its intrinsic size.
            drawable.setBounds(0, 0, 32, 32);
            holder.titleText.setCompoundDrawables(drawable, null, null, null);
            holder.titleText.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", context));
            // Parses the add time and reformats it as year-month-day in the default locale. The
            // string is built in both orientations but shown only in landscape; in portrait the
            // time view, made visible above, is hidden again.
            String timeStr = DateUtils.formatTime(DateUtils.parseTime(((StrategyItem) items.get(position)).getAddtime()), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
            // 判断横竖屏

            if (Configuration.ORIENTATION_PORTRAIT ==  context.getResources().getConfiguration().orientation) {
                //竖屏
                holder.timeText.setVisibility(View.GONE);
            } else {
                //横屏
                holder.timeText.setText(timeStr);//文章更新时间
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView titleText;
        public TextView timeText;
    }
}
