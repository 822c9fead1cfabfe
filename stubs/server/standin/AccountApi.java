package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK server's accounts: register, log in with account and password, one-key (guest) login
 * by device. A login hands out a new token, which the game server then accepts.
 */
public class AccountApi {
    private final StandInServer server;
    /** equipmentId → the guest account made for that device. */
    private final Map<String, String> guests = new ConcurrentHashMap<>();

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
            StandInServer.Account a = server.accounts.get(guests.getOrDefault(device, ""));
            // Only a new guest account gets its password back, once.
            String pwd = "";
            if (a == null) {
                a = server.newAccount(null, UUID.randomUUID().toString().substring(0, 8));
                a.accountStatus = "0";
                guests.put(device, a.account);
                pwd = a.pwd;
            }
            return ok(loginData(a, pwd));
        });
    }

    /** Logs the account in: a new token, and the fields the SDK reads into LoginDate. */
    Map<String, Object> loginData(StandInServer.Account a, String pwd) {
        a.token = UUID.randomUUID().toString().replace("-", "");
        return map("uid", a.uid, "token", a.token, "account", a.account, "pwd", pwd, "name", a.name,
                "email", a.email, "bind_status", a.bindStatus, "bind_channel", 0, "account_status", a.accountStatus);
    }
}
