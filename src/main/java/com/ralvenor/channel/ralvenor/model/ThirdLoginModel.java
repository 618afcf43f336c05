package com.ralvenor.channel.ralvenor.model;

import com.ralvenor.channel.ralvenor.utils.TzSdkPluginUtil;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * HTTP model for the login request. The request URL is the SDK base URL plus the login path,
 * resolved on each call.
 */
public class ThirdLoginModel extends BaseHttpModel {

    TzCallback<ResponseData> callback;

    public ThirdLoginModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        // The login data is cached before the callback runs, so anything the callback triggers
        // already sees it; data that cannot be cached is a failed login.
        if (!TzSdkPluginUtil.cacheLoginData(mParams, responseData)) {
            onTaskFail("登录失败");
            return;
        }
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String msg) {
        // Every failure reaches the callback with code 0; only the message tells failures apart.
        callback.onFail(0, msg);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_LOGIN;
    }
}
