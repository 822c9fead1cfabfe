/*
 * Decodes the J8 "data" JSON; login checks that the token's account has the given uid, and pay
 * records the request and answers with a new "G" order number, each reply J8-encoded.
 */
package standin;

import static standin.StandInServer.map;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The game's server: loginUrl checks the SDK's uid and token and answers the player; payUrl takes
 * an order. Request (form field "data") and answer are J8-encoded JSON.
 */
public class GameServer {
    static final String LOGIN = "/apil/a21010";
    static final String PAY = "/apip/payTLFTS00/xia_dan";
    private final StandInServer server;
    private final AtomicInteger nextOrder = new AtomicInteger(1);
    /** The orders taken, as the game sent them. */
    public final List<JsonObject> orders = new CopyOnWriteArrayList<>();

    GameServer(StandInServer server) {
        this.server = server;
    }

    boolean serves(String path) {
        return LOGIN.equals(path) || PAY.equals(path);
    }

    String answer(StandInServer.Call call) {
        JsonObject in = new Gson().fromJson(StandInServer.j8Decode(call.get("data")), JsonObject.class);
        Map<String, Object> out;
        if (LOGIN.equals(call.action)) {
            StandInServer.Account a = server.byToken(in.get("token").getAsString());
            if (a == null || !a.uid.equals(in.get("uid").getAsString())) {
                out = map("code", 0, "msg", "token invalid");
            } else {
                out = map("code", 1, "uid", a.uid, "account", a.account, "protocol", in.get("protocol").getAsString(),
                        "package", in.get("package").getAsString());
            }
        } else {
            orders.add(in);
            out = map("code", 1, "order_no", "G" + nextOrder.getAndIncrement(), "game_order", in.get("game_order").getAsString(),
                    "money", in.get("money").getAsString(), "prop", in.get("prop").getAsString());
        }
        return StandInServer.j8Encode(StandInServer.json(out));
    }
}
