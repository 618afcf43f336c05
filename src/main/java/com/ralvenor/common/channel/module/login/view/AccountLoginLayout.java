/*
 * Account-and-password login screen shown inside LoginDialog. initView inflates the layout by
 * resource name and makes it the dialog's content, and initPresenter wires an AccountPresenter
 * back to this view. Clicks toggle password visibility, check and submit the login, or switch the
 * dialog to registration. A success hands the response to LoginManager.getUserInfo and closes the
 * dialog, while an error shows a short toast.
 */
package com.ralvenor.common.channel.module.login.view;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.channel.module.login.presenter.AccountPresenter;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.utils.ToastUtils;

/**
 * 账号登录页面
 */
public class AccountLoginLayout extends BaseLayout {
    private LoginDialog mLoginDialog;
    private AccountPresenter presenter;
    private EditText edit_account;
    private EditText edit_pwd;
    private ImageView pwd_hide;
    private Button login_bt;
    private LinearLayout ly_username_register;
    private TextView tv_username_register;

    public AccountLoginLayout(LoginDialog loginDialog) {
        super(loginDialog.getContext());
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        // Resources are looked up by name at runtime through LayoutUtil rather than by fixed ids.
        View mContentView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_test_login_layout", "layout", mCtx), null);
        mLoginDialog.setContentView(mContentView);
        edit_account = mContentView.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx));
        edit_pwd = mContentView.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        pwd_hide = mContentView.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));
        login_bt = mContentView.findViewById(LayoutUtil.getIdByName("login_bt", "id", mCtx));
        tv_username_register = mContentView.findViewById(LayoutUtil.getIdByName("tv_username_register", "id", mCtx));
        pwd_hide.setOnClickListener(this);
        login_bt.setOnClickListener(this);
        tv_username_register.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {

        if (v == pwd_hide) {
            // The masked state is read from the field itself: masked text switches to plain with
            // the show icon, and plain text switches back to masked with the hide icon.
            boolean hidden = edit_pwd.getTransformationMethod() instanceof PasswordTransformationMethod;
            edit_pwd.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
            pwd_hide.setBackgroundResource(LayoutUtil.getIdByName(hidden ? "tzsdk_login_pwd_show" : "tzsdk_login_pwd_hide", "drawable", mCtx));
        } else if (v == login_bt) {
            // Both values are trimmed, so whitespace-only input counts as empty and the trimmed
            // password is what gets sent.
            String account = edit_account.getText().toString().trim();
            String pwd = edit_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(account)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "账号不能为空", true);
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showToast(mLoginDialog.getOwnerActivity(), "密码不能为空", true);
                return;
            }
            // The request runs through AccountModel; its outcome returns in onPresentSuccess or
            // onPresentError.
            presenter.doLogin(account, pwd);

        } else if (v == tv_username_register) {
            // Asks the same dialog to show its register screen in place of this one.
            mLoginDialog.showRegisterLayout();
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // The task tag is ignored; every error shows as a toast.
        Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        // The owner Activity lets getUserInfo show toasts or a new real-name dialog later, because
        // this dialog is dismissed right away, before the user info returns.
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), responseData);
        //登录成功
        mLoginDialog.dismiss();
    }
}
