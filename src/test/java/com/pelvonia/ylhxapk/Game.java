package com.pelvonia.ylhxapk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandIn;
import standin.StandInServer;

/**
 * The app as Android and Unity run it, for tests: a fresh start of MainActivity against the
 * stand-in servers, what reaches the game (the SDK's results, as MainActivity receives them) and
 * Unity, and the player's hands on the SDK's screens.
 */
public final class Game {
    private static final Pattern RESULT = Pattern.compile("result -->code=(-?\\d+) \\| data=(.*) \\| msg=(.*)$");
    private static Map<Field, Object> initial;

    public static StandInServer server() {
        return StandIn.server();
    }

    /** Starts the app as a player who granted its permissions before, and waits for init's 1001. */
    public static MainActivity start() {
        server();
        resetStatics();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> result(1001) != null);
        return activity;
    }

    /** The SDK's results MainActivity received, in order. */
    public static List<SDKResult> results() {
        List<SDKResult> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MainActivity: ")) {
            Matcher m = RESULT.matcher(item.msg);
            if (m.find()) {
                results.add(new SDKResult(Integer.parseInt(m.group(1)), m.group(2), m.group(3)));
            }
        }
        return results;
    }

    /** The last result with that code, or null. */
    public static SDKResult result(int code) {
        SDKResult found = null;
        for (SDKResult r : results()) {
            if (r.code == code) {
                found = r;
            }
        }
        return found;
    }

    /** The last message Unity got for that method, or null. */
    public static String unity(String method) {
        String found = null;
        synchronized (UnityPlayer.messages) {
            for (String m : UnityPlayer.messages) {
                int dot = m.indexOf('.');
                if (m.startsWith(method + "(", dot + 1)) {
                    found = m.substring(dot + method.length() + 2, m.length() - 1);
                }
            }
        }
        return found;
    }

    public static void await(java.util.function.BooleanSupplier done) {
        StandIn.await(done);
    }

    /** Waits for the condition, then lets what it opened attach (listeners are set then). */
    public static void settle(java.util.function.BooleanSupplier done) {
        StandIn.await(done);
        StandIn.idle();
    }

    /**
     * Logs a new account (password "pw") in on the SDK's login dialog, as the player does, and waits
     * for the game's 2001; returns the account's uid.
     */
    public static String login(MainActivity game, String account) {
        String uid = server().newAccount(account, "pw").uid;
        game.Login();
        StandIn.idle();
        type("tr_input_account_et", account);
        type("tr_input_password_et", "pw");
        click("tr_login");
        settle(() -> result(2001) != null);
        return uid;
    }

    /** The dialog on top: the last shown that is still showing, else the latest. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return ShadowDialog.getLatestDialog();
    }

    /** The view of that resource name in the dialog on top. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(String idName) {
        return (T) view(dialog().getWindow().getDecorView(), idName);
    }

    public static View view(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return root.findViewById(id);
    }

    public static void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
    }

    public static void click(String idName) {
        View v = view(idName);
        v.performClick();
        StandIn.idle();
    }

    /**
     * Puts every static field of the app's classes (and its stand-ins) back as it was before the
     * first start, so each start is a fresh process.
     */
    static void resetStatics() {
        try {
            if (initial == null) {
                initial = new HashMap<>();
                for (Class<?> c : appClasses()) {
                    for (Field f : c.getDeclaredFields()) {
                        int mod = f.getModifiers();
                        boolean container = Map.class.isAssignableFrom(f.getType()) || Collection.class.isAssignableFrom(f.getType());
                        if (Modifier.isStatic(mod) && !f.isSynthetic() && !f.isEnumConstant() && (!Modifier.isFinal(mod) || container)) {
                            f.setAccessible(true);
                            Object v = f.get(null);
                            initial.put(f, v instanceof Map ? new HashMap<>((Map<?, ?>) v)
                                    : v instanceof Collection ? new ArrayList<>((Collection<?>) v) : v);
                        }
                    }
                }
            }
            for (Map.Entry<Field, Object> e : initial.entrySet()) {
                Field f = e.getKey();
                Object now = f.get(null);
                if (now instanceof Map && e.getValue() instanceof Map) {
                    ((Map<Object, Object>) now).clear();
                    ((Map<Object, Object>) now).putAll((Map<?, ?>) e.getValue());
                } else if (now instanceof Collection && e.getValue() instanceof Collection) {
                    ((Collection<Object>) now).clear();
                    ((Collection<Object>) now).addAll((Collection<?>) e.getValue());
                } else if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(null, e.getValue());
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Class<?>> appClasses() throws Exception {
        Path root = Paths.get("target/classes");
        List<Class<?>> classes = new ArrayList<>();
        for (String top : new String[]{"com/elrerix", "com/selnelia", "com/pelvonia", "com/unity3d", "com/appsflyer",
                "com/android/billingclient", "sdk", "core"}) {
            if (!Files.isDirectory(root.resolve(top))) {
                continue;
            }
            try (Stream<Path> files = Files.walk(root.resolve(top))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(p).toString();
                    if (name.endsWith(".class") && !name.endsWith("/R.class") && !name.contains("/R$")) {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace(File.separatorChar, '.'),
                                false, Game.class.getClassLoader()));
                    }
                }
            }
        }
        return classes;
    }
}
