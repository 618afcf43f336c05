/*
 * Requests the user's profile with the given user_id and token, and hands the outcome straight to
 * a callback instead of a presenter, so the base class gets null as its presenter.
 */
package com.ralvenor.common.channel.module.login.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class GetUserInfoModel extends BaseHttpModel {
    private TzCallback<ResponseData> callback;

    public GetUserInfoModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String msg) {
        // Failures always carry code 0, as the base class supplies only a message.
        callback.onFail(0, msg);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_USER_INFO;
    }
}
