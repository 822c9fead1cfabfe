/*
 * Sends a role's VIP requests: submitting contact details, recording that the notice was checked,
 * and fetching the VIP state to show. Each request starts from params(role), which combines the
 * logged-in uid, the game's pid and the role's fields. Each request is answered through a
 * VipAnswer that supplies only onData. VipAnswer sends failures to view.onFail and drops a refusal
 * with ret -2. refreshVipState turns the returned data into a VipData for the view.
 */
package com.elrerix.sdk.oversea.core.ui.mvp.presenter;

import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.VipData;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.DataCallback;
import com.elrerix.sdk.oversea.core.manager.UserManager;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipCallback;
import com.elrerix.sdk.oversea.core.ui.mvp.contract.VipView;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * VIP requests for a role (params "uid", "p_id", "s_id", "role_id", "role_name", "level").
 */
public class VipPresenter implements VipCallback {
    private final VipView view;

    public VipPresenter(VipView view) {
        this.view = view;
    }

    @Override
    public void submit(RoleData role, String phone, String email, String regionCode, String contactType,
                       String contactNumber, String birthday) {
        // The role's base fields come first and the contact fields go on top; regionCode is sent
        // as area_code and contactNumber as contact_num.
        HashMap<String, String> params = params(role);
        params.put("phone", phone);
        params.put("email", email);
        params.put("area_code", regionCode);
        params.put("contact_type", contactType);
        params.put("contact_num", contactNumber);
        params.put("birthday", birthday);
        ApiClient.getInstance().postFiltered(ApiUrl.API_UPLOAD_VIP_INFO, params, new VipAnswer() {
            @Override
            public void onData(String data) {
                view.onSubmitSuccess();
            }
        });
    }

    @Override
    public void saveNoticeChecked(RoleData role) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_VIP_DIALOG_STATE, params(role), new VipAnswer() {
            @Override
            public void onData(String data) {
                // Nothing to show: the server keeps the choice for the role.
            }
        });
    }

    /**
     * ret 1 carries the state under data.data; ret -2 means no VIP offer for the role, which
     * leaves the screen as it is.
     */
    @Override
    public void refreshVipState(RoleData role) {
        ApiClient.getInstance().postFiltered(ApiUrl.API_VIP_DIALOG, params(role), new VipAnswer() {
            @Override
            public void onData(String data) throws JSONException {
                // The data string must hold an object whose "data" member is the state; for
                // {"data":{...}} only the inner object's text reaches Gson. A missing or
                // non-object member throws the JSONException that onData declares.
                String state = new JSONObject(data).getJSONObject("data").toString();
                view.updateVipState(new Gson().fromJson(state, VipData.class));
            }
        });
    }

    private HashMap<String, String> params(RoleData role) {
        HashMap<String, String> params = new HashMap<>();
        // Needs a logged-in user, since getLoginData() is used without a null check.
        params.put("uid", UserManager.getInstance().getLoginData().getUid());
        params.put("p_id", TSdkCore.getInstance().pid + "");
        // Numbers are sent as decimal text, for example sid 3 as "3".
        params.put("s_id", role.getSid() + "");
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getName());
        params.put("level", role.getLevel() + "");
        return params;
    }

    /**
     * ret -2 (no VIP offer for the role) is ignored.
     */
    private abstract class VipAnswer extends DataCallback {
        @Override
        public void onFail(String msg) {
            // Transport and server failures reach the view with their message.
            view.onFail(msg);
        }

        @Override
        public void onRefused(int ret, String msg) {
            // Any refusal other than -2 goes through onFail to view.onFail; -2 leads to no call at
            // all.
            if (ret != -2) {
                onFail(msg);
            }
        }
    }
}
