/*
 * Keeps player support in memory (each game's gifts and the codes claimed, customer-service
 * tickets with their message threads, notice and strategy pages, and VIP state) and registers one
 * handler per action on the server when constructed. Each handler reads the call's fields and
 * answers with the server's ok, fail or reply envelope, or with an HTML page. A ticket starts at
 * status 0, becomes 1 when answer adds a service message, and ends at 2 or 3 through customerEnd;
 * only a status-2 ticket can be rated, and replies are accepted only below 2. The VIP offer reads
 * the server's shared paid totals, and the notice page takes its titles from the game's notice
 * list.
 */
package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;
import static standin.StandInServer.reply;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK server's player support: the gifts of each game and the codes claimed, the
 * customer-service tickets with their threads, the notice and strategy pages, and the VIP offer.
 */
public class SupportApi {
    /** A customer-service ticket and its thread. */
    public static class Ticket {
        public int id;
        public String uid;
        public String title;
        /** 1 game, 2 pay, 3 account. */
        public String type;
        public String roleName;
        public String areaName;
        /** 0 new, 1 being answered, 2 solved, 3 cancelled. */
        public int status;
        public String addTime;
        public String reTime = "";
        /** The images' paths on this server, "" for none. */
        public final String[] pics = {"", "", ""};
        /** The messages: maps with type (1 the player, 2 the service), content and add_time. */
        public final List<Map<String, Object>> thread = new CopyOnWriteArrayList<>();
        /** The player's rating (1 good, 2 fair, 3 bad; 0 none) and words. */
        public int score;
        public String appraisal = "";
    }

    private final StandInServer server;
    private final AtomicInteger nextTicket = new AtomicInteger(1);

    /** p_id → the game's gifts: maps with id, pack_name, pack_contact, pack_use, pack_method, begin_times, close_times, s_count (codes left). */
    public final Map<String, List<Map<String, Object>>> gifts = new ConcurrentHashMap<>();
    /** uid + "_" + gift id → the code that account claimed. */
    public final Map<String, String> claimedCodes = new ConcurrentHashMap<>();
    public final Map<Integer, Ticket> tickets = new ConcurrentHashMap<>();
    /** Notice nid → the text of its page; its title is the notice's in GameApi. */
    public final Map<String, String> noticeTexts = new ConcurrentHashMap<>();
    /** The strategy pages: maps with type (1 guide, 2 equipment, 3 event), nid, title, addtime, text. */
    public final List<Map<String, Object>> raiders = new CopyOnWriteArrayList<>();
    /** The money an account must have paid before its roles get the VIP offer. */
    public double vipThreshold = 100;
    public String vipWechat = "ymqy_vip";
    public String vipLine = "@ymqy_vip";
    public String vipBg = "/img/vip_bg.png";
    /** Roles (uid_pid_sid_roleId) that chose not to be reminded. */
    public final Set<String> vipNoRemind = ConcurrentHashMap.newKeySet();
    /** Role → the VIP info it submitted; a role with info is a member. */
    public final Map<String, Map<String, String>> vipInfo = new ConcurrentHashMap<>();

    SupportApi(StandInServer server) {
        this.server = server;
        List<Map<String, Object>> game = new CopyOnWriteArrayList<>();
        game.add(gift("1", "Newcomer pack", "Gold x1000, Potion x10", "Redeem the code in Settings > Gift code", "1", 100));
        game.add(gift("2", "Weekly pack", "Gold x500", "Redeem the code in Settings > Gift code", "4", 100));
        gifts.put("58", game);
        noticeTexts.put("1", "Welcome to the game. Have fun!");
        raiders.add(map("type", 1, "nid", 1, "title", "Getting started", "addtime", "2024-05-01 10:00:00", "text", "Follow the quests to learn the basics."));
        raiders.add(map("type", 2, "nid", 2, "title", "Choosing a weapon", "addtime", "2024-05-02 10:00:00", "text", "Swords are fast, axes are strong."));
        raiders.add(map("type", 3, "nid", 3, "title", "Summer festival", "addtime", "2024-06-01 10:00:00", "text", "Log in daily for festival rewards."));
        try {
            server.putFile("/img/vip_bg.png", new StandInServer.Raw("image/png", StandInServer.png("vip_bg", 480, 270)));
            server.putFile("/img/vip_button.png", new StandInServer.Raw("image/png", StandInServer.png("vip_button", 160, 48)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }

        server.on("getbackage", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : gifts.getOrDefault(call.get("p_id"), List.of())) {
                Map<String, Object> row = new TreeMap<>(g);
                row.put("re_status", claimedCodes.containsKey(call.get("uid") + "_" + g.get("id")) ? "1" : "0");
                list.add(row);
            }
            return ok(list);
        });
        server.on("getcode", call -> {
            Map<String, Object> g = findGift(call.get("p_id"), call.get("id"));
            if (g == null || server.byUid(call.get("uid")) == null) {
                return fail("no such gift or account");
            }
            String key = call.get("uid") + "_" + call.get("id");
            synchronized (g) {
                if (!claimedCodes.containsKey(key)) {
                    int left = (Integer) g.get("s_count");
                    if (left <= 0) {
                        return fail("no codes left");
                    }
                    g.put("s_count", left - 1);
                    claimedCodes.put(key, UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase());
                }
            }
            return ok(map("code", claimedCodes.get(key), "next_time", ""));
        });

        server.on("customerQuestion", call -> {
            if (server.byUid(call.get("uid")) == null || call.get("title").isEmpty() || call.get("content").isEmpty()) {
                return fail("account, title and content are required");
            }
            Ticket t = new Ticket();
            t.id = nextTicket.getAndIncrement();
            t.uid = call.get("uid");
            t.title = call.get("title");
            t.type = call.get("type");
            t.roleName = call.get("role_name");
            t.areaName = call.get("area_name");
            t.addTime = now();
            for (int i = 0; i < 3; i++) {
                byte[] pic = call.files.get("pic" + (i + 1));
                if (pic != null) {
                    t.pics[i] = "/upload/question/" + t.id + "_" + (i + 1) + ".jpg";
                    server.putFile(t.pics[i], new StandInServer.Raw("image/jpeg", pic));
                }
            }
            t.thread.add(message(1, call.get("content")));
            tickets.put(t.id, t);
            return ok(map("id", t.id));
        });
        server.on("customerQuestionList", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Ticket t : tickets.values()) {
                if (t.uid.equals(call.get("uid"))) {
                    list.add(map("id", t.id, "title", encode(t.title), "status", t.status, "add_time", t.addTime, "re_time", t.reTime));
                }
            }
            // Newest first.
            list.sort((a, b) -> (Integer) b.get("id") - (Integer) a.get("id"));
            return ok(list);
        });
        server.on("customerQuestionContent", call -> {
            Ticket t = ticket(call);
            if (t == null) {
                return fail("no such question");
            }
            return ok(map("title_type", t.type, "title", encode(t.title), "role_name", encode(t.roleName),
                    "server_name", encode(t.areaName), "status", t.status, "pic1", t.pics[0], "pic2", t.pics[1],
                    "pic3", t.pics[2], "content", t.thread));
        });
        server.on("customerEnd", call -> {
            Ticket t = ticket(call);
            if (t == null || t.status >= 2) {
                return fail("no such open question");
            }
            t.status = "2".equals(call.get("type")) ? 3 : 2;
            t.reTime = now();
            return ok("");
        });
        server.on("customerAppraise", call -> {
            Ticket t = ticket(call);
            if (t == null || t.status != 2 || !call.get("score").matches("[123]")) {
                return fail("only a solved question can be rated 1 to 3");
            }
            t.score = Integer.parseInt(call.get("score"));
            t.appraisal = call.get("content");
            return ok("");
        });
        server.on("customerQuestionReply", call -> {
            Ticket t = ticket(call);
            if (t == null || t.status >= 2 || call.get("content").isEmpty()) {
                return fail("no such open question, or no content");
            }
            t.thread.add(message(1, call.get("content")));
            return ok("");
        });

        server.on("notice", call -> {
            for (Map<String, Object> n : server.game.notices) {
                if (call.get("nid").equals(String.valueOf(n.get("nid")))) {
                    return page(String.valueOf(n.get("title")), noticeTexts.getOrDefault(call.get("nid"), ""));
                }
            }
            return page("Not found", "There is no such notice.");
        });
        server.on("raidersList", call -> {
            Map<Integer, List<Map<String, Object>>> byType = new TreeMap<>();
            for (Map<String, Object> r : raiders) {
                byType.computeIfAbsent((Integer) r.get("type"), k -> new ArrayList<>())
                        .add(map("nid", r.get("nid"), "title", r.get("title"), "addtime", r.get("addtime")));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            byType.forEach((type, items) -> list.add(map("type", type, "lists", items)));
            return ok(list);
        });
        server.on("raidersContent", call -> {
            for (Map<String, Object> r : raiders) {
                if (call.get("nid").equals(String.valueOf(r.get("nid")))) {
                    return page(String.valueOf(r.get("title")), String.valueOf(r.get("text")));
                }
            }
            return page("Not found", "There is no such page.");
        });

        server.on("getUserPay", call -> {
            String role = role(call);
            if (server.byUid(call.get("uid")) == null || server.paid.getOrDefault(call.get("uid"), 0.0) < vipThreshold
                    || vipNoRemind.contains(role)) {
                return reply(-2, "no VIP offer", "");
            }
            return ok(map("data", map("wechat", vipWechat, "line", vipLine, "status", vipInfo.containsKey(role) ? 1 : 0,
                    "bg_image", vipBg, "button_image", "/img/vip_button.png")));
        });
        server.on("getPopupState", call -> {
            if (server.byUid(call.get("uid")) == null) {
                return fail("unknown account");
            }
            vipNoRemind.add(role(call));
            return ok("");
        });
        server.on("doSetUserInfo", call -> {
            if (server.byUid(call.get("uid")) == null || call.get("phone").isEmpty() || call.get("contact_num").isEmpty()) {
                return fail("account, phone and contact number are required");
            }
            Map<String, String> info = new TreeMap<>();
            for (String k : new String[]{"role_name", "phone", "email", "area_code", "contact_type", "contact_num", "birthday"}) {
                info.put(k, call.get(k));
            }
            vipInfo.put(role(call), info);
            return ok("");
        });
    }

    /** The service answers a ticket: the message joins its thread and the ticket is being answered. */
    public void answer(int id, String text) {
        Ticket t = tickets.get(id);
        t.thread.add(message(2, text));
        t.status = 1;
        t.reTime = now();
    }

    private Map<String, Object> findGift(String pid, String id) {
        for (Map<String, Object> g : gifts.getOrDefault(pid, List.of())) {
            if (id.equals(g.get("id"))) {
                return g;
            }
        }
        return null;
    }

    /** The ticket named by "id" when it belongs to the account named by "uid". */
    private Ticket ticket(StandInServer.Call call) {
        Ticket t = call.get("id").matches("\\d+") ? tickets.get(Integer.parseInt(call.get("id"))) : null;
        return t != null && t.uid.equals(call.get("uid")) ? t : null;
    }

    private static String role(StandInServer.Call call) {
        return call.get("uid") + "_" + call.get("p_id") + "_" + call.get("s_id") + "_" + call.get("role_id");
    }

    private static Map<String, Object> gift(String id, String name, String contact, String use, String method, int count) {
        return new ConcurrentHashMap<>(map("id", id, "pack_name", name, "pack_contact", contact, "pack_use", use,
                "pack_method", method, "begin_times", "2024-01-01 00:00:00", "close_times", "2099-12-31 23:59:59", "s_count", count));
    }

    private static Map<String, Object> message(int type, String content) {
        return map("type", type, "content", content, "add_time", now());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    private static StandInServer.Raw page(String title, String text) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + text + "</p></body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
