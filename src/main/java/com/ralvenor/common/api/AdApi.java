/*
 * Contract for an ad-reporting SDK: an init step, account, login and first-payment reports, a user
 * ID setter, and lifecycle hooks that the host forwards from its activity and application.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;

/**
 * 大渠道需要自接入的SDK接口
 */
public interface AdApi {
    //sdk初始化
    void init(final Activity activity);
    //账号注册上报
    void registerEvent(Context context);
    //玩家登录上报
    void loginEvent(Context context);
    //初次付费上报
    void payEvent(Context context, String pushId);

    void setUserUniqueID(String tzUserId);

    //生命周期管理
    void onCreate(Activity activity);
    void appOnCreate(Context context);
    void onResume(Activity activity);
    void onLauncherResume(Activity activity);
    void onPause(Activity activity);
}
