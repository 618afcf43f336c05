/*
 * HTTP task for the init request: the URL is the SDK base URL for the app context plus the init
 * path, and the base class's success and failure are forwarded to the given callback.
 */
package com.ralvenor.common.channel.module.init.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

public class InitModel extends BaseHttpModel {
    TzCallback<ResponseData> callback;

    public InitModel(HashMap<String, String> params,  TzCallback<ResponseData> callback) {
        super(params,null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_INIT;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String errorMsg) {
        // The base class gives only a message, so the failure code is always 0.
        callback.onFail(0, errorMsg);
    }
}
