/*
 * Posts a parameter map to the WJX endpoint under the SDK base URL and relays the outcome to a
 * single TzCallback, which both page openers provide.
 */
package com.ralvenor.common.juhesdk.module.common.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.utils.SDKUtils;

import java.util.HashMap;

public class WjxModel extends BaseHttpModel {
    /**
     * May be null; each relay method checks it before calling.
     */
    TzCallback<ResponseData> callback;
    public WjxModel(HashMap<String, String> paramMap, TzCallback<ResponseData> callback) {
        super(paramMap, null);
        this.callback = callback;
    }

    @Override
    public void onTaskSuccess(ResponseData data) {
        if (callback!=null) callback.onSuccess(data);
    }

    @Override
    public void onTaskFail(String error) {
        // Failures carry only text, so onFail is given result code 0 alongside the error message.
        if (callback!=null) callback.onFail(0,error);
    }

    @Override
    public String getRequestUrl() {
        // The base URL is resolved on every call from the SDK's application context, not from a
        // Context passed in by the openers.
        return SDKUtils.getSDKURL(GameSdk.getInstance().getAppContext()) + TZApiUrl.SDK_WJX;
    }
}
