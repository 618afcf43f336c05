/*
 * Reports whether the WeChat app is installed by asking a WeChat OpenSDK API instance. isWxInstall
 * simply delegates to the API-based check, which creates a new API instance on every call.
 */
package com.ralvenor.channel.ralvenor.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class AppUtils {
    /**
     * 判断是否安装微信
     *
     * @return true 已安装 false 未安装
     */
    public static boolean isWxInstall(Context context) {
        return isWxInstallFromWxApi(context);
    }

    /**
     * 根据微信接口判断是否安装微信
     */
    public static boolean isWxInstallFromWxApi(Context context) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "", false);
        return msgApi.isWXAppInstalled();
    }
}
