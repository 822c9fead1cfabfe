/*
 * Shows the details of one gift and lets the user copy or claim its code. The constructor keeps
 * giftType, key and the gift; onCreateView finds the views, opens the gift_config preferences and
 * creates a GiftPresenter; setUiBeforeShow fills the texts from the gift. A copy tap reuses a code
 * already stored under key for this gift's id, and otherwise asks the presenter to receive it;
 * onGiftReceived then adds "id_code" to the same set GiftDialog reads, greys the button and copies
 * the code. The title's back button closes this dialog and opens a new GiftDialog for the same
 * type and key.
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
import android.widget.Button;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.base.BaseDialog;
import com.elrerix.sdk.oversea.core.common.entity.GiftData;
import com.elrerix.sdk.oversea.core.floatwindow.mvp.view.BaseTitleView;
import com.elrerix.sdk.oversea.core.floatwindow.utils.ResourcesUtils;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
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

public class GiftInfoDialog extends BaseDialog<GiftInfoDialog> implements IGiftView {

    private BaseTitleView titleView;

    private TextView titleText;
    private TextView timeText;
    private TextView remainText;
    private TextView infoText;
    private TextView methodText;
    private TextView receiveMethodText;
    private Button copyButton;

    /**
     * Uses the same "gift_config" store as GiftDialog, so a code claimed in either dialog is found
     * by the other.
     */
    private SharedPrefsHelper cache;

    private int giftType;
    private String key;

    /**
     * Must not be null: setUiBeforeShow and onClick read it without checks.
     */
    private GiftData gift;

    /**
     * Created in onCreateView, unlike GiftDialog, which creates its presenter in the constructor;
     * it is null until the view is built.
     */
    private IGiftPresenter presenter;

    public GiftInfoDialog(Context context, int giftType, String key, GiftData gift) {
        super(context);
        this.gift = gift;
        this.giftType = giftType;
        this.key = key;
    }

    /**
     * Puts the code on the clipboard as plain text labelled "code" and opens a GiftCodeDialog with
     * it.
     */
    private void copyToClipboard(String code) {
        // 获取系统剪切板
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("code", code);
        clipboard.setPrimaryClip(clip);

        GiftCodeDialog codeDialog = new GiftCodeDialog(mContext, code);
        codeDialog.show();
    }

    private void setupTitle() {
        titleView.setLeftShow(true);
        titleView.setLogoShow(true);
        titleView.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftInfoDialog.this.dismiss();

                // The new GiftDialog loads its list from the presenter again, so a claim made here
                // shows in that list if the server reports it.
                GiftDialog giftDialog = new GiftDialog(mContext, giftType, key);
                giftDialog.show();
            }
        });
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtils.getLayoutID("tuling_sdk_dialog_gift_info", mContext), null);
        titleView = view.findViewById(ResourcesUtils.getID("tr_title", mContext));
        titleText = view.findViewById(ResourcesUtils.getID("gift_title", mContext));
        timeText = view.findViewById(ResourcesUtils.getID("gift_time", mContext));
        remainText = view.findViewById(ResourcesUtils.getID("gift_remain", mContext));
        infoText = view.findViewById(ResourcesUtils.getID("gift_info", mContext));
        methodText = view.findViewById(ResourcesUtils.getID("gift_method", mContext));
        receiveMethodText = view.findViewById(ResourcesUtils.getID("receive_method", mContext));
        copyButton = view.findViewById(ResourcesUtils.getID("copy", mContext));
        // Copy clicks go to this dialog's onClick, which checks the id before acting.
        copyButton.setOnClickListener(this);

        cache = new SharedPrefsHelper("gift_config");

        setPresenter(new GiftPresenter(this));

        return view;
    }

    @Override
    public void onFail(String errStr) {
        ToastUtils.showShort(errStr);
    }

    public void setPresenter(IGiftPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void setUiBeforeShow() {
        setupTitle();
        // Both times need at least ten characters: dashes become dots and only the first ten
        // characters are kept, so a value beginning yyyy-MM-dd shows as yyyy.MM.dd with the time
        // of day dropped. A shorter value makes substring throw.
        String startTime = gift.getBegin_times().replaceAll("-", ".");
        startTime = startTime.substring(0, 10);
        String endTime = gift.getClose_times().replaceAll("-", ".");
        endTime = endTime.substring(0, 10);

        titleText.setText(gift.getPack_name());
        // Produces the localized label followed by "start-end", both in the dotted ten-character
        // form.
        timeText.setText(ResourcesUtils.getString("tuling_sdk_receive_time", mContext) + startTime + "-" + endTime);
        // The remaining count is appended to its localized label as is.
        remainText.setText(ResourcesUtils.getString("tuling_sdk_remain", mContext) + gift.getS_count());

        // 联系方式
        infoText.setText(gift.getPack_contact());
        // 使用说明
        methodText.setText(gift.getPack_use());

        String pack_method_str = "";
        // pack_method values "1" to "5" each select a localized string; any other value, null
        // included, leaves it empty. The full begin and close times, not shortened, are listed
        // below it in the receive-method text.
        if ("1".equals(gift.getPack_method())) {
            pack_method_str = ResourcesUtils.getString("tuling_sdk_pack_method1", mContext);
        } else if ("2".equals(gift.getPack_method())) {
            pack_method_str = ResourcesUtils.getString("tuling_sdk_pack_method2", mContext);
        } else if ("3".equals(gift.getPack_method())) {
            pack_method_str = ResourcesUtils.getString("tuling_sdk_pack_method3", mContext);
        } else if ("4".equals(gift.getPack_method())) {
            pack_method_str = ResourcesUtils.getString("tuling_sdk_pack_method4", mContext);
        } else if ("5".equals(gift.getPack_method())) {
            pack_method_str = ResourcesUtils.getString("tuling_sdk_pack_method5", mContext);
        }
        // 领取方式
        receiveMethodText.setText(pack_method_str + ResourcesUtils.getString("tuling_sdk_receive_one_time", mContext) + "\n"
                + ResourcesUtils.getString("tuling_sdk_start_time", mContext) + gift.getBegin_times() + "\n"
                + ResourcesUtils.getString("tuling_sdk_end_time", mContext) + gift.getClose_times() + "\n");

        // re_status "0" gets the blue background and any other value, including the "1" GiftDialog
        // sets after a claim, gets gray; only the look changes and the button still handles
        // clicks.
        if ("0".equals(gift.getRe_status())) {
            copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_blue_bg", mContext));
        } else {
            copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", mContext));
        }

        // In portrait the time and remaining-count texts drop to size 12; in landscape they keep
        // the layout's size.
        int screenOrientation = mActivity.getResources().getConfiguration().orientation;

        if (Configuration.ORIENTATION_PORTRAIT == screenOrientation) {
            timeText.setTextSize(12);
            remainText.setTextSize(12);
        }

    }

    @Override
    public void show() {
        super.show();

        // 80% of screen width in both orientations; height is half the screen in portrait and 85%
        // in landscape.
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

    /**
     * Empty because this dialog never asks the presenter for the gift list.
     */
    @Override
    public void showGifts(ArrayList<GiftData> gifts) {

    }

    @Override
    public void onGiftReceived(String id, String code, String nextTime) {

        // The stored set is copied before adding, so the set returned by preferences is not
        // changed in place; a missing entry starts from an empty set.
        Set<String> previousSet = cache.getStringSet(key, null);
        Set<String> set = previousSet != null ? new HashSet<>(previousSet) : new HashSet<>();

        // 拼接数据
        String data = id + "_" + code;

        // 设置数据
        set.add(data);

        cache.putStringSet(key, set);

        // Switches to the gray background that setUiBeforeShow uses for a gift whose re_status is
        // not "0".
        copyButton.setBackgroundResource(ResourcesUtils.getDrawableID("tling_sdk_small_gray_bg", mContext));

        copyToClipboard(code);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == copyButton.getId()) {
            // An empty string means no stored code has been found yet.
            String code = "";
            Map<String, ?> allEntries = cache.getAll();
            if (allEntries.containsKey(key)) {
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String c_key = entry.getKey();
                    if (c_key.equals(key)) {
                        Set<String> value = (Set<String>) entry.getValue();
                        // 根据id，刷选数据
                        for (String str : value) {
                            // The text before the first "_" is compared with the gift's id. An
                            // entry with no "_" gives the whole string as the id, and since
                            // indexOf then returns -1 and substring(0) keeps everything, it is
                            // also the code.
                            String id = str.split("_")[0];
                            if (gift.getId().equals(id)) {
                                code = str.substring(str.indexOf("_") + 1);
                            }

                        }
                    }
                }

                if (!TextUtils.isEmpty(code)) {
                    LogUtils.d("读取到数据 -->" + code);
                    copyToClipboard(code);
                    return;
                }
            }

            // Reached only when no stored code matched; the result comes back through
            // onGiftReceived or onFail.
            presenter.receiveGift(giftType, key, gift.getId());
        }
    }
}
