/*
 * Shows a list of strings in a focusable popup under an anchor view and passes the tapped string
 * to the listener. Height is given in dp and turned into pixels with the display density; width is
 * used as given. The background and the row text colours come from SDK colour resources.
 */
package com.elrerix.sdk.oversea.core.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * A drop-down list of texts under a view, dark text on white. The layout holds a ListView with
 * the id "tr_pop_list"; a tapped row goes to the OnItemSelectListener.
 */
public class PopupListWindow extends PopupWindow {
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void onSelect(String content);
    }

    /**
     * width is in pixels, heightDp in dp.
     */
    public PopupListWindow(Context context, int layoutId, int width, int heightDp, final ArrayList<String> items) {
        // For heightDp 200 at density 2.0 the height is 400 px. The int cast truncates, so 101 at
        // density 1.33 gives 134 (from 134.33).
        super(LayoutInflater.from(context).inflate(layoutId, null), width,
                (int) (heightDp * context.getResources().getDisplayMetrics().density), true);
        setBackgroundDrawable(new ColorDrawable(ResourcesUtils.getColor("tuling_sdk_color_white_bg", context)));
        ListView listView = getContentView().findViewById(ResourcesUtils.getID("tr_pop_list", context));
        // The adapter works on items itself, so a tapped position indexes the same list the
        // listener reads from.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // The colour is looked up through the adapter's context on every bind, so recycled
                // rows keep the dark text.
                row.setTextColor(ResourcesUtils.getColor("tuling_sdk_color_black_bg", getContext()));
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing.
                if (listener != null) {
                    // Passes the row's text, not its position.
                    listener.onSelect(items.get(position));
                }
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
