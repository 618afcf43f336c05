/*
 * Contract that every channel SDK adapter implements, so the rest of the SDK drives any channel
 * the same way. The order of use is init with its parameters and global listener, then login, with
 * reportLoginResult passing the channel's user ID back. After that come order creation and pay,
 * the role and game events, and logout or the exit dialog. The host forwards its activity and
 * application lifecycle calls through the methods at the end.
 */
package com.ralvenor.common.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvenor.common.callback.TZGameGlobalListener;

import java.util.HashMap;
import java.util.Map;

/**
 渠道SDK接口，所有渠道必须遵循该接口，方便扩展

 */
public interface ChannelApi {
    /** sdk初始化 */
    void init(Activity activity, HashMap<String, Object> initParams, TZGameGlobalListener callBack);

    /** 登录 */
    void login(Activity activity);
    //上报渠道SDK登录结果
    void reportLoginResult(String channelUserId);

    /** 创建订单 */
    default String createOrder(Activity activity){
        // Adapters that don't override this return an empty string, so callers get "" rather than
        // an order when a channel has no ordering step of its own.
        return "";
    };

    /**
     * Lets callers read a named value from the adapter; the meaning of each key is up to the
     * implementation.
     */
    String getValue(String keyName);

    /** 支付 */
    void pay(final Activity activity, String orderInfo);

    /**
     * 渠道统计事件
     * @param data
     */
    void tzEvent(String data);

    /** 退出游戏 */
    void showExitGameDialog(Activity activity);
    /** 是否需要游戏退出窗口 */
    boolean hasExitGameDialog();

    /** 进入游戏 */
    void enterGame(Map<String, Object> enterGameParams);

    /** 角色创建 */
    void createRole(Map<String, Object> roleParam);

    /** 角色升级 */
    void roleUpGrade(Map<String, Object> roleParams);

    /** 切换账号 */
    void logout(Activity activity);
    /** 打开客服 */
    void openCustomerService(String extension);

    /**
     * Also returns "" unless overridden, so channels without this config need not implement it.
     */
    default String getYxCfg(){
        return "";
    }

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    /** 对应activity的相同命名函数，无须再继承activity */
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);

    /**
     * The host passes its own onActivityResult arguments through unchanged, so the adapter can
     * read results from activities it started.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onNewIntent(Intent intent);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void applicationOnCreate(Context context);
}
