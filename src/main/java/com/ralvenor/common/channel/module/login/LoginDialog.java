/*
 * Shows the login flow's screens inside one dialog, swapping which layout fills it. Each show
 * method builds its layout on first use, keeps it for later switches and calls init on it; the
 * account layouts' initView makes their inflated view the dialog's content. A dialog starts on the
 * account-login screen, and the bundle carries data that callers set for the screens.
 */
package com.ralvenor.common.channel.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.channel.module.login.view.AccountLoginLayout;
import com.ralvenor.common.channel.module.login.view.AccountRegisterLayout;
import com.ralvenor.common.channel.module.login.view.LoginHistoryLayout;
import com.ralvenor.common.channel.module.login.view.RealNameAuthLayout;

/**
 * 登录页面
 */
public class LoginDialog extends BaseDialog {

    private AccountLoginLayout mAccountLoginLayout;
    private AccountRegisterLayout mRegisterLayout;
    private LoginHistoryLayout mLoginHistoryLayout;
    private RealNameAuthLayout mRealNameAuthLayout;
    /**
     * Lives as long as the dialog; LoginManager stores the raw login response here under
     * "login_result" before opening the real-name screen.
     */
    private final Bundle mBundle = new Bundle();

    public LoginDialog(Activity activity) {
        super(activity);
        // Callers such as LoginManager.login may switch to another screen before calling show.
        showAccountLogin();
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void showAccountLogin() {
        if (mAccountLoginLayout == null) {
            mAccountLoginLayout = new AccountLoginLayout(this);
        }
        mAccountLoginLayout.init();
    }

    public void showRegisterLayout() {
        if (mRegisterLayout == null) {
            mRegisterLayout = new AccountRegisterLayout(getContext(), this);
        }
        mRegisterLayout.init();
    }

    public void showHistoryLoginLayout() {
        if (mLoginHistoryLayout == null) {
            mLoginHistoryLayout = new LoginHistoryLayout(getContext(), this);
        }
        mLoginHistoryLayout.init();
    }

    public void showRealNameAuthLayout() {
        if (mRealNameAuthLayout == null) {
            mRealNameAuthLayout = new RealNameAuthLayout(getContext(), this);
        }
        mRealNameAuthLayout.init();
    }

}
