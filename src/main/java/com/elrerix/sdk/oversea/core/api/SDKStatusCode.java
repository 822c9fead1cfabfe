/*
 * Integer status codes that SDK results carry in SDKResult.code, grouped by leading digit. Besides
 * the HTTP codes, 1xxx covers initialization and permissions, 2xxx covers login, account binding
 * and region, 3xxx covers sharing, and 5xxx covers payment and SKU queries. All values are
 * distinct, so callers can switch on them directly.
 */
package com.elrerix.sdk.oversea.core.api;

public class SDKStatusCode {
    //HTTP相关
    public static final int HTTP_SUCCESS = 200;
    public static final int HTTP_PAY_NOTIFY_SUCCESS_MAX = 210;
    public static final int HTTP_CLIENT_ERROR = 400;
    public static final int HTTP_SERVER_ERROR = 500;

    //初始化相关 code=1xxx
    public static final int SDK_INIT_SUCCESS = 1001; //SDK初始化成功
    public static final int SDK_INIT_FAIL = 1002; //SDK初始化失败
    public static final int SDK_EXIT_SUCCESS = 1003; //退出成功
    public static final int SDK_NOT_INIT = 1004; //SDK未初始化

    public static final int SDK_REQUEST_PERMISSION_SUCCESS = 1005; //申请权限成功
    public static final int SDK_REQUEST_PERMISSION_FAIL = 1006; //申请权限失败
    // 登录相关 code=2xxx
    public static final int SDK_LOGIN_SUCCESS = 2001; //登录成功
    public static final int SDK_LOGIN_FAIL = 2002; //登录失败
    public static final int SDK_LOGIN_CANCEL = 2003; //登录取消
    public static final int SDK_SWITCH_ACCOUNT_SUCCESS = 2004; //帐号归属切换成功
    public static final int SDK_SWITCH_ACCOUNT_FAIL = 2005; //帐号归属切换失败
    public static final int SDK_SWITCH_ACCOUNT_CANCEL = 2006; //帐号归属切换取消
    public static final int SDK_ACCOUNT_BIND_SUCCESS = 2007; //帐号绑定成功
    public static final int SDK_ACCOUNT_BIND_FAILED = 2008; //帐号绑定失败
    public static final int SDK_ACCOUNT_BIND_CANCEL = 2009; //帐号绑定取消
    public static final int SDK_LOGOUT = 2010; //App SDK主动调用登出API后可能会产生的回调

    public static final int SDK_RESGISTER_SUCCESS = 2011;  // 注册成功
    public static final int SDK_RESGISTER_FAIL = 2012;   //注册失败

    public static final int SDK_UNBIND_SUCCESS = 2013;  // 解绑成功
    public static final int SDK_UNBIND_FAIL = 2014;   //解绑失败


    /**
     * Region lookups share the 2xxx login range.
     */
    public static final int  SDK_GET_REGION_SUCCESS = 2015;  //获取海区接口成功
    public static final int  SDK_GET_REGION_FAIL = 2016;  //获取海区接口失败

    // 分享相关 code=3xxx
    public static final int SDK_SHARE_SUCCESS = 3001; //分享成功
    public static final int SDK_SHARE_FAILED = 3002; //分享失败
    public static final int SDK_SHARE_CANCEL = 3003; //分享取消
    /**
     * 3004 and 3005 tell the caller that a required app is missing, as distinct from sharing
     * having failed.
     */
    public static final int SDK_SHARE_NEED_INSTALL_FACEBOOK_APP = 3004; //需要安装Facebook应用
    public static final int SDK_SHARE_NEED_INSTALL_LINE_APP = 3005; //需要安装LINE应用

    // 支付相关 code=5xxx
    public static final int SDK_GET_AREA = 5013;  //获取国家区域代码
    /**
     * Payment codes are not declared in numeric order. 5013 comes first, 5008 and 5009 cover
     * storing the order on the server, and 5005 and 5007 are not used.
     */
    public static final int SDK_PAY_ADD_ORDER_SUCCESS = 5008;  //向服务器存储订单信息成功
    public static final int SDK_PAY_ADD_ORDER_FAIL = 5009;  //向服务器存储订单信息失败

    public static final int SDK_PAY_SUCCESS = 5001; //支付成功
    public static final int SDK_PAY_CONSUME_FAILED = 5006; //谷歌消耗失败
    public static final int SDK_PAY_CONSUME_SUCCESS = 5010; //谷歌消耗成功
    public static final int SDK_PAY_FAIL = 5002; //支付失败
    public static final int SDK_PAY_CANCEL = 5003;  //交易被取消
    public static final int SDK_PAY_OPERATE_BUSY = 5004;  //操作频繁
    /**
     * InternalAPI.postGoogleQuerySkuDetails reports its outcome with these two codes.
     */
    public static final int SDK_QUERY_SKU_SUCCESS = 5011;
    public static final int SDK_QUERY_SKU_FAIL = 5012;
    // 账号删除成功
    public static final int SDK_ACCOUNT_DELETE_SUCCESS = 5014;

}
