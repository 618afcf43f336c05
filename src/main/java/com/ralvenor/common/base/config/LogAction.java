/*
 * Integer event codes of the kind TZHttpManager.sdkLog sends as button_id. Privacy-dialog steps
 * sit in 979–985, and SDK init, login, enter-game and pay milestones in 2001–2010.
 */
package com.ralvenor.common.base.config;

public class LogAction {
    //隐私弹窗事件点
    public final static int OPEN_USER_GUIDE = 979;//弹出同意隐私弹框，第一次
    public final static int GUIDE_AGREE = 981;//点击同意隐私弹框
    public final static int GUIDE_REFUSE_FIRST = 982;//点击第一次不同意弹窗
    public final static int GUIDE_RETHINK = 983;//点击重新考虑
    public final static int GUIDE_REFUSE = 984;//点击狠心拒绝
    public final static int OPEN_USER_HTTP_FAIL = 985;//请求SDK配置失败，SDK界面关闭
    /**
     * For init, login and pay, the success code is the call code plus one and the failure code is
     * the call code plus two. For example, pay 2008 gives 2009 on success and 2010 on failure.
     */
    public final static int TZ_SDK_INIT = 2001;//调用SDK初始化
    public final static int TZ_SDK_INIT_SUCCESS = 2002;//SDK初始化成功
    public final static int TZ_SDK_INIT_FAIL = 2003;//SDK初始化失败
    public final static int TZ_SDK_LOGIN = 2004;//调用SDK登录
    public final static int TZ_SDK_LOGIN_SUCCESS = 2005;//SDK登录成功
    public final static int TZ_SDK_LOGIN_FAILURE = 2006;//调用SDK登录失败
    public final static int TZ_SDK_ENTER_GAME = 2007;//进入游戏
    public final static int TZ_SDK_PAY = 2008;//调用支付
    public final static int TZ_SDK_PAY_SUCCESS = 2009;//支付成功
    public final static int TZ_SDK_PAY_FAILURE = 2010;//支付失败
}
