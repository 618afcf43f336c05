/*
 * Contract for a third-party game-box channel SDK. It covers init, role and account reports, a pay
 * callback URL setter, an OAuth prompt, and create, application-create and new-intent hooks. The
 * report methods return a boolean, and its meaning is left to each implementation.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 第三方游戏宝接入方式大渠道需要自接入的游戏宝渠道的SDK接口
 */
public interface DyGBApi {
    //sdk初始化
    void init(Activity activity);
    //游戏宝账号注册上报
    boolean registerEvent(Context context, String roleId);
    //游戏宝角色登录上报
    boolean onRoleLogin(Context context, String roleId, String severId, String roleName);
    //游戏宝登入
    boolean loginEvent(Context context, String uid, String roleId);
    //初次付费上报
    boolean payEvent(Context context);

    //游戏宝创建角色
    boolean onRoleRegister(Context context, String roleId, String severId);
    //游戏宝设置参数
    void setPayParams(Context context, String callBackUrl);

    void showOAuthAlert(Activity activity);

    //生命周期管理
    void onCreate(Activity activity);
    void appOnCreate(Context context);
    void onNewIntent(Activity activity, Intent intent);
}
