/*
 * Fills a two-column ListView row from TRListData, using the type fixed at construction. Location
 * rows show only the country; phone-area rows show the country and its number; communication rows
 * show only the communication field. The right column is set to an empty string when unused, so
 * recycled rows do not keep an old number.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.common.entity.TRListData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment.SelectionListFragment;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * ListView adapter for picker lists. The type, compared against SelectionListFragment constants,
 * decides which TRListData fields each row shows.
 */
public class TRListAdapter extends BaseAdapter{

    private Context context;
    private int type;
    private ArrayList<TRListData> items = new ArrayList<>();

    public TRListAdapter(Context context,int type,ArrayList<TRListData> items){
        this.context = context;
        this.type = type;
        this.items = items;
    }

    @Override
    public TRListData getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One holder field is reused across calls and reassigned to the current row's holder each
     * time.
     */
    private TRListViewHolder holder;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up its two column views once and caches them in the tag; recycled rows
        // reuse them.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(ResourcesUtils.getLayoutID("tuling_sdk_list_date",context),null);
            holder = new TRListViewHolder();

            holder.countryView = (TextView) convertView.findViewById(ResourcesUtils.getID("tr_date_left",context));
            holder.valueView = (TextView) convertView.findViewById(ResourcesUtils.getID("tr_date_right",context));
            convertView.setTag(holder);
        } else {
            holder = (TRListViewHolder) convertView.getTag();
        }

        // The type never changes for this adapter; a value matching none of the three constants
        // sets no text, leaving the row as inflated or as last bound.
        if(type == SelectionListFragment.TYPE_LOCATION){
            holder.countryView.setText(items.get(position).getCountry());
            holder.valueView.setText("");
        } else if(type == SelectionListFragment.TYPE_PHONE_AREA){
            holder.countryView.setText(items.get(position).getCountry());
            // Appending an empty string renders the value as text whatever its type, so a number
            // 44 shows as "44".
            holder.valueView.setText(items.get(position).getNumber()+"");
        } else if(type == SelectionListFragment.TYPE_COMMUNICATION){
            holder.countryView.setText(items.get(position).getCommunication());
            holder.valueView.setText("");
        }

        return convertView;
    }

    class TRListViewHolder {
        public TextView countryView,valueView;
    }


}
