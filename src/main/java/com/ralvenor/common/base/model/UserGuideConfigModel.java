/*
 * Posts the given params to the SDK server's SDK_CONFIG2 path and hands the whole ResponseData to
 * the callback on success. Transport errors, HTTP errors and non-200 server statuses all arrive as
 * onFail with code 0 and a message. Each result comes on the main thread.
 */
package com.ralvenor.common.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * Fetches the privacy-consent config shown by the launcher.
 */
public class UserGuideConfigModel extends BaseHttpModel {

    private final TzCallback<ResponseData> callback;

    public UserGuideConfigModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_CONFIG2;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String msg) {
        callback.onFail(0, msg);
    }
}
