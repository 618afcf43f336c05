/*
 * Registration screen shown inside LoginDialog, sending an account and password as a register
 * request. initView inflates the layout by name, makes it the dialog's content and starts the
 * password masked; initPresenter attaches an AccountPresenter. Clicks toggle password visibility
 * through the pwdHide flag, check and submit registration, or switch back to account login. A
 * successful registration leads into the same follow-up as a login, because AccountModel caches
 * the returned login data for both.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 账号注册页面
 */
public class AccountRegisterLayout extends BaseLayout {
    private final LoginDialog mLoginDialog;
    private AccountPresenter presenter;
    private EditText edit_account;
    private EditText edit_pwd;
    private ImageView pwd_hide;
    private Button reg_bt;
    private TextView account_login;
    /**
     * True while the password is masked; it must stay in step with the field's transformation and
     * the icon.
     */
    private boolean pwdHide;

    public AccountRegisterLayout(Context context, LoginDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        View mContentView = LayoutInflater.from(mCtx).inflate(LayoutUtil.getIdByName("tzsdk_test_register_layout", "layout", mCtx), null);
        mLoginDialog.setContentView(mContentView);
        edit_account = mContentView.findViewById(LayoutUtil.getIdByName("edit_account", "id", mCtx));
        edit_pwd = mContentView.findViewById(LayoutUtil.getIdByName("edit_pwd", "id", mCtx));
        pwd_hide = mContentView.findViewById(LayoutUtil.getIdByName("pwd_hide", "id", mCtx));
        reg_bt = mContentView.findViewById(LayoutUtil.getIdByName("reg_bt", "id", mCtx));
        account_login = mContentView.findViewById(LayoutUtil.getIdByName("account_login", "id", mCtx));
        pwd_hide.setOnClickListener(this);
        reg_bt.setOnClickListener(this);
        account_login.setOnClickListener(this);

        // Each init resets the field, icon and flag to masked so the three agree.
        edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
        pwdHide = true;
    }

    @Override
    protected void initPresenter() {
        presenter = new AccountPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onClick(View v) {

        if (v == pwd_hide) {
            // Flips from masked to plain with the show icon, or back to masked with the hide icon.
            if (pwdHide) {
                edit_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_show", "drawable", mCtx));
                pwdHide = false;
            } else {
                edit_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_hide.setBackgroundResource(LayoutUtil.getIdByName("tzsdk_login_pwd_hide", "drawable", mCtx));
                pwdHide = true;
            }
            // Puts the caret back at the end of the text after the transformation changes.
            edit_pwd.setSelection(edit_pwd.getText().toString().length());

        } else if (v == reg_bt) {
            // Both values are trimmed before the checks, so whitespace-only input is rejected and
            // the trimmed password is what gets sent.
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
            // Sends sdk account_reg; on success AccountModel stores the account and password the
            // same way as for a login.
            presenter.doRegister(account, pwd);

        } else if (v == account_login) {
            // Goes back to the account-login screen in the same dialog.
            mLoginDialog.showAccountLogin();
        }
    }

    @Override
    public void onPresentError(int task, String msg) {
        // Errors from either task show as a short toast.
        Toast.makeText(mCtx, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPresentSuccess(int task, ResponseData responseData) {
        // Registration ends the same way as login: user info is fetched with the owner Activity,
        // and this dialog closes before that request returns.
        LoginManager.getInstance().getUserInfo(mLoginDialog.getOwnerActivity(), responseData);
        //登录成功
        mLoginDialog.dismiss();
    }
}
