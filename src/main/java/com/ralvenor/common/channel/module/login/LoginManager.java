/*
 * Drives the login flow through a single shared instance. login picks the first screen based on
 * whether an account is saved. After a login or register request succeeds, AccountModel calls
 * cacheLoginData, which fills TGlobal and the saved-account file, and the screens then call
 * getUserInfo. getUserInfo reads the user id and token that cacheLoginData stored, so it must run
 * after it. It then either reports the login to the game's listener or opens a real-name screen
 * when anti-addiction is on and the user is unverified.
 */
package com.ralvenor.common.channel.module.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.channel.entity.AccountBean;
import com.ralvenor.common.channel.module.login.model.GetUserInfoModel;
import com.ralvenor.common.channel.utils.AccountUtils;
import com.ralvenor.platform.utils.ToastUtils;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    public static LoginManager getInstance() {
        return LoginManager.LazyHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class LazyHolder {
        private static final LoginManager INSTANCE = new LoginManager();
    }
    private LoginManager() {
        // intentionally empty
    }

    /**
     * 登录入口
     */
    public void login(Activity activity) {
        LoginDialog loginDialog = new LoginDialog(activity);
        // A saved account leads to the history screen, otherwise to registration; the
        // account-login screen set by the constructor is replaced before the dialog shows.
        if (AccountUtils.haveAccount(activity)) {
            loginDialog.showHistoryLoginLayout();
            loginDialog.show();
        } else {
            // 没有登录记录，直接弹出账号注册页面
            loginDialog.showRegisterLayout();
            loginDialog.show();
        }
    }

    /**
     * 登录成功后，缓存登录相关数据，并把账号写入文件缓存；登录数据缺 token 或 user_id 时返回 false
     */
    public boolean cacheLoginData(Context ctx, HashMap<String, String> params, ResponseData loginResponseData) {
        try {
            // getString throws JSONException when token or user_id is missing, which makes this
            // return false; phone and is_new fall back to "" and 0.
            JSONObject js = new JSONObject(loginResponseData.getData());
            String token = js.getString("token");
            String user_id = js.getString("user_id");
            String phone = js.optString("phone");
            int isNew = js.optInt("is_new");
            TGlobal.getInstance().setSdkType(loginResponseData.getSdk());
            TGlobal.getInstance().setToken(token);
            TGlobal.getInstance().setUserID(user_id);
            TGlobal.getInstance().setIsNew(isNew);

            AccountBean accountBean = new AccountBean();
            accountBean.setLoginTime(System.currentTimeMillis());
            accountBean.setSdkType(loginResponseData.getSdk());
            accountBean.setToken(token);
            accountBean.setUserID(user_id);
            String sdk = params.get("sdk");
            // For account login and registration, the saved username and password are the uid and
            // token values sent in the request.
            if (Objects.equals(sdk, "account") || Objects.equals(sdk, "account_reg")) {
                accountBean.setUserName(params.get("uid"));
                accountBean.setPassword(params.get("token"));
            } else {
                if (TextUtils.isEmpty(accountBean.getUserName())) {
                    // For other sdk types, the response's phone becomes the username only when the
                    // response's sdk name contains "phone".
                    if (loginResponseData.getSdk().contains("phone")) {
                        accountBean.setUserName(phone);
                    }
                }
            }
            AccountUtils.addAccountToFile(ctx, accountBean);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 登录完成后获取用户其他信息（比如是否已实名等）
     */
    public void getUserInfo(Activity activity, ResponseData loginResponseData) {
        // The flag is set before the request, and it stays set if the request fails.
        TGlobal.getInstance().setIsLogin(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", TGlobal.getInstance().getUserID());
        map.put("token", TGlobal.getInstance().getToken());
        new GetUserInfoModel(map, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData data) {
                try {
                    JSONObject jsonObject = new JSONObject(data.getData());
                    // Missing fields read as "" or 0, so a missing real_auth counts as unverified.
                    String user_id = jsonObject.optString("user_id");
                    String nick = jsonObject.optString("nick");
                    int reg_sdk_id = jsonObject.optInt("reg_sdk_id");
                    int real_auth = jsonObject.optInt("real_auth");
                    TGlobal.getInstance().setUserID(user_id);
                    TGlobal.getInstance().setNick(nick);
                    TGlobal.getInstance().setRegSdkId(reg_sdk_id);
                    TGlobal.getInstance().setReal_auth(real_auth);
                    if (TGlobal.getInstance().getPreventionAddiction() == 0) {  //防沉迷未开启
                        // Reports code 1 with the original login response data, not this user-info
                        // response.
                        TestGameSdk.getInstance().getCacheGlobalListener().onLoginResult(1, loginResponseData.getData());

                    } else {    //防沉迷已开启
                        if (real_auth == 0) {   //没有实名,显示实名
                            // A new dialog is used because the login screen's dialog is dismissed
                            // right after getUserInfo is called; the login response is kept in its
                            // bundle for the real-name screen.
                            LoginDialog loginDialog = new LoginDialog(activity);
                            loginDialog.getBundle().putString("login_result", loginResponseData.getData());
                            loginDialog.showRealNameAuthLayout();
                            loginDialog.show();
                        } else {//已实名无提示并返回登录结果给游戏方
                            TestGameSdk.getInstance().getCacheGlobalListener().onLoginResult(1, loginResponseData.getData());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed user info goes through onFail, whose code is ignored, so it ends
                    // as a toast.
                    onFail(-1, "获取用户信息失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures only show a toast; the game listener gets no login result.
                ToastUtils.showToast(activity, msg, true);
            }
        }).executeTask();
    }
}
