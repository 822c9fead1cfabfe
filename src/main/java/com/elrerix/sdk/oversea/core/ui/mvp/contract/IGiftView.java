package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.GiftData;

import java.util.ArrayList;

/**
 * A gift screen: the game's gift list, or the code just claimed for one gift.
 */
public interface IGiftView {
    void showGifts(ArrayList<GiftData> gifts);

    void onGiftReceived(String id, String code, String nextTime);

    void onFail(String errStr);
}
