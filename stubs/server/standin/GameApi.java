package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK server's game settings: the init switches, the notices and the exit image.
 */
public class GameApi {
    /** What init answers; a run or a test may change it. Paying by Google and web, all features on. */
    public final Map<String, Object> init = map(
            "is_fan", 1, "is_user", 1, "is_suspension", 1, "is_recharge", 1, "is_package", 1,
            "is_customer", 1, "is_fb", 1, "is_google", 1, "is_fanurl", "", "is_screenshot", 1,
            "game_name", "ymqy", "v_type", 0, "v_times", "", "v_url", "", "v_content", "0",
            "notice_show_type", 1, "onestorekey", "", "in_permission", "google,web", "back_img", "",
            "is_debug", 1, "is_raider", 1, "limit_level", "0");
    /** The notices: each a map with "nid" and "title". */
    public final List<Map<String, Object>> notices = new CopyOnWriteArrayList<>();

    GameApi(StandInServer server) {
        notices.add(map("nid", "1", "title", "Welcome"));
        server.putFile("/img/exit.png", new StandInServer.Raw("image/png", png("exit")));
        server.on("addInitialSwitch", call -> call.get("p_id").isEmpty() ? fail("p_id is required") : ok(withFanUrl(server)));
        server.on("noticeList", call -> ok(notices));
        server.on("getOutImg", call -> ok(map("back_img", server.base + "/img/exit.png")));
    }

    private Map<String, Object> withFanUrl(StandInServer server) {
        if ("".equals(init.get("is_fanurl"))) {
            init.put("is_fanurl", server.base + "/fans");
        }
        return init;
    }

    static byte[] png(String name) {
        try {
            return StandInServer.png(name, 64, 64);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
