/*
 * Two-pane picker: the left list shows one category title per StrategyData entry, and the right
 * list shows the StrategyItem entries of the chosen category. setData copies the data, builds the
 * titles and a per-position item list, fills the right pane with the first category and reports an
 * initial selection. A left click swaps the right pane's contents, and a right click reports the
 * chosen item's category type and nid with initial set to false. The titles and items lists are
 * the same instances handed to the adapters and are changed in place.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrerix.sdk.oversea.core.common.entity.StrategyData;
import com.elrerix.sdk.oversea.core.common.entity.StrategyItem;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.adapter.StrategyListAdapter;
import com.elrerix.sdk.oversea.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class ExpandView extends LinearLayout {

    private Context context;
	private ListView leftListView, rightListView;
    private StrategyListAdapter leftAdapter, rightAdapter;
    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<StrategyItem> items = new ArrayList<StrategyItem>();
    /**
     * Keyed by the category's position in the left list, not by its type.
     */
    private SparseArray<LinkedList<StrategyItem>> itemsByCategory = new SparseArray<LinkedList<StrategyItem>>();
	private OnStrategySelectedListener itemSelectListener;
    /**
     * Left-list position of the current category; the right-click handler uses it to look up the
     * type in strategyData.
     */
    private int selectedIndex = 0;
    private ArrayList<StrategyData> strategyData = new ArrayList<StrategyData>();

    
    public ExpandView(Context context) {
        super(context);
        init(context);
    }
    
    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public ExpandView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * Maps a category type to a localized label: 1, 2 and 3 pick three string resources, and any
     * other value gives an empty title.
     */
    private String getTypeName(int type) {
    	String typeName = "";
    	if (type == 1) {
    		typeName = ResourcesUtils.getString("tuling_sdk_game_guid", context);
    	} else if (type == 2) {
    		typeName = ResourcesUtils.getString("tuling_sdk_game_equipment", context);
    	} else if (type == 3) {
    		typeName = ResourcesUtils.getString("tuling_sdk_game_Event", context);
    	}
    	return typeName;
    }
    
    public void init(Context context){
    	this.context = context;
		setOrientation(HORIZONTAL);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_merge_list", context), this, true);
		leftListView = (ListView) findViewById(ResourcesUtils.getID("listView", context));
		rightListView = (ListView) findViewById(ResourcesUtils.getID("listView2", context));
		leftAdapter = new StrategyListAdapter(context, titles, 1);
		rightAdapter = new StrategyListAdapter(context, items, 2);
		leftListView.setAdapter(leftAdapter);
		rightListView.setAdapter(rightAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Switches the right pane to the tapped category and marks its first row; e.g.
				// tapping position 2 replaces items with itemsByCategory.get(2) and selects index
				// 0.
				selectedIndex = position;
				leftAdapter.setSelectedIndex(position);
				items.clear();
				items.addAll(itemsByCategory.get(position));
				rightAdapter.setSelectedIndex(0);
			}
		});

		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtils.d("position -->"+position+"childAdapter.size -->"+ rightAdapter.getCount());
				rightAdapter.setSelectedIndex(position);
				if (itemSelectListener != null) {
					// The type comes from the selected category and the nid from the tapped row,
					// so both indexes must fit the current data.
					itemSelectListener.onItemSelected(strategyData.get(selectedIndex).getType(), items.get(position).getNid(), false);
				}
			}
		});
    }

    public void setData(ArrayList<StrategyData> strategyData){
	    this.strategyData.clear();
	    this.strategyData.addAll(strategyData);
	    titles.clear();
	    items.clear();
	    // titles index i matches strategyData index i, which lets the next loop use the same index
	    // for both.
	    for(int i=0;i<strategyData.size();i++){
	        titles.add(getTypeName(strategyData.get(i).getType()));
        }
        for(int i=0;i<titles.size();i++){
            LinkedList<StrategyItem> linkedList = new LinkedList<StrategyItem>();
            for(int j=0;j<strategyData.get(i).getLists().size();j++){
                linkedList.add(strategyData.get(i).getLists().get(j));
            }
            itemsByCategory.put(i,linkedList);
        }
	    // The right pane starts with the first category's items.
	    if(itemsByCategory.size()> 0) {
            items.addAll(itemsByCategory.get(0));
        }
		leftAdapter.setItems(titles);
		rightAdapter.setItems(items);
		if (itemSelectListener != null) {
			// Reports the first item of the first category with initial true, which lets the
			// listener tell this automatic selection from a tap on the right list, which passes
			// false.
			itemSelectListener.onItemSelected(strategyData.get(0).getType(),itemsByCategory.get(0).get(0).getNid(),true);
		}
    }
	
	public interface OnStrategySelectedListener {
		/**
		 * item选中回调
		 */
		void onItemSelected(int type, int nid,boolean initial);
	}
	
	public void setOnStrategySelectedListener(OnStrategySelectedListener itemSelectListener){
		this.itemSelectListener = itemSelectListener;
	}
}
