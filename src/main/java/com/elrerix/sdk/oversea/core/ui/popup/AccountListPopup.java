/*
 * Builds a focusable popup from a layout and lists the account names of the given users in black
 * on white. A tapped row hands that user's account and password to the listener. The names list is
 * built in the same order as accounts, so a clicked position indexes straight back into accounts
 * to find the password.
 */
package com.elrerix.sdk.oversea.core.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.common.entity.User;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;

import java.util.ArrayList;

/**
 * Drop-down list of the accounts saved on this device (the ListView "tr_pop_list" of layoutId).
 * Choosing one hands its account and password to the listener; a touch outside closes it.
 */
public class AccountListPopup extends PopupWindow {
    /**
     * Null until set; until then, taps on a row do nothing.
     */
    private OnAccountSelectedListener listener;

    public AccountListPopup(Context context, int layoutId, int width, int height, final ArrayList<User> accounts) {
        // The final true makes the window focusable. The size comes from width and height, since
        // inflating with a null parent drops the root's layout params.
        super(LayoutInflater.from(context).inflate(layoutId, null), width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ArrayList<String> names = new ArrayList<>();
        for (User user : accounts) {
            names.add(user.getAccount());
        }
        // The layout must contain a ListView with this id; if it doesn't, findViewById returns
        // null and setAdapter throws.
        ListView list = getContentView().findViewById(ResourcesUtils.getID("tr_pop_list", context));
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast holds because simple_list_item_1 is a TextView. The colour is set on
                // every bind, so recycled rows stay black too.
                TextView item = (TextView) super.getView(position, convertView, parent);
                item.setTextColor(Color.BLACK);
                return item;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // accounts is read when the row is tapped, so it must keep at least as many
                    // entries as the names built from it.
                    listener.onAccountSelected(accounts.get(position).getAccount(), accounts.get(position).getPwd());
                }
            }
        });
    }

    public void setOnAccountSelectedListener(OnAccountSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the popup just under the anchor view.
     */
    public void showBelow(View anchor) {
        showAsDropDown(anchor);
    }

    public void dismissPopup() {
        dismiss();
    }

    public interface OnAccountSelectedListener {
        void onAccountSelected(String account, String pwd);
    }
}
