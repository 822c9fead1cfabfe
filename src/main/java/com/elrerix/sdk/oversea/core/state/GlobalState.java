/*
 * Process-wide settings kept in public static fields that start from fixed defaults. Any code may
 * read or overwrite them, and nothing here synchronizes access, so values written on one thread
 * carry no visibility guarantee on another.
 */
package com.elrerix.sdk.oversea.core.state;

/**
 * 全局状态变量
 */
public class GlobalState {
    
    /**
     * The int state fields start at either 1 or 0; the meaning of each value comes from the code
     * that sets and reads them.
     */
    public static int fbLoginState = 1;
    
    public static int googleLoginState = 1;
    
    public static int userCentreState = 1;
    
    public static int fansState = 1;
    
    public static int floatBallState = 1;
    public static int rechargeState = 0;
    public static int packageState = 0;
    public static int serviceState = 0;
    public static int strategyState = 0;
    
    public static String fansPageUrl = "";
    public static String gameName = "";
    public static int updateType = 0;
    
    public static String updateUrl = "";
    
    public static int noticeState = 1;
    
    public static String oneStoreKey = "";
    public static String updateTimes = "";
    
    /**
     * Every payment switch starts false, so each route stays off until something sets it true.
     */
    public static boolean webPayEnabled = false;
    public static boolean googlePayEnabled = false;
    public static boolean oneStorePayEnabled = false;
    public static boolean oppoPayEnabled = false;
    public static boolean vivoPayEnabled = false;
    
    public static String updateContent = "";
    public static String exitImageUrl = "";
    
    public static int limitLevel = 0;
    public static boolean debugMode = false;
}
