/*
 * Shows the real-name verification form in the given dialog and handles its controls. initView
 * inflates the layout by resource name, sets the prompt text from Global and wires the close,
 * switch-account and submit controls; initPresenter creates a RealNameAuthPresenter bound to this
 * view. Submitting checks the fields and sends them through the presenter, and the result comes
 * back through onPresentSuccess or onPresentError. On success the shared Global state is updated,
 * the stored login result may be forwarded to the game, the dialog closes and the anti-addiction
 * task starts; each outcome is also reported through sdkLog.
 */
package com.ralvenor.common.juhesdk.module.login.view;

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
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.AddictionManager;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.juhesdk.module.login.SDKCommon;
import com.ralvenor.common.juhesdk.module.login.presenter.RealNameAuthPresenter;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.platform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuthLayout extends BaseLayout {
    private ImageView close;
    private TextView tv_real_name_content;
    private EditText edit_name;
    private EditText edit_id_num;
    private LinearLayout li_switch;
    private Button btn_next;
    private RealNameDialog mRealNameDialog;
    private RealNameAuthPresenter realNameAuthPresenter;

    public RealNameAuthLayout(Context ctx, RealNameDialog dialog){
        super(ctx);
        mRealNameDialog = dialog;
    }

    @Override
    protected void initView() {
        int rootViewId = LayoutUtil.getIdByName("tzsdk_real_name_authentication_view","layout",mRealNameDialog.getContext());
        View realNameAuthView = LayoutInflater.from(mCtx).inflate(rootViewId, null);
        mRealNameDialog.setContentView(realNameAuthView);

        int closeId = LayoutUtil.getIdByName("iv_clear","id",mRealNameDialog.getContext());
        close = realNameAuthView.findViewById(closeId);

        int tv_real_name_content_Id = LayoutUtil.getIdByName("tv_real_name_content","id",mRealNameDialog.getContext());
        tv_real_name_content = realNameAuthView.findViewById(tv_real_name_content_Id);

        int edit_name_Id = LayoutUtil.getIdByName("edit_name","id",mRealNameDialog.getContext());
        edit_name = realNameAuthView.findViewById(edit_name_Id);

        int edit_id_num_Id = LayoutUtil.getIdByName("edit_id_num","id",mRealNameDialog.getContext());
        edit_id_num = realNameAuthView.findViewById(edit_id_num_Id);


        int li_switch_Id = LayoutUtil.getIdByName("li_switch","id",mRealNameDialog.getContext());
        li_switch = realNameAuthView.findViewById(li_switch_Id);

        int btn_next_Id = LayoutUtil.getIdByName("btn_next","id",mRealNameDialog.getContext());
        btn_next = realNameAuthView.findViewById(btn_next_Id);

        //实名认证弹框信息
        tv_real_name_content.setText(Global.getInstance().getReal_auth_msg());

        //防沉迷1界面显示当前界面可关闭
        if (Global.getInstance().getPreventionAddiction()==1){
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
    public void onPresentSuccess(int taskId, ResponseData responseData) {
        //实名认证ok
        TZHttpManager.getInstance().sdkLog(mRealNameDialog.getContext(),LogAction.NAME_AUTHENTICATION_SUCCESS,"");
        try {
            JSONObject jsonObject = new JSONObject(responseData.getData());

            int game_time_limit = jsonObject.optInt("game_time_limit",0);
            int game_time_status = jsonObject.optInt("game_time_status",0);
            // real_auth is read with getInt, unlike the two optional fields, so a response without
            // it throws and lands in the catch. In that case Global is not updated, no toast
            // shows, the dialog stays open and no anti-addiction task starts.
            int real_auth = jsonObject.getInt("real_auth");

            Global.getInstance().setReal_auth(real_auth);
            Global.getInstance().setIsLogin(true);

            // The login result saved in the dialog's bundle is passed to the game with code 1 only
            // when a time limit is set and its status is 1; for example, a limit of 3600 with
            // status 0 skips this callback.
            if(game_time_limit>0 && game_time_status==1){
                String loginResult = mRealNameDialog.getBundle().getString(SDKCommon.LOGIN_RESULT);//拿到登录界面返回的info
                GameSdk.getInstance().getTzGameGlobalListener().onLoginResult(1,loginResult);
            }

            ToastUtils.showToast(mRealNameDialog.getContext(),"实名认证成功",false);
            mRealNameDialog.dismiss();
            // Started after dismiss, using the dialog's owner activity rather than this view's
            // context.
            AddictionManager.getInstance().startAddictionTask(mRealNameDialog.getOwnerActivity());//开启防沉迷任务

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPresentError(int taskId, String msg) {
        //实名认证失败
        ToastUtils.showToast(mRealNameDialog.getContext(),msg,true);
        TZHttpManager.getInstance().sdkLog(mRealNameDialog.getContext(),LogAction.NAME_AUTHENTICATION_FAIL,"");
    }


    @Override
    public void onClick(View v) {
        String username;
        String id_card;
        if (v == close){
            mRealNameDialog.dismiss();
        }else if(v == li_switch){//切换账号
            TZHttpManager.getInstance().sdkLog(mRealNameDialog.getContext(),LogAction.NAME_AUTHENTICATION_VIEW_SWITCH,"");
            GameSdk.getInstance().logout(mRealNameDialog.getOwnerActivity());

            //回调登出
            GameSdk.getInstance().getTzGameGlobalListener().onLogOut();
            mRealNameDialog.dismiss();
            //开启登录页面
            GameSdk.getInstance().login(mRealNameDialog.getOwnerActivity());
        }else if(v == btn_next){//实名认证
            // Input is trimmed first, so entries made only of whitespace count as empty.
            username = edit_name.getText().toString().trim();
            id_card = edit_id_num.getText().toString().trim();

            // The checks run from the combined case to the single fields, so the user sees one
            // toast. If both fields are empty the joint prompt shows; otherwise each field is
            // checked on its own, and the request is sent only when both are non-empty.
            if(TextUtils.isEmpty(username) && TextUtils.isEmpty(id_card)){
                ToastUtils.showToast(mRealNameDialog.getContext(),"请先输入真实姓名和身份证号码",true);
                return;
            }
            if(TextUtils.isEmpty(username)){
                ToastUtils.showToast(mRealNameDialog.getContext(),"请输入您的真实姓名",true);
                return;
            }

            if(TextUtils.isEmpty(id_card)){
                ToastUtils.showToast(mRealNameDialog.getContext(),"请输入您的身份证号",true);
                return;
            }
            // The attempt is logged before the request, so every submission that passes the checks
            // is logged whether it later succeeds or fails.
            TZHttpManager.getInstance().sdkLog(mRealNameDialog.getContext(),LogAction.NAME_AUTHENTICATION,"");
            realNameAuthPresenter.realNameAuth(username,id_card);
        }
    }
}
