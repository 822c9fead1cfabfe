package com.elrerix.sdk.oversea.core.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Repeats tasks on the main thread, each under an id (1 the session check, 2 the role upload):
 * a scheduled task runs at once and then every minute until it is stopped.
 */
public class ActionManager {
    private static final long PERIOD = 60 * 1000L;
    private static ActionManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Runnable> tasks = new HashMap<>();

    private ActionManager() {
    }

    public static synchronized ActionManager getInstance() {
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * Replaces the task scheduled under the same id.
     */
    public synchronized void schedule(int id, final Runnable task) {
        cancel(id);
        Runnable repeat = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler.postDelayed(this, PERIOD);
            }
        };
        tasks.put(id, repeat);
        handler.post(repeat);
    }

    /**
     * Stops the task scheduled under the id.
     */
    public synchronized void cancel(int id) {
        Runnable repeat = tasks.remove(id);
        if (repeat != null) {
            handler.removeCallbacks(repeat);
        }
    }

    /**
     * Stops every task.
     */
    public synchronized void clear() {
        for (Runnable repeat : tasks.values()) {
            handler.removeCallbacks(repeat);
        }
        tasks.clear();
    }
}
