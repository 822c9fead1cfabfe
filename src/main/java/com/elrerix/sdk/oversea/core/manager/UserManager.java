package com.elrerix.sdk.oversea.core.manager;

import com.elrerix.sdk.oversea.core.common.entity.LoginData;
import com.elrerix.sdk.oversea.core.common.entity.RoleData;
import com.elrerix.sdk.oversea.core.common.entity.User;
import com.elrerix.sdk.oversea.core.core.TSdkCore;
import com.elrerix.sdk.oversea.core.floatwindow.utils.SharedPrefsHelper;
import com.elrerix.sdk.oversea.core.http.ApiClient;
import com.elrerix.sdk.oversea.core.http.ApiUrl;
import com.elrerix.sdk.oversea.core.http.callback.ApiCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The player: the logged-in account (LoginData), the role in game, and the accounts saved on the
 * device. Saved accounts are kept, latest first, as JSON under "accounts" in the SDK's prefs;
 * "late_account" names the latest.
 */
public class UserManager {
    private static UserManager instance;
    private LoginData loginData;
    private RoleData roleData;

    private UserManager() {
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * Null before a login.
     */
    public LoginData getLoginData() {
        return loginData;
    }

    public void setLoginData(LoginData loginData) {
        this.loginData = loginData;
    }

    /**
     * Null before the game reports a role and after a logout.
     */
    public RoleData getRoleData() {
        return roleData;
    }

    public void setRole(RoleData role) {
        this.roleData = role;
    }

    /**
     * Saves the account and its password as the latest one.
     */
    public void saveAccount(String account, String pwd) {
        ArrayList<User> users = getAccountList();
        for (int i = users.size() - 1; i >= 0; i--) {
            if (users.get(i).getAccount().equals(account)) {
                users.remove(i);
            }
        }
        users.add(0, new User(account, pwd));
        SharedPrefsHelper prefs = TSdkCore.getInstance().prefs;
        prefs.putString("accounts", new Gson().toJson(users));
        prefs.putString("late_account", account);
    }

    /**
     * The saved account of that name, or null.
     */
    public User getUser(String account) {
        for (User user : getAccountList()) {
            if (user.getAccount().equals(account)) {
                return user;
            }
        }
        return null;
    }

    /**
     * The saved user of "late_account". When it isn't saved, the logged-in account without a
     * password (a guest that got none); null when nobody is logged in.
     */
    public User getCurrentUser() {
        User user = getUser(TSdkCore.getInstance().prefs.getString("late_account", ""));
        if (user == null && loginData != null) {
            user = new User(loginData.getAccount(), "");
        }
        return user;
    }

    /**
     * The saved accounts, latest first.
     */
    public ArrayList<User> getAccountList() {
        String json = TSdkCore.getInstance().prefs.getString("accounts", "[]");
        ArrayList<User> users = new Gson().fromJson(json, new TypeToken<ArrayList<User>>() {
        }.getType());
        return users == null ? new ArrayList<User>() : users;
    }

    /**
     * Sends the role to the server (getUserPay). ret 1 carries the VIP offer to show, -2 says none
     * is to be shown.
     */
    public void uploadRoleInfo(RoleData role, ApiCallback cb) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", loginData == null ? "" : loginData.getUid());
        params.put("p_id", "" + TSdkCore.getInstance().pid);
        params.put("s_id", "" + role.getSid());
        params.put("role_id", role.getRoleId());
        params.put("role_name", role.getName());
        params.put("level", "" + role.getLevel());
        ApiClient.getInstance().postFiltered(ApiUrl.API_VIP_DIALOG, params, cb);
    }

    /**
     * Asks the server about the logged-in account (customerRef): ret 1 when it has an unread mail,
     * 10 when the account is unknown (no longer valid), else 0.
     */
    public void checkSession(ApiCallback cb) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", loginData == null ? "" : loginData.getUid());
        ApiClient.getInstance().postFiltered(ApiUrl.API_MSG_REFRESH, params, cb);
    }
}
