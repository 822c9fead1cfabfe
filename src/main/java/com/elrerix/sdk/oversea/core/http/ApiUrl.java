/*
 * Holds the server endpoint URLs the SDK calls, each built by string concatenation from one base
 * address. Most point at the Mobile_Appbase controller and differ only in the a= action, usually
 * followed by v=json; the two gift endpoints use the Mobile_Appgift controller instead. Every
 * field is a static string computed once, when the class is initialized.
 */
package com.elrerix.sdk.oversea.core.http;

/**
 * The fields are public and not final, so code can reassign them at run time. However, each
 * derived URL keeps the text it received at class initialization, so assigning API_BASE_URL later
 * changes none of the endpoint strings built from it. System.getProperty returns the default base
 * when the property is unset. To redirect the whole set, set the tsdk.api.base property before
 * this class is first used, or reassign every field.
 */
public class ApiUrl {

    // The system property "tsdk.api.base" points the SDK at another server, such as the stand-in on this machine.
    public static String API_BASE_URL = System.getProperty("tsdk.api.base", "https://gateway.example");

    /**
     * Ends with the controller parameter so that each endpoint only appends &a=<action>; for
     * example, API_INIT is the base followed by
     * /index.php?c=Mobile_Appbase&a=addInitialSwitch&v=json. API_NOTICE appends no v=json
     * parameter. API_GET_GIFT and API_GIFT_CODE start again from API_BASE_URL rather than from
     * this prefix.
     */
    public static String API_MOBILE_BASE = API_BASE_URL + "/index.php?c=Mobile_Appbase";

    // 初始化接口
    public static String API_INIT = API_MOBILE_BASE + "&a=addInitialSwitch&v=json";

    // 账号登录接口
    public static String API_USER_LOGIN = API_MOBILE_BASE + "&a=doLoginServer&v=json";

    // 账号注册接口
    public static String API_USER_REGISTER = API_MOBILE_BASE + "&a=doRegister&v=json";

    // 账号一键登录接口
    public static String API_USER_ONE_KEY_LOGIN = API_MOBILE_BASE + "&a=OnekeyLoginServer&v=json";

    // 修改密码接口
    public static String API_CHANGE_USER_PWD = API_MOBILE_BASE + "&a=losePwdDoChange&v=json";

    // 查询用户信息接口
    public static String API_QUERY_USER_INFO = API_MOBILE_BASE + "&a=doSelectInfo&v=json";

    // 修改用户信息接口
    public static String API_CHANGE_USER_INFO = API_MOBILE_BASE + "&a=doSetInfo&v=json";

    // facebook绑定接口
    public static String API_BIND_FACEBOOK = API_MOBILE_BASE + "&a=doActBang&v=json";

    // 登录凭证查询
    public static String API_CHECK_TOKEN = API_MOBILE_BASE + "&a=checkToken&v=json";

    // facebook登录接口
    public static String API_FACEBOOK_LOGIN = API_MOBILE_BASE + "&a=FacebookBack&v=json";

    // 添加订单接口
    public static String API_ADD_ORDER = API_MOBILE_BASE + "&a=addApiOrder&v=json";

    // 查询订单支付状态接口
    public static String API_QUERY_ORDER_STATUS = API_MOBILE_BASE + "&a=getOrderStatus&v=json";

    // 查询账号邮件绑定
    public static String API_QUERY_EMAIL_STATUS = API_MOBILE_BASE + "&a=EmailState&v=json";

    // 账号绑定邮箱
    public static String API_BIND_EMAIL = API_MOBILE_BASE + "&a=BingDingEmailCode&v=json";

    // 账号解绑邮箱
    public static String API_UNBIND_EMAIL = API_MOBILE_BASE + "&a=AppclearBindEmailCode&v=json";

    //Google支付
    public static String API_GOOGLE_PAY = API_MOBILE_BASE + "&a=googleApp&v=json";

    //ONE STORE支付
    public static String API_ONE_STORE_PAY = API_MOBILE_BASE + "&a=onestoreApp&v=json";

    //VIVO支付
    public static String API_VIVO_PAY = API_MOBILE_BASE + "&a=vivoApp&v=json";

    // 获取公告
    public static String API_NOTICE = API_MOBILE_BASE + "&a=notice";

    // 公告列表
    public static String API_NOTICE_LIST = API_MOBILE_BASE + "&a=noticeList&v=json";

    // 账号绑定邮箱--请求邮箱验证码
    public static String API_EMAIL_BIND_CODE = API_MOBILE_BASE + "&a=BingDingEmail_YZM&v=json";

    // 账号解绑定邮箱--请求邮箱验证码
    public static String API_EMAIL_UNBIND_CODE = API_MOBILE_BASE + "&a=AppclearBindEmail_YZM&v=json";

    // OPPO渠道校验
    public static String API_OPPO_VERIFICATION = API_MOBILE_BASE + "&a=oppoApp&v=json";

    // 退出图片
    public static String API_EXIT_IMAGE = API_MOBILE_BASE + "&a=getOutImg&v=json";

    // Google渠道登录
    public static String API_GOOGLE_LOGIN = API_MOBILE_BASE + "&a=GoogleBack&v=json";

    // Google商品列表查询
    public static String API_GOOGLE_QUERY = API_MOBILE_BASE + "&a=game_commodity&v=json";

    // 上传图片到服务器
    public static String API_UPLOAD_IMG = API_MOBILE_BASE + "&a=uploaduserimg&v=json";

    // 从服务器下载图片
    public static String API_DOWNLOAD_IMG = API_MOBILE_BASE + "&a=getuserimg&v=json";

    //礼包请求接口
    public static String API_GET_GIFT = API_BASE_URL + "/index.php?c=Mobile_Appgift&a=getbackage&v=json";

    //礼包码请求接口
    public static String API_GIFT_CODE = API_BASE_URL + "/index.php?c=Mobile_Appgift&a=getcode&v=json";

    // 邮件找回密码验证码
    public static String API_GET_FORGET_CODE = API_MOBILE_BASE + "&a=AppLosePwdEmail_YZM&v=json";

    // 重置密码
    public static String API_RESET_PWD = API_MOBILE_BASE + "&a=AppResetPwd&v=json";

    // 提交客服问题
    public static String API_QUESTION_UPLOAD = API_MOBILE_BASE + "&a=customerQuestion&v=json";

    // 提交问题list
    public static String API_QUESTION_LIST = API_MOBILE_BASE + "&a=customerQuestionList&v=json";

    // 提交问题content
    public static String API_QUESTION_CONTENT = API_MOBILE_BASE + "&a=customerQuestionContent&v=json";

    // 客服留言list
    public static String API_MSG_LIST = API_MOBILE_BASE + "&a=customerMsgList&v=json";

    // 客服留言content
    public static String API_MSG_CONTENT = API_MOBILE_BASE + "&a=customerMsgContent&v=json";

    // 客服删除留言
    public static String API_MSG_DELETE = API_MOBILE_BASE + "&a=customerMsgHide&v=json";

    // 客服结束留言
    public static String API_MSG_FINISH = API_MOBILE_BASE + "&a=customerEnd&v=json";

    // 客服评价提交
    public static String API_MSG_APPRAISE = API_MOBILE_BASE + "&a=customerAppraise&v=json";

    // 客服留言回复
    public static String API_MSG_REPLY = API_MOBILE_BASE + "&a=customerQuestionReply&v=json";

    // 活动公告
    public static String API_ACTIVITY_NOTICE = API_MOBILE_BASE + "&a=getActivity&v=json";

    //游戏列表接口
    public static String API_GAME_LIST = API_MOBILE_BASE + "&a=raidersList&v=json";

    //游戏详情接口
    public static String API_GAME_CONTENT = API_MOBILE_BASE + "&a=raidersContent&v=json";

    // 客服消息刷新
    public static String API_MSG_REFRESH = API_MOBILE_BASE + "&a=customerRef&v=json";

    // 玩家进入游戏
    public static String API_TRACK_ENTER_GAME = API_MOBILE_BASE + "&a=goInGame&v=json";

    // vip弹框
    public static String API_VIP_DIALOG = API_MOBILE_BASE + "&a=getUserPay&v=json";

    // 上传用户信息
    public static String API_UPLOAD_VIP_INFO = API_MOBILE_BASE + "&a=doSetUserInfo&v=json";

    // vip弹框状态
    public static String API_VIP_DIALOG_STATE = API_MOBILE_BASE + "&a=getPopupState&v=json";

    // google渠道订单
    public static String API_GOOGLE_REG_ORDER = API_MOBILE_BASE + "&a=googleRegOrder&v=json";

    //删除账号
    public static String API_DELETE_ACCOUNT = API_MOBILE_BASE + "&a=channelAccountState&v=json";
}
