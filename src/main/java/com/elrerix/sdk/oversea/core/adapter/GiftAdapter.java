/*
 * Lists GiftData packs in RecyclerView rows, each with a name, a description and one action
 * button. The button's label and background depend on re_status. Taps on the button and on the row
 * are reported through two separate optional listeners: one gets only the gift id, the other the
 * whole GiftData. The adapter keeps no state beyond the list and listeners, and setGifts replaces
 * the list and redraws every row.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.common.entity.GiftData;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftViewHolder>{
    private Context context;
    private ArrayList<GiftData> gifts = new ArrayList<>();
    private GiftCopyListener copyListener;
    private GiftItemListener itemListener;

    public GiftAdapter(Context context,ArrayList<GiftData> gifts){
        this.context = context;
        this.gifts = gifts;
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View item = mInflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_gift_item",context),null);
        GiftViewHolder holder = new GiftViewHolder(item);
        return holder;
    }

    @Override
    public void onBindViewHolder(GiftViewHolder holder, final int position) {
        // Only the exact string "0" gives the receive label on a blue background; any other value,
        // such as "1", gives the copy label on gray. re_status must not be null, because equals is
        // called on it.
        if(gifts.get(position).getRe_status().equals("0")){
            holder.copyButton.setText(ResourcesUtils.getString("tuling_sdk_receive",context));
            holder.copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg",context));
        } else {
            holder.copyButton.setText(ResourcesUtils.getString("tuling_sdk_copy",context));
            holder.copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg",context));
        }
        // Pack name and contact are shown as stored, without any URL decoding.
        holder.titleView.setText(gifts.get(position).getPack_name());
        holder.infoView.setText(gifts.get(position).getPack_contact());
        // The button reports only the id; what receiving or copying does is left to the
        // GiftCopyListener.
        holder.copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(copyListener != null){
                    copyListener.onCopy(gifts.get(position).getId());
                }
            }
        });
        // A row tap hands the whole GiftData to the item listener. Either listener may be null, in
        // which case that tap does nothing.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemListener != null){
                    itemListener.onItemClick(gifts.get(position));
                }
            }
        });
    }

    public void setCopyListener(GiftCopyListener listener){
        this.copyListener = listener;
    }

    public void setItemListener(GiftItemListener listener){
        this.itemListener = listener;
    }

    public interface GiftCopyListener{
        public void onCopy(String id);
    }
    public interface GiftItemListener{
        public void onItemClick(GiftData giftData);
    }

    public void setGifts(ArrayList<GiftData> gifts) {
        this.gifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder{
        private TextView titleView;
        private TextView copyButton,infoView;
        private LinearLayout itemLayout;

        public GiftViewHolder(View view){
            super(view);
            // Ids are resolved by name; copy is read as a plain TextView that acts as the button.
            titleView = (TextView) view.findViewById(ResourcesUtils.getID("gift_title",context));
            copyButton = (TextView) view.findViewById(ResourcesUtils.getID("copy",context));
            infoView = (TextView) view.findViewById(ResourcesUtils.getID("gift_info",context));
            itemLayout = (LinearLayout)  view.findViewById(ResourcesUtils.getID("item_layout",context));
        }
    }
}
