/*
 * Posts a payment request to the SDK pay endpoint with the parameters given at construction, and
 * hands the result to a caller-supplied TzCallback. The HTTP callback does not call it directly.
 * Instead it packs the outcome into a Message sent to the inherited mHandler: what 1 carries the
 * ResponseData and what 0 carries failure text. onTaskSuccess and onTaskFail forward to the
 * callback.
 */
package com.ralvenor.common.juhesdk.module.pay.model;

import android.content.Context;
import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.GameSdk;
import com.ralvenor.common.juhesdk.base.http.api.TZApiUrl;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JuhePayModel extends BaseHttpModel {

    private final TzCallback<ResponseData> callback;

    public JuhePayModel(HashMap<String, String> params, TzCallback<ResponseData> callback) {
        // The base class gets null as its second argument; results reach the caller through the
        // callback field.
        super(params, null);
        this.callback = callback;
    }

    @Override
    public String getRequestUrl() {
        Context ctx = GameSdk.getInstance().getAppContext();
        return SDKUtils.getSDKURL(ctx) + TZApiUrl.SDK_PAY;
    }

    @Override
    public void executeTask() {
        Context ctx = GameSdk.getInstance().getAppContext();

        TZHttpManager.getInstance().postRequest(ctx, getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                Message msg = Message.obtain();
                // Only status 200 counts as success. Any other status, for example 403 with msg
                // "denied", becomes the failure text {"status":403,"msg":"denied"}, and the code
                // falls back to the bare message if building that JSON throws.
                if (responseData.getStatus() == 200) {
                    msg.what = 1;
                    msg.obj = responseData;
                } else {
                    msg.what = 0;

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("status", responseData.getStatus());
                        jsonObject.put("msg", responseData.getMsg());

                        msg.obj = jsonObject.toString();
                    } catch (JSONException e) {
                        LogUtils.e(e.getMessage());
                        msg.obj = responseData.getMsg();
                    }

                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFail(int status, String errorMessage) {
                Message msg = Message.obtain();

                msg.what = 0;
                // A transport failure passes the raw string, not JSON, and drops status, so
                // failure text comes in two shapes.
                msg.obj = errorMessage;
                mHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void onTaskSuccess(ResponseData responseData) {
        callback.onSuccess(responseData);
    }

    @Override
    public void onTaskFail(String msg) {
        // Failures always reach the callback with code -1; the real status, when there was one,
        // appears only inside the message text.
        callback.onFail(-1, msg);
    }
}
