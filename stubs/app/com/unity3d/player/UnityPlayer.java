package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Unity engine's player (the engine is not part of this project): it keeps the
 * current activity and, instead of calling into the game, logs each message sent to Unity and keeps
 * it where a run can read it.
 */
public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message sent, as "gameObject.method(message)". */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        messages.add(line);
        Log.i("Unity", line);
    }
}
