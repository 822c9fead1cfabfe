/*
 * Binds a list of ContentItem chat messages into RecyclerView rows, each showing a name label, the
 * message text and its time. Items with type 1 are drawn as the user's own messages under one
 * shared nickname, with white text on a blue bubble. Every other type gets a fixed service label
 * and black text on a white bubble. updateData swaps both the nickname and the list, then redraws
 * every row.
 */
package com.elrerix.sdk.oversea.core.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.common.entity.ContentItem;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder>{
    /**
     * Held URL-encoded and decoded on each bind; a null or empty value falls back to a fixed label
     * instead.
     */
    private String nickname;
    private ArrayList<ContentItem> contents;
    private Activity activity;

    public ContentAdapter(Activity activity,String nickname,ArrayList<ContentItem> contents){
        this.activity = activity;
        this.contents = contents;
        this.nickname = nickname;
    }

    /**
     * URL-decodes as UTF-8, so "Tom%20Lee" or "Tom+Lee" becomes "Tom Lee"; if the encoding is
     * rejected, the result stays the empty string.
     */
    private String decodeText(String text){
        String result = "";
        try {
            result = URLDecoder.decode(text,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        // The layout is looked up by name at runtime and inflated with no parent, so the root's
        // layout attributes from XML are not applied.
        View view = mInflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_content_item",activity),null);
        ContentViewHolder holder = new ContentViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {
        holder.timeView.setText(contents.get(position).getAdd_time());
        holder.replyView.setText(contents.get(position).getContent());
        // Type 1 picks the user style; any other value, including 0, takes the service style. Each
        // branch sets the name, text color and background, so a recycled holder never keeps the
        // other style.
        if(contents.get(position).getType() == 1){
            if(TextUtils.isEmpty(nickname)){
                holder.nameView.setText("用户:");
            } else {
                // A nickname of "Tom%20Lee" is shown as "Tom Lee :".
                holder.nameView.setText(decodeText(nickname)+" :");
            }
            holder.replyView.setTextColor(Color.WHITE);
            holder.replyView.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_chat_blue_bg",activity));
        } else {
            holder.nameView.setText("客服 :");
            holder.replyView.setTextColor(Color.BLACK);
            holder.replyView.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_chat_white_bg",activity));
        }
    }

    public void updateData(String nickname,ArrayList<ContentItem> contents){
        this.nickname = nickname;
        this.contents = contents;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list throws here.
        return contents.size();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder{
        public TextView nameView,replyView,timeView;

        public ContentViewHolder(View view){
            super(view);
            nameView = (TextView) view.findViewById(ResourcesUtils.getID("name",activity));
            replyView = (TextView) view.findViewById(ResourcesUtils.getID("reply",activity));
            timeView = (TextView) view.findViewById(ResourcesUtils.getID("time",activity));

        }
    }
}
