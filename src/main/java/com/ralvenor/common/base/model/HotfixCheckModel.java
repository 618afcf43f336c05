/*
 * Posts the given params to the SDK server address plus the SDK_HOTFIX_CHECK path and passes only
 * the answer's data text to the callback. No presenter is set, and both result methods are
 * overridden. The callback therefore gets its result on the main thread, and every failure arrives
 * with code 0.
 */
package com.ralvenor.common.base.model;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * Asks the server whether a newer aggregated-SDK plug-in is out; the callback gets the data text.
 */
public class HotfixCheckModel extends BaseHttpModel {

    private final TzCallback<String> callback;

    public HotfixCheckModel(HashMap<String, String> params, TzCallback<String> callback) {
        super(params, null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_HOTFIX_CHECK;
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData.getData());
    }

    @Override
    public void onTaskFail(String msg) {
        callback.onFail(0, msg);
    }
}
