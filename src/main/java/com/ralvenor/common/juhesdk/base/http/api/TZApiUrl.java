/*
 * Relative request paths for the SDK's server endpoints. Each is appended to a base URL, as
 * TzJhHttpManager does when it joins SDKUtils.getSDKURL with SDK_ROLE_INFO.
 */
package com.ralvenor.common.juhesdk.base.http.api;

/**
 * The fields are static but not final, so code that reads them gets whatever value they hold at
 * the moment of the read.
 */
public class TZApiUrl {
    //初始化
    public static String SDK_INIT = "/api/config";
    //强制更新
    public static String SDK_FORCE_UPDATE = "/api/android/vr/force_check";
    //登录
    public static String SDK_LOGIN = "/sdk/login";
    //充值
    public static String SDK_PAY = "/sdk/pay";
    //问卷星信息
    public static String SDK_WJX = "/active/act/config";
    //requset日志
    public static String SDK_LOG = "/log/button/click";
    //实名认证
    public static String SDK_REAL_AUTH = "/api/user/real_auth";
    //上传user信息
    public static String SDK_USER_INFO = "/api/user/info";
    //防沉迷
    public static String SDK_ADDICTION = "/api/user/check_time";
    //OAID-2证书
    public static String SDK_GET_CERT = "/api/oaid/getCert";
    //上传角色信息接口-新
    public static String SDK_ROLE_INFO = "/log/client/role";
    //上抖音云数据
    public static String SDK_DOUYINYUN_INFO = "/sdk/ext/douyinyun/active";

}
