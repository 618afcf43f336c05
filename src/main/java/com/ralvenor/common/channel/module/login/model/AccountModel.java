/*
 * Posts an account login or register request to the SDK login endpoint and, on success, caches the
 * login data before the presenter hears of it.
 */
package com.ralvenor.common.channel.module.login.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.channel.module.login.LoginManager;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 账号注册登录model
 */
public class AccountModel extends BaseHttpModel {
    public AccountModel(HashMap<String, String> params, IPresenter presenter) {
        super(params, presenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_LOGIN;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        // When the response lacks token or user_id, the success becomes a login-failed error and
        // the presenter's success path never runs.
        if (!LoginManager.getInstance().cacheLoginData(TZGamePlatform.getInstance().getAppContext(), mParams, responseData)) {
            onTaskFail("登录失败");
            return;
        }
        super.onTaskSuccess(responseData);
    }

}
