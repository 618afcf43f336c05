package com.ralvenor.common.base.config;

/**
 * SDK 层错误码
 */

public interface IError {

    /**
     * 活动为空
     */
    final static int ACTIVITY_IS_NULL=10001;

    /**
     * 参数错误
     */
    final static int PARAMS_IS_NULL=10002;

    /**
     * 尚未初始化
     */
    final static int NOT_INITIALIZED=10003;


    /**
     * 登陆失败
     */
    final static int LOGIN_FAIL=20001;


    /**
     * 取消登陆
     */
    final static int  LOGIN_CANCEL =20002;


    /**
     * 支付失败
     */
    final static int PAY_FAIL=30001;


    /**
     * 支付取消
     */
    final static int PAY_CANCEL=30002;


    /**
     * 超时
     */
    final static int TIME_OUT=40000;

    /**
     * 网络异常
     */
    final static int NET_ERROR=50000;



}
