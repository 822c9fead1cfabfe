/*
 * Lists the gifts of one giftType and key, lets the user claim one and copies its code. The
 * constructor creates a GiftPresenter for this view; onCreateView opens the gift_config
 * preferences and builds the list; setUiBeforeShow asks for the gifts, which arrive through
 * showGifts. Claimed codes are kept in preferences under key as a string set of "id_code" entries:
 * a copy tap reuses a stored code and only otherwise asks the presenter to receive the gift, whose
 * answer onGiftReceived stores, marks and copies. Tapping a row swaps this dialog for a
 * GiftInfoDialog of that gift.
 */
package com.elrerix.sdk.oversea.core.floatwindow.mvp.view.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.GiftData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SpacingItemDecoration;
import com.elrerix.sdk.oversea.core.adapter.GiftAdapter;
import com.elrerix.sdk.oversea.core.dialog.GiftCodeDialog;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.IGiftPresenter;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.IGiftView;
import com.elrerix.sdk.oversea.core.ui.mvp.presenter.GiftPresenter;
import com.elrerix.sdk.oversea.core.utils.LogUtils;
import com.elrerix.sdk.oversea.core.utils.ScreenUtils;
import com.elrerix.sdk.oversea.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GiftDialog extends BaseDialog<GiftDialog> implements IGiftView {

    private BaseTitleView titleView;
    private RecyclerView recyclerView;
    private GiftAdapter adapter;
    private IGiftPresenter presenter;
    private SharedPrefsHelper cache;

    /**
     * giftType and key go unchanged to every presenter call and to GiftInfoDialog; key is also the
     * preferences entry that holds the claimed codes.
     */
    private int giftType;
    private String key;
    /**
     * The same list object the adapter was built with until showGifts replaces it; onGiftReceived
     * edits it in place.
     */
    private ArrayList<GiftData> gifts = new ArrayList<>();

    public GiftDialog(Context context, int giftType, String key) {
        super(context);
        this.giftType = giftType;
        this.key = key;
        LogUtils.d( "GiftDialog init");
        // Created in the constructor, so the presenter exists before onCreateView and
        // setUiBeforeShow use it.
        setPresenter(new GiftPresenter(this));
    }

    /**
     * Puts the code on the clipboard as plain text labelled "code", then opens a GiftCodeDialog
     * showing it; both stored and newly received codes come through here.
     */
    private void copyToClipboard(String code) {

        // 获取系统剪切板
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", code);
        clipboard.setPrimaryClip(clip);

        GiftCodeDialog codeDialog = new GiftCodeDialog(mContext, code);
        codeDialog.show();
    }


    private void initList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(20));
        adapter = new GiftAdapter(mContext, gifts);
        adapter.setCopyListener(new GiftAdapter.GiftCopyListener() {
            @Override
            public void onCopy(String id) {
                // An empty code means nothing is stored for this id; if several stored entries
                // carry the same id, whichever the set yields last wins.
                String code = "";
                Map<String, ?> allEntries = cache.getAll();
                // A missing key, or no entry with a non-empty code, falls through to the claim
                // request below.
                if (allEntries.containsKey(key)) {
                    for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                        String c_key = entry.getKey();
                        if (c_key.equals(key)) {
                            // The cast assumes the value under key is a string set, which is the
                            // form onGiftReceived writes.
                            Set<String> value = (Set<String>) entry.getValue();
                            // 根据id，刷选数据
                            for (String str : value) {
                                // The text before the first "_" is the id, and the text after it
                                // is the code. "12_AB" gives id "12", code "AB"; "12_AB_C" gives
                                // code "AB_C".
                                String c_id = str.split("_")[0];
                                if (id.equals(c_id)) {
                                    code = str.substring(str.indexOf("_") + 1);
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(code)) {
                        LogUtils.d( "读取到数据 -->" + code);
                        copyToClipboard(code);
                        return;
                    }
                }

                // Reached only when no stored code was found; the presenter answers through
                // onGiftReceived or onFail.
                presenter.receiveGift(giftType, key, id);
            }
        });
        adapter.setItemListener(new GiftAdapter.GiftItemListener() {
            @Override
            public void onItemClick(GiftData gift) {
                // 设置领取界面
                GiftInfoDialog infoDialog = new GiftInfoDialog(mContext, giftType, key, gift);
                infoDialog.show();
                // This dialog closes after the info dialog opens; the info dialog's back button
                // creates a new GiftDialog with the same type and key.
                GiftDialog.this.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void setupTitle() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void setPresenter(IGiftPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public View onCreateView() {

        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_gift_list", mContext), null);

        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        recyclerView = view.findViewById(ResourcesUtils.getID("tr_recycler", mContext));

        // Opened here, not in the constructor; the copy lookup and onGiftReceived both read it, so
        // neither can run before onCreateView.
        cache = new SharedPrefsHelper("gift_config");

        // Runs after recyclerView is found, since the list setup uses it.
        initList();

        return view;
    }

    @Override
    public void onFail(String errStr) {
        // Only shows a short toast; the list and the stored codes are left unchanged.
        ToastUtils.showShort(errStr);
    }

    @Override
    public void setUiBeforeShow() {
        setupTitle();
        // 请求礼物列表
        presenter.loadGifts(giftType, key);
    }

    @Override
    public void show() {
        super.show();

        // Same sizing as the email list: 80% of screen width, with half the screen height in
        // portrait and 85% in landscape.
        int screenOrientation = mActivity.getResources().getConfiguration().orientation;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.5f);
        } else {
            params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.8f);
            params.height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.85f);
        }
        getWindow().setAttributes(params);
    }

    @Override
    public void showGifts(ArrayList<GiftData> gifts) {
        // onGiftReceived later walks this field, so it has to be the list the adapter shows.
        this.gifts = gifts;
        adapter.setGifts(gifts);
    }

    @Override
    public void onGiftReceived(String id, String code, String nextTime) {

        // The stored set is copied into a new HashSet before adding, so the set returned by
        // preferences is never changed in place; a missing entry starts from an empty set.
        Set<String> previousSet = cache.getStringSet(key, null);
        Set<String> set = previousSet != null ? new HashSet<>(previousSet) : new HashSet<>();

        // 拼接数据
        String data = id + "_" + code;

        // 设置数据
        set.add(data);

        // For id "12" and code "AB" the set gains "12_AB"; claiming the same id and code again
        // adds nothing, because a set drops duplicates.
        cache.putStringSet(key, set);

        // Every gift whose id matches is marked with re_status "1", then the adapter is handed the
        // list again to redraw.
        for (int i = 0; i < gifts.size(); i++) {
            if (id.equals(gifts.get(i).getId())) {
                gifts.get(i).setRe_status("1");
                gifts.set(i, gifts.get(i));
            }
        }

        // 重新设置数据
        adapter.setGifts(gifts);

        LogUtils.d( "code :" + code + ",msg:" + nextTime);

        // Copies the new code and shows it in a GiftCodeDialog, as a stored code would be.
        copyToClipboard(code);
    }

}
