package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.StrategyData;

import java.util.ArrayList;

/**
 * The strategy screen: gets the game's strategy categories from its StrategyCallback.
 */
public interface DialogView {
    void onFail(String errMsg);

    void setStrategyList(ArrayList<StrategyData> list);
}
