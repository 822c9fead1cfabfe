package com.elrerix.sdk.oversea.core.state;

/**
 * 全局状态变量
 */
public class GlobalState {
    
    /**
     * Plain mutable statics with no synchronization, one shared copy per process. Strings start
     * empty rather than null, and the int states start at 1.
     */
    public static int initState = 1;
    
    public static int channelState = 1;
    
    public static int payState = 1;
    
    public static int shareState = 1;
    
    public static int loggedIn = 1;
    public static int pendingCode = 0;
    public static int retryCount = 0;
    public static int errorCode = 0;
    public static int statusCode = 0;
    
    public static String userId = "";
    public static String userToken = "";
    public static int regionCode = 0;
    
    public static String roleId = "";
    
    public static int loginType = 1;
    
    public static String orderId = "";
    public static String productId = "";
    
    public static boolean paying = false;
    public static boolean sharing = false;
    public static boolean loading = false;
    public static boolean destroyed = false;
    public static boolean resumed = false;
    
    public static String accountName = "";
    public static String accountEmail = "";
    
    public static int tickCount = 0;
    public static boolean noticeShown = false;
}
