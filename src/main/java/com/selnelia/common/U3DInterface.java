package com.selnelia.common;

import com.unity3d.player.UnityPlayer;

/**
 * Sends messages to the game's Unity object that receives the platform's results.
 */
public class U3DInterface {
    private static final String GAME_OBJECT = "PlatformManager";

    /**
     * Unity takes no null message, so null is sent as "".
     */
    public static void SendMessage(String type, String msg) {
        CommonBaseActivity.Print("U3DInterface.SendMessage " + type + ": " + msg);
        UnityPlayer.UnitySendMessage(GAME_OBJECT, type, msg == null ? "" : msg);
    }
}
