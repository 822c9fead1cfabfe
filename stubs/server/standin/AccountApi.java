package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK server's accounts: register, log in with account and password, one-key (guest) and
 * third-party login, binding a guest or third-party account to an account and password, and the
 * forgotten / changed password. A login hands out a new token, which the game server then accepts.
 */
public class AccountApi {
    private final StandInServer server;
    /** equipmentId → uid of the guest account made for that device. */
    private final Map<String, String> guests = new ConcurrentHashMap<>();
    /** "Facebook:" / "Google:" + the channel's user id → uid of the account made for it. */
    private final Map<String, String> thirdParty = new ConcurrentHashMap<>();
    /** account → the sign AppResetPwd handed out, which losePwdDoChange takes as the old password once. */
    public final Map<String, String> resetSigns = new ConcurrentHashMap<>();

    AccountApi(StandInServer server) {
        this.server = server;
        server.on("doLoginServer", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            if (a == null || !a.pwd.equals(call.get("pwd"))) {
                return fail("account or password is wrong");
            }
            return ok(loginData(a, a.pwd));
        });
        server.on("doRegister", call -> {
            String account = call.get("act");
            if (account.isEmpty() || call.get("pwd").isEmpty()) {
                return fail("account and password are required");
            }
            if (server.accounts.containsKey(account)) {
                return fail("account already exists");
            }
            StandInServer.Account a = server.newAccount(account, call.get("pwd"));
            return ok(map("uid", a.uid, "account", a.account));
        });
        server.on("OnekeyLoginServer", call -> {
            String device = call.get("equipmentId");
            if (device.isEmpty()) {
                return fail("no device id");
            }
            StandInServer.Account a = server.byUid(guests.getOrDefault(device, ""));
            // Only a new guest account gets its password back, once.
            String pwd = "";
            if (a == null) {
                a = server.newAccount(null, UUID.randomUUID().toString().substring(0, 8));
                a.accountStatus = "0";
                guests.put(device, a.uid);
                pwd = a.pwd;
            }
            return ok(loginData(a, pwd));
        });
        server.on("FacebookBack", call -> thirdPartyLogin("Facebook", "fb_status", call));
        server.on("GoogleBack", call -> thirdPartyLogin("Google", "google_status", call));
        // old_act (the logged-in guest or third-party account), act, pwd, pwd2, name, type (1
        // account, 2 the account's e-mail as account). The account keeps its uid.
        server.on("doActBang", call -> {
            StandInServer.Account a = server.accounts.get(call.get("old_act"));
            String account = call.get("act");
            String pwd = call.get("pwd");
            if (a == null) {
                return fail("account does not exist");
            }
            if ("1".equals(a.bindStatus) || "1".equals(a.accountStatus)) {
                return fail("this account already has an account and password");
            }
            if (account.isEmpty() || pwd.isEmpty()) {
                return fail("account and password are required");
            }
            if (!pwd.equals(call.get("pwd2"))) {
                return fail("the two passwords differ");
            }
            if ("2".equals(call.get("type")) && !account.equalsIgnoreCase(a.email)) {
                return fail("bind with the account's e-mail");
            }
            if (!account.equals(a.account) && server.accounts.containsKey(account)) {
                return fail("account already exists");
            }
            server.accounts.remove(a.account);
            a.account = account;
            a.pwd = pwd;
            a.bindStatus = "1";
            a.accountStatus = "1";
            if (!call.get("name").isEmpty()) {
                a.name = call.get("name");
            }
            server.accounts.put(account, a);
            return ok(map("uid", a.uid, "account", a.account));
        });
        // act, email: the code goes out only to the e-mail bound to the account.
        server.on("AppLosePwdEmail_YZM", call -> {
            StandInServer.Account a = boundTo(call);
            if (a == null) {
                return fail("this e-mail is not bound to the account");
            }
            server.sendCode(a.email);
            return ok("");
        });
        // act, email, code → a sign for losePwdDoChange.
        server.on("AppResetPwd", call -> {
            StandInServer.Account a = boundTo(call);
            if (a == null) {
                return fail("this e-mail is not bound to the account");
            }
            if (call.get("code").isEmpty() || !call.get("code").equals(server.sentCodes.get(a.email))) {
                return fail("the code is wrong");
            }
            server.sentCodes.remove(a.email);
            String sign = UUID.randomUUID().toString().replace("-", "");
            resetSigns.put(a.account, sign);
            return ok(map("sign", sign));
        });
        // act, old_pwd (the current password or the reset sign), new_pwd, re_pwd.
        server.on("losePwdDoChange", call -> {
            StandInServer.Account a = server.accounts.get(call.get("act"));
            String secret = call.get("old_pwd");
            String pwd = call.get("new_pwd");
            if (a == null) {
                return fail("account does not exist");
            }
            if (pwd.isEmpty() || !pwd.equals(call.get("re_pwd"))) {
                return fail("the new password is empty or the two differ");
            }
            if (secret.isEmpty() || (!secret.equals(a.pwd) && !secret.equals(resetSigns.get(a.account)))) {
                return fail("the old password is wrong");
            }
            a.pwd = pwd;
            resetSigns.remove(a.account);
            return ok("");
        });
    }

    /** Logs the account in: a new token, and the fields the SDK reads into LoginData. */
    Map<String, Object> loginData(StandInServer.Account a, String pwd) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return map("uid", a.uid, "token", a.token, "account", a.account, "pwd", pwd, "name", a.name,
                "email", a.email, "bind_status", a.bindStatus, "bind_channel", 0, "account_status", a.accountStatus);
    }

    /**
     * A channel's user (uid, name, email) logs in to the account made for them on first login;
     * "pwds" is its password, which the SDK sends as the old one when setting a password.
     */
    private Map<String, Object> thirdPartyLogin(String channel, String statusKey, StandInServer.Call call) {
        String key = channel + ":" + call.get("uid");
        if (call.get("uid").isEmpty()) {
            return fail("no user id");
        }
        StandInServer.Account a = server.byUid(thirdParty.getOrDefault(key, ""));
        if (a == null) {
            a = server.newAccount(channel.toLowerCase() + call.get("uid"), UUID.randomUUID().toString().substring(0, 8));
            a.name = call.get("name");
            a.email = call.get("email");
            a.accountStatus = "0";
            thirdParty.put(key, a.uid);
        }
        Map<String, Object> data = loginData(a, a.pwd);
        data.put(statusKey, a.bindStatus);
        data.put("pwds", a.pwd);
        return ok(data);
    }

    /** The account "act" names when "email" is the e-mail bound to it, or null. */
    private StandInServer.Account boundTo(StandInServer.Call call) {
        StandInServer.Account a = server.accounts.get(call.get("act"));
        if (a == null || a.email.isEmpty() || !a.email.equalsIgnoreCase(call.get("email"))) {
            return null;
        }
        return a;
    }
}
