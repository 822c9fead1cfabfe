package com.pelvonia.ylhxapk;

import android.app.Dialog;
import android.widget.Toast;

import com.android.billingclient.api.StandInBilling;
import com.elrerix.sdk.oversea.core.api.SDKResult;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;
import standin.StandInServer;

/**
 * The start (README): the app in Robolectric against the stand-in servers, started as Android
 * starts it, then driven as Unity drives it. -Dcalls="Init;Login;Pay=0.99 60 A123 Gems gem_60 1"
 * names MainActivity's methods, with an argument after "="; "Type=<view id> <text>" and
 * "Click=<view id>" play the player's part on the SDK's screen on top. It prints what reaches
 * Unity, each SDK result and a new toast. The stand-in knows the account demo / demo123, and
 * Play's stand-in sells gem_60 at 0.99.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private int results;
    private int messages;
    private Toast toast;

    @Test
    public void run() throws Exception {
        StandInServer server = Game.server();
        if (!server.accounts.containsKey("demo")) {
            server.newAccount("demo", "demo123");
        }
        StandInBilling.addProduct("gem_60", "60 Gems", "0.99");
        System.out.println("stand-in servers at " + server.base);
        MainActivity game = Game.start();
        report("start");
        for (String step : System.getProperty("calls", "Init").split(";")) {
            String name = step.contains("=") ? step.substring(0, step.indexOf('=')) : step;
            String arg = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
            if (name.equals("Type")) {
                Game.type(arg.substring(0, arg.indexOf(' ')), arg.substring(arg.indexOf(' ') + 1));
            } else if (name.equals("Click")) {
                Game.click(arg);
            } else {
                call(game, name, arg);
            }
            long end = System.currentTimeMillis() + 1500;
            StandIn.await(() -> System.currentTimeMillis() > end);
            report(step);
        }
    }

    private static void call(MainActivity game, String name, String arg) throws Exception {
        for (Method m : MainActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == (arg == null ? 0 : 1)) {
                Object value = arg == null ? null : m.getParameterTypes()[0] == int.class ? Integer.valueOf(arg) : arg;
                Object out = arg == null ? m.invoke(game) : m.invoke(game, value);
                if (out != null) {
                    System.out.println("  " + name + " returned " + out);
                }
                return;
            }
        }
        throw new IllegalArgumentException("MainActivity has no " + name);
    }

    private void report(String step) {
        System.out.println();
        System.out.println("== " + step);
        List<SDKResult> all = Game.results();
        for (; results < all.size(); results++) {
            System.out.println("  SDK result: " + all.get(results));
        }
        synchronized (UnityPlayer.messages) {
            for (; messages < UnityPlayer.messages.size(); messages++) {
                System.out.println("  to Unity: " + UnityPlayer.messages.get(messages));
            }
        }
        Toast latest = ShadowToast.getLatestToast();
        if (latest != null && latest != toast) {
            toast = latest;
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog top = Game.dialog();
        if (top != null && top.isShowing()) {
            System.out.println("  on screen: " + top.getClass().getSimpleName());
        }
    }
}
