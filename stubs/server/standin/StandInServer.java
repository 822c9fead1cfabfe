package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to: the SDK's server (index.php?c=…&a=…, its images
 * and pages) and the game's server (loginUrl, payUrl; J8-encoded both ways). It keeps its state
 * in memory and computes each answer from the request and that state. It answers with the
 * envelope {"ret","state","msg","data"}; it doesn't check "sign".
 *
 * Run on its own: java -cp <test classes and gson> standin.StandInServer [port]
 */
public class StandInServer {

    /** Answers one action; returns a reply map (see ok/fail) or a Raw body. */
    public interface Action {
        Object answer(Call call) throws IOException;
    }

    /** One request: its action, its form fields and its uploaded files. */
    public static class Call {
        public final String action;
        public final Map<String, String> params;
        public final Map<String, byte[]> files;

        Call(String action, Map<String, String> params, Map<String, byte[]> files) {
            this.action = action;
            this.params = params;
            this.files = files;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        @Override
        public String toString() {
            return action + " " + params + (files.isEmpty() ? "" : " files=" + files.keySet());
        }
    }

    /** A body that is not the JSON envelope, such as a page or an image. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** An account of the SDK's server. */
    public static class Account {
        public String uid;
        public String account;
        public String pwd;
        public String name;
        public String email = "";
        public String token;
        /** "1" once a guest or third-party account has been bound to an account and password. */
        public String bindStatus = "0";
        /** "1" when the player chose the account and password (registered), "0" for a guest or third party. */
        public String accountStatus = "1";
        public final Map<String, String> info = new HashMap<>();
    }

    private static final Gson GSON = new Gson();

    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, Raw> files = new ConcurrentHashMap<>();
    /** Every request answered, in order, for a run or a test to read. */
    public final List<Call> calls = new CopyOnWriteArrayList<>();
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** uid → the money delivered to that account so far. */
    public final Map<String, Double> paid = new ConcurrentHashMap<>();
    /** e-mail address → the last code "sent" there, for a run or a test to read. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    private final AtomicInteger nextUid = new AtomicInteger(100000);
    private HttpServer http;
    /** http://127.0.0.1:port once started. */
    public String base;

    public final GameApi game;
    public final AccountApi account;
    public final GameServer gameServer;
    public final CentreApi centre;
    public final SupportApi support;
    public final ChannelApi channel;

    public StandInServer() {
        game = new GameApi(this);
        account = new AccountApi(this);
        gameServer = new GameServer(this);
        centre = new CentreApi(this);
        support = new SupportApi(this);
        channel = new ChannelApi(this);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in servers at " + server.base);
    }

    /** Starts on the given port (0 takes a free one) on this machine. */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public void on(String action, Action handler) {
        actions.put(action, handler);
    }

    /** Serves body at path, such as an uploaded image. */
    public void putFile(String path, Raw body) {
        files.put(path, body);
    }

    public static Map<String, Object> ok(Object data) {
        return reply(1, "success", data);
    }

    public static Map<String, Object> fail(String msg) {
        return reply(0, msg, "");
    }

    public static Map<String, Object> reply(int ret, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("ret", ret);
        r.put("state", ret);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    public static String json(Object o) {
        return GSON.toJson(o);
    }

    public Account newAccount(String account, String pwd) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid.getAndIncrement());
        a.account = account == null ? "guest" + a.uid : account;
        a.pwd = pwd;
        a.name = a.account;
        accounts.put(a.account, a);
        return a;
    }

    /** The account a request names by "uid", or null. */
    public Account byUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** The account holding a token handed out at login, or null. */
    public Account byToken(String token) {
        for (Account a : accounts.values()) {
            if (token != null && token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** "Sends" a new six-digit code to the address and returns it. */
    public String sendCode(String email) {
        String code = String.valueOf(100000 + new java.util.Random().nextInt(900000));
        sentCodes.put(email, code);
        return code;
    }

    /** A plain placeholder PNG: one solid colour, chosen from the name. */
    public static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- J8 (the game server's encoding, see J8Util) ----

    public static String j8Encode(String s) {
        return j8Layer(j8Layer(s.trim(), false), true);
    }

    public static String j8Decode(String s) {
        return j8Unlayer(j8Unlayer(s.trim(), true), false);
    }

    // first == false: filler + base64 + n; first == true: n + base64 + filler. Filler is n chars.
    private static String j8Layer(String s, boolean first) {
        String b = Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8)).replace('=', '|');
        int n = 1 + Math.floorMod(s.hashCode(), 8);
        String filler = "abcdefgh".substring(0, n);
        return first ? n + b + filler : filler + b + n;
    }

    private static String j8Unlayer(String s, boolean first) {
        int n = Character.digit(first ? s.charAt(0) : s.charAt(s.length() - 1), 10);
        if (n < 0 || n + 1 > s.length()) {
            throw new IllegalArgumentException("not J8: " + s);
        }
        String b = first ? s.substring(1, s.length() - n) : s.substring(n, s.length() - 1);
        return new String(Base64.getDecoder().decode(b.replace('|', '=')), StandardCharsets.UTF_8);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>(form(ex.getRequestURI().getRawQuery()));
            Map<String, byte[]> uploads = new HashMap<>();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), params, uploads);
            } else {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            if (path.endsWith("/index.php") && actions.containsKey(params.get("a"))) {
                Call call = new Call(params.get("a"), params, uploads);
                calls.add(call);
                Object answer = actions.get(call.action).answer(call);
                if (answer instanceof Raw) {
                    send(ex, 200, (Raw) answer);
                } else {
                    send(ex, 200, new Raw("application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8)));
                }
            } else if (gameServer.serves(path)) {
                Call call = new Call(path, params, uploads);
                calls.add(call);
                send(ex, 200, new Raw("text/plain; charset=utf-8", gameServer.answer(call).getBytes(StandardCharsets.UTF_8)));
            } else if (files.containsKey(path)) {
                send(ex, 200, files.get(path));
            } else {
                send(ex, 404, new Raw("text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new Raw("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static void send(HttpExchange ex, int status, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(status, raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    static Map<String, String> form(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Splits a multipart/form-data body into its fields and its files (those with a filename). */
    private static void multipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> uploads) {
        // ISO-8859-1 maps bytes to chars one to one, so file bytes survive the split.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4, part.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            if (attribute(headers, "filename") != null) {
                uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            return null;
        }
        int start = i + key.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
