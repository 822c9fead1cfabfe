package com.elrerix.sdk.oversea.core.api;

/**
 * Inserting a constant in the middle shifts the ordinal of every later one, so add new ones at the
 * end.
 */
public enum TRFunctionViewType {
    TRFunctionTypeWelcome,   //欢迎界面
    TRFunctionTypeUserInfo,  //用户信息
    TRFunctionTypePassWord,
    TRFunctionTypeBind,                 //绑定邮箱
    TRFunctionTypeChooseBindType,       //选择绑定方式
    TRFunctionTypeSwitchAccount,        //切换账户
    TRFunctionTypeLogin,                //登录界面
    TRFunctionTypePay,                  //支付界面
    TRFunctionTypeFans,                 //粉丝界面
    TRFunctionTypePackage,              //礼包界面
    TRFunctionTypeService,              //客服界面
    TRFunctionTypeComeback,              //回归界面
}
