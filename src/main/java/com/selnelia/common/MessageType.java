/*
 * Names that U3DInterface.SendMessage passes to Unity as the method to call on the game object, so
 * each must match that method's name exactly, case included.
 */
package com.selnelia.common;

/**
 * The game's methods that messages to Unity call.
 */
public class MessageType {
    public static final String ON_GET_INFO = "OnGetInfo";
    public static final String ON_CHANGE_NET_STATE = "OnChangeNetState";
    public static final String ON_CLICK_RETRY = "OnClickRetry";
    public static final String ON_NOTIFICATION = "OnNotification";
    public static final String ON_LOGIN = "OnLogin";
    public static final String ON_LOGOUT = "OnLogout";
    public static final String ON_SHARE_RESULT = "OnShareResult";
}
