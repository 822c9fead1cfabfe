/*
 * Full-page picker whose contents depend on an int type argument: locations, phone area codes or
 * ways of communication. loadItems fills the items list from LocationData and hands the same list
 * to a TRListAdapter. A tap then reads the chosen entry from that list by position. The choice is
 * delivered by posting a ListDataEvent on the default EventBus, tagged with the list type, and the
 * page then closes itself. Only subscribers registered on that bus receive the result.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.adapter.TRListAdapter;
import com.elrerix.sdk.oversea.core.base.BaseFragment;
import com.elrerix.sdk.oversea.core.common.entity.LocationData;
import com.elrerix.sdk.oversea.core.common.entity.TRListData;
import com.elrerix.sdk.oversea.core.common.entity.TRLocationData;
import com.elrerix.sdk.oversea.core.floatwindow.event.ListDataEvent;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Full-page list picker. The choice is returned through an EventBus ListDataEvent, not a result
 * callback.
 */
public class SelectionListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Argument key holding one of the TYPE_ constants. A missing value reads as 0, which matches
     * no type and leaves the list empty.
     */
    public static String LIST_TYPE_KEY = "listType";

    /**
     * The list type also goes to TRListAdapter and travels in each ListDataEvent, so receivers can
     * tell which picker produced a value.
     */
    public static int TYPE_LOCATION = 1;
    public static int TYPE_PHONE_AREA = 2;
    public static int TYPE_COMMUNICATION = 3;

    private TextView titleText;
    private ListView listView;
    private TRListAdapter adapter;

    private int listType;
    /**
     * Backs both the adapter and onItemClick. The index a tap reports is the index into this list.
     */
    private ArrayList<TRListData> items = new ArrayList<>();

    public static SelectionListFragment newInstance(Bundle args) {

        SelectionListFragment fragment = new SelectionListFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    private void loadItems() {
        listType = getArguments().getInt(LIST_TYPE_KEY, 0);
        // The location and phone-area types build identical items from LocationData.getLocations()
        // and differ only in their title and in which field onItemClick posts.
        if (listType == TYPE_LOCATION) {
            titleText.setText(ResourcesUtils.getString("tuling_sdk_choose_location", getActivity()));
            for (TRLocationData location : LocationData.getLocations()) {
                items.add(new TRListData(location.getChName(), location.getAreaCode(), ""));
            }

        } else if (listType == TYPE_PHONE_AREA) {
            titleText.setText(ResourcesUtils.getString("tuling_sdk_phone_area_code", getActivity()));
            for (TRLocationData location : LocationData.getLocations()) {
                items.add(new TRListData(location.getChName(),location.getAreaCode(),""));
            }
        } else if (listType == TYPE_COMMUNICATION) {
            titleText.setText(ResourcesUtils.getString("tuling_sdk_communication_way",getActivity()));
            for (TRLocationData communication : LocationData.getCommunication()) {
                // Communication items carry only the communication text. The name is empty and the
                // number is 0.
                items.add(new TRListData("",0,communication.getCommunication()));
            }
        }
        adapter = new TRListAdapter(getActivity(), listType, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourcesUtils.getLayoutID("tuling_sdk_fragment_user_info_list",getActivity()), null);
        titleText = rootView.findViewById(ResourcesUtils.getID("tr_info_title",getActivity()));
        listView = rootView.findViewById(ResourcesUtils.getID("tr_info_list",getActivity()));
        loadItems();

        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listType == TYPE_LOCATION) {
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getCountry(), listType));
        } else if (listType == TYPE_PHONE_AREA) {
            // The area code is posted as a string built by concatenation. For example, the number
            // 86 becomes "86".
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getNumber() + "", listType));
        } else if (listType == TYPE_COMMUNICATION) {
            EventBus.getDefault().post(new ListDataEvent(items.get(position).getCommunication(), listType));
        }
        // goBack runs after the post for every type, including an unmatched type that posts
        // nothing.
        goBack();
    }
}
