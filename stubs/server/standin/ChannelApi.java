package standin;

import static standin.StandInServer.fail;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK server's orders and payments (the web order page, the stores' deliveries, the product
 * list), the roles in game, account deletion, the activity banner and the role avatars.
 */
public class ChannelApi {
    private final StandInServer server;
    private final AtomicInteger nextOrder = new AtomicInteger(1);

    /** An order of an account: paid once its page's pay link was opened or a store delivered it. */
    public static class Order {
        public String id;
        public String uid;
        public String account;
        public String pid;
        public String sid;
        public String roleName;
        public String roleId;
        public String productId;
        public String amount;
        public String currency;
        /** The store's order id of a registered (googleRegOrder) purchase. */
        public String storeOrder = "";
        public boolean paid;
    }

    /** order id → order. */
    public final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** What game_commodity sells: commodity_id, amount, currency, name. */
    public final List<Map<String, Object>> products = new CopyOnWriteArrayList<>();
    /** The roles reported in game (goInGame), as sent. */
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    /** The avatars uploaded, by the path they are served at. */
    public final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    ChannelApi(StandInServer server) {
        this.server = server;
        products.add(map("commodity_id", "gem_60", "amount", "0.99", "currency", "USD", "name", "60 Gems"));
        products.add(map("commodity_id", "gem_330", "amount", "4.99", "currency", "USD", "name", "330 Gems"));
        server.putFile("/img/activity.png", new StandInServer.Raw("image/png", GameApi.png("activity")));
        server.putFile("/activity.html", page("Activity", "<p>This month's activity.</p>"));

        // uid, account, p_id, s_id, remark, role_name, role_id, product_id, amount, currency,
        // channel_mark. An empty amount is the product's, or chosen on the order's page.
        server.on("addApiOrder", call -> {
            StandInServer.Account a = server.byUid(call.get("uid"));
            if (a == null) {
                return fail("please log in first");
            }
            Map<String, Object> product = product(call.get("product_id"));
            Order o = new Order();
            o.id = "O" + nextOrder.getAndIncrement();
            o.uid = a.uid;
            o.account = a.account;
            o.pid = call.get("p_id");
            o.sid = call.get("s_id");
            o.roleName = call.get("role_name");
            o.roleId = call.get("role_id");
            o.productId = call.get("product_id");
            o.amount = !call.get("amount").isEmpty() || product == null ? call.get("amount") : (String) product.get("amount");
            o.currency = call.get("currency").isEmpty() ? "USD" : call.get("currency");
            orders.put(o.id, o);
            return ok(orderData(o));
        });
        // order: the web pay page, with a pay link (per product when the amount is open).
        server.on("orderPage", call -> {
            Order o = orders.get(call.get("order"));
            if (o == null) {
                return page("Order", "<p>There is no such order.</p>");
            }
            StringBuilder body = new StringBuilder("<p>Order " + o.id + " of " + html(o.roleName) + "</p>");
            if (!o.amount.isEmpty()) {
                body.append(payLink(o, "", "Pay " + o.amount + " " + o.currency));
            } else {
                for (Map<String, Object> p : products) {
                    body.append(payLink(o, (String) p.get("commodity_id"), "Pay " + p.get("amount") + " " + p.get("currency") + " for " + p.get("name")));
                }
            }
            return page("Top up", body.toString());
        });
        // Opened from the order page: pays the order, then sends the page on to the game's return
        // address /pay/{order}/s-{sid}/n-{role}/, which the SDK's page watches for.
        server.on("webPay", call -> {
            Order o = orders.get(call.get("order"));
            if (o == null) {
                return page("Payment", "<p>There is no such order.</p>");
            }
            Map<String, Object> product = product(call.get("product"));
            if (o.amount.isEmpty() && product != null) {
                o.productId = (String) product.get("commodity_id");
                o.amount = (String) product.get("amount");
            }
            deliver(o);
            String back = server.base + "/pay/" + o.id + "/s-" + o.sid + "/n-" + URLEncoder.encode(o.roleName, StandardCharsets.UTF_8) + "/";
            return page("Payment", "<meta http-equiv=\"refresh\" content=\"0;url=" + html(back) + "\"><p>Order " + o.id + " is paid.</p>");
        });
        server.on("getOrderStatus", call -> {
            Order o = orders.get(call.get("order_id"));
            if (o == null || !o.uid.equals(call.get("uid"))) {
                return fail("no such order");
            }
            return ok(map("status", o.paid ? 1 : 0));
        });
        server.on("googleApp", call -> storeDelivery(call, true));
        server.on("onestoreApp", call -> storeDelivery(call, true));
        server.on("vivoApp", call -> storeDelivery(call, false));
        // A free purchase (amount 0) registered as an order of the account, once per store order.
        server.on("googleRegOrder", call -> {
            StandInServer.Account a = server.accounts.get(call.get("account"));
            if (a == null) {
                return fail("account does not exist");
            }
            for (Order o : orders.values()) {
                if (!call.get("pay_order").isEmpty() && o.storeOrder.equals(call.get("pay_order"))) {
                    return ok(map("order_id", o.id));
                }
            }
            Order o = new Order();
            o.id = "O" + nextOrder.getAndIncrement();
            o.uid = a.uid;
            o.account = a.account;
            o.pid = call.get("p_id");
            o.sid = call.get("s_id");
            o.roleName = call.get("name");
            o.roleId = call.get("role_id");
            o.productId = call.get("productId");
            o.amount = "0";
            o.currency = call.get("currency");
            o.storeOrder = call.get("pay_order");
            orders.put(o.id, o);
            deliver(o);
            return ok(map("order_id", o.id));
        });
        server.on("game_commodity", call -> ok(products));
        // p_id, uid, s_id, role_id, role_name, level, area_name, channel_mark
        server.on("goInGame", call -> {
            Map<String, String> role = new ConcurrentHashMap<>(call.params);
            role.keySet().removeAll(List.of("c", "a", "v", "sign", "timestamp"));
            roles.add(role);
            return ok("");
        });
        // uid, and as "account" the account's name or its token.
        server.on("channelAccountState", call -> {
            StandInServer.Account a = server.byUid(call.get("uid"));
            if (a == null || !(call.get("account").equals(a.account) || call.get("account").equals(a.token))) {
                return fail("no such account");
            }
            server.accounts.remove(a.account);
            return ok("");
        });
        server.on("getActivity", call -> ok(map("img", "/img/activity.png", "img_url", server.base + "/activity.html")));
        // uid, role_id, p_id, s_id, type, and the file "pic": served at the role's image path.
        server.on("uploaduserimg", call -> {
            if (server.byUid(call.get("uid")) == null) {
                return fail("unknown account");
            }
            byte[] pic = call.files.get("pic");
            if (pic == null || pic.length == 0) {
                return fail("no picture");
            }
            String path = avatarPath(call);
            avatars.put(path, pic);
            server.putFile(path, new StandInServer.Raw("image/jpeg", pic));
            return ok(map("pic", path, "status", 1));
        });
        server.on("getuserimg", call -> {
            String path = avatarPath(call);
            if (!avatars.containsKey(path)) {
                return fail("this role has no image");
            }
            return ok(map("pic", path, "status", 1, "remark", "get success"));
        });
    }

    /** Marks the order paid and credits its account, once. */
    private void deliver(Order o) {
        if (!o.paid) {
            o.paid = true;
            server.paid.merge(o.uid, parse(o.amount), Double::sum);
        }
    }

    /**
     * A store's delivery of a paid order: orderId, productId, cost, currency, pId, and for Google
     * and ONE store the purchase's proof (signatureData) and the store's order id (payorderId).
     */
    private Map<String, Object> storeDelivery(StandInServer.Call call, boolean proof) {
        Order o = orders.get(call.get("orderId"));
        if (o == null) {
            return fail("no such order");
        }
        if (!o.productId.equals(call.get("productId"))) {
            return fail("the product is not the order's");
        }
        if (proof && (call.get("signatureData").isEmpty() || call.get("payorderId").isEmpty())) {
            return fail("no proof of purchase");
        }
        o.storeOrder = call.get("payorderId");
        deliver(o);
        return ok(map("order_id", o.id));
    }

    private Map<String, Object> orderData(Order o) {
        return map("order_id", o.id, "product_id", o.productId, "amount", o.amount, "currency", o.currency,
                "uid", o.uid, "account", o.account, "pid", (int) parse(o.pid), "roleName", o.roleName, "branch", false,
                "url", server.base + "/index.php?c=Mobile_Appbase&a=orderPage&order=" + o.id);
    }

    private String payLink(Order o, String product, String text) {
        String url = server.base + "/index.php?c=Mobile_Appbase&a=webPay&order=" + o.id + (product.isEmpty() ? "" : "&product=" + product);
        return "<p><a href=\"" + html(url) + "\">" + html(text) + "</a></p>";
    }

    private Map<String, Object> product(String id) {
        for (Map<String, Object> p : products) {
            if (p.get("commodity_id").equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String avatarPath(StandInServer.Call call) {
        String p = call.get("p_id");
        String s = call.get("s_id");
        return "/upload/images/" + p + "/" + s + "/" + p + "_" + s + "_" + call.get("role_id") + ".jpg";
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static StandInServer.Raw page(String title, String body) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h3>"
                + html(title) + "</h3>" + body + "</body></html>";
        return new StandInServer.Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
