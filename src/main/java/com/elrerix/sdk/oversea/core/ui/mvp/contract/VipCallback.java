package com.elrerix.sdk.oversea.core.ui.mvp.contract;

import com.elrerix.sdk.oversea.core.common.entity.RoleData;

/**
 * The VIP requests for a role of the logged-in account.
 */
public interface VipCallback {
    /**
     * Sends the player's contact details; regionCode is the phone region ("886"...), contactType
     * "WeChat" or "Line".
     */
    void submit(RoleData role, String phone, String email, String regionCode, String contactType, String contactNumber,
                String birthday);

    /**
     * The player chose not to be reminded again.
     */
    void saveNoticeChecked(RoleData role);

    void refreshVipState(RoleData role);
}
