package com.elrerix.sdk.oversea.core.ui.mvp.contract;

/**
 * Told by the strategy screen once it can show data; loads the strategy list into it.
 */
public interface StrategyCallback {
    void onReady();
}
