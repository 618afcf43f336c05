/*
 * Collects a real name and an ID number, checks that both are non-empty, and sends them through
 * RealNameAuthPresenter. On success it stores the returned real_auth value in TGlobal, marks the
 * user logged in, and passes the login_result string kept in the dialog's bundle to the SDK's
 * cached global listener before closing the dialog. A switch link leads back to history or account
 * login, and the close button shows only under one TGlobal setting.
 */
package com.ralvenor.common.channel.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.channel.module.login.LoginDialog;
import com.ralvenor.common.channel.module.login.presenter.RealNameAuthPresenter;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实名认证界面
 */
public class RealNameAuthLayout extends BaseLayout {
    private ImageView close;
    private TextView tv_real_name_content;
    private EditText edit_name, edit_id_num;
    private LinearLayout li_switch;
    private Button btn_next;
    private RealNameAuthPresenter realNameAuthPresenter;
    private LoginDialog mLoginDialog;

    public RealNameAuthLayout(Context ctx, LoginDialog loginDialog) {
        super(ctx);
        this.mLoginDialog = loginDialog;
    }

    @Override
    protected void initView() {
        int layout = LayoutUtil.getIdByName("tzsdk_real_name_authentication_view", "layout", mCtx);
        View view = LayoutInflater.from(mCtx).inflate(layout, null);
        mLoginDialog.setContentView(view);
        close = view.findViewById(LayoutUtil.getIdByName("iv_clear", "id", mCtx));
        tv_real_name_content = view.findViewById(LayoutUtil.getIdByName("tv_real_name_content", "id", mCtx));
        edit_name = view.findViewById(LayoutUtil.getIdByName("edit_name", "id", mCtx));
        edit_id_num = view.findViewById(LayoutUtil.getIdByName("edit_id_num", "id", mCtx));
        li_switch = view.findViewById(LayoutUtil.getIdByName("li_switch", "id", mCtx));
        btn_next = view.findViewById(LayoutUtil.getIdByName("btn_next", "id", mCtx));

        // The prompt text is taken from TGlobal rather than from the layout.
        tv_real_name_content.setText(TGlobal.getInstance().getReal_auth_msg());

        // The close button is made visible only when this flag equals 1; otherwise it keeps the
        // visibility the layout gives it.
        if (TGlobal.getInstance().getPreventionAddiction() == 1) {
            close.setVisibility(View.VISIBLE);
        }

        close.setOnClickListener(this);
        li_switch.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        realNameAuthPresenter = new RealNameAuthPresenter();
        realNameAuthPresenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        if (v == close) {
            mLoginDialog.dismiss();
        } else if (v == li_switch) {
            // Goes to the history screen when stored accounts exist, otherwise to account login.
            if (AccountUtils.haveAccount(mLoginDialog.getContext())) {
                mLoginDialog.showHistoryLoginLayout();
            } else {
                mLoginDialog.showAccountLogin();
            }
        } else if (v == btn_next) {
            String name = edit_name.getText().toString().trim();
            String idCardNumber = edit_id_num.getText().toString().trim();
            // Both fields are trimmed first, so whitespace alone counts as empty. Both empty gives
            // the combined message, one empty gives that field's own message, and only when both
            // have text is the presenter called; for example a name of "  " with an ID filled in
            // shows the name message.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(idCardNumber)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请先输入真实姓名和身份证号码[1011]", true);
                return;
            } else if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入您的真实姓名[1012]", true);
                return;
            } else if (TextUtils.isEmpty(idCardNumber)) {
                ToastUtils.showToast(mLoginDialog.getContext(), "请输入您的身份证号[1013]", true);
                return;
            } else {
                realNameAuthPresenter.realNameAuth(name, idCardNumber);
            }

        }
    }

    @Override
    public void onPresentError(int taskId, String msg) {
        ToastUtils.showToast(mLoginDialog.getContext(), msg, true);

    }

    @Override
    public void onPresentSuccess(int taskId, ResponseData data) {
        try {
            JSONObject resultData = new JSONObject(data.getData());
            resultData.optInt("game_time_limit", 0);
            resultData.optInt("game_time_status", 0);
            // getInt throws when real_auth is missing, which jumps to the catch, so no flag is set
            // and the dialog stays open.
            int realAuth = resultData.getInt("real_auth");

            TGlobal.getInstance().setReal_auth(realAuth);
            TGlobal.getInstance().setIsLogin(true);

            // The login result string saved in the dialog's bundle is forwarded with code 1 only
            // after authentication succeeds.
            String loginResult = mLoginDialog.getBundle().getString("login_result");

            TestGameSdk.getInstance().getCacheGlobalListener().onLoginResult(1, loginResult);
            ToastUtils.showToast(mLoginDialog.getContext(), "实名认证成功", false);
            mLoginDialog.dismiss();
        } catch (JSONException e) {
            // A malformed payload is only printed, with no toast and no change to the dialog.
            e.printStackTrace();
        }
    }

}
