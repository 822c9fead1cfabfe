package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.VipData;

/**
 * A VIP screen: the role's VIP state, the submitted info (VipInfoDialog) or a failure.
 */
public interface VipView {
    void onFail(String msg);

    void updateVipState(VipData data);

    default void onSubmitSuccess() {
    }

    default void onViewReady() {
    }
}
