/*
 * Shows the anti-addiction reminder inside the given dialog. initView inflates the layout by
 * resource name, makes it the dialog's content, fills the text and decides from the JSON passed in
 * whether the close icon shows. A click either just dismisses the dialog or logs the user out and
 * reopens login. The presenter hooks are empty because this screen makes no requests of its own.
 */
package com.ralvenor.common.juhesdk.module.login.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.BaseLayout;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;
import com.ralvenor.common.utils.LayoutUtil;

import org.json.JSONObject;

public class AddictionRemindLayout extends BaseLayout {

    private ImageView close;
    private TextView remind;
    private Button btn;
    private RealNameDialog mRealNameDialog;
    private JSONObject jsonData;

    public AddictionRemindLayout(Context ctx, RealNameDialog realNameDialog,JSONObject jsonObject) {
        super(ctx);
        mRealNameDialog = realNameDialog;
        jsonData = jsonObject;
    }

    @Override
    protected void initView() {
        int rootViewId = LayoutUtil.getIdByName("tzsdk_addiction_remind_view","layout",mCtx);
        View addictionRemindView = LayoutInflater.from(mCtx).inflate(rootViewId, null);
        mRealNameDialog.setContentView(addictionRemindView);

        int closeId = LayoutUtil.getIdByName("iv_close","id",mCtx);
        close = addictionRemindView.findViewById(closeId);
        int remindId = LayoutUtil.getIdByName("remind_tv","id",mCtx);
        remind = addictionRemindView.findViewById(remindId);
        int btnId = LayoutUtil.getIdByName("logout_bt","id",mCtx);
        btn = addictionRemindView.findViewById(btnId);


        close.setOnClickListener(this);
        btn.setOnClickListener(this);

        // With no JSON the click listeners are still wired, but the text and the close icon keep
        // whatever the layout file gives them.
        if(jsonData == null){
            return;
        }

        long lastTime = jsonData.optLong("game_time_limit",0);
        String msg = jsonData.optString("msg","");
        int status = jsonData.optInt("status",0);

        if(!TextUtils.isEmpty(msg)){
            remind.setText(msg);
        }

        // The reminder can be closed only when both conditions hold. For example, status 1 with a
        // limit of 0, or status 0 with any limit, hides the close icon and leaves the button as
        // the remaining control on this view.
        if(status == 1 && lastTime > 0){
            close.setVisibility(View.VISIBLE);
        }else{
            close.setVisibility(View.GONE);
        }

    }

    @Override
    protected void initPresenter() {

    }


    @Override
    public void onPresentSuccess(int taskId, ResponseData responseData) {

    }

    @Override
    public void onPresentError(int taskId, String msg) {

    }

    @Override
    public void onClick(View v) {

        if(v == close){
            mRealNameDialog.dismiss();
        }else if(v == btn){//退出   开启登录页面
            // Order matters here: the SDK logs out, the game's listener is told of the logout, the
            // dialog closes, and only then does the login screen open on the dialog's owner
            // activity.
            GameSdk.getInstance().logout(mRealNameDialog.getOwnerActivity());

            GameSdk.getInstance().getTzGameGlobalListener().onLogOut();
            mRealNameDialog.dismiss();
            GameSdk.getInstance().login(mRealNameDialog.getOwnerActivity());
        }

    }
}
