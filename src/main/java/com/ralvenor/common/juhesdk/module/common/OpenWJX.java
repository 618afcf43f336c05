/*
 * Opens a questionnaire page by the same request-and-open flow as the customer-service opener. It
 * posts sdk_params with the stored user ID and token through WjxModel, then shows act_param.H5Url
 * in-app or hands it to an external viewer. Unlike that opener, it sends no ext value, appends no
 * query parameters, sets no hidetitle extra, and titles the ProtocolActivity page with
 * act_param.wjx_name. Reply-parsing errors are only logged, and request failures appear as a
 * toast.
 */
package com.ralvenor.common.juhesdk.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.common.model.WjxModel;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenWJX {
    /**
     * Returns a new instance on each call; nothing is shared between them.
     */
    public static OpenWJX getInstance() {
        return new OpenWJX();
    }

    public void gotoWebView(Context context, String jsonStr) throws JSONException {
        // Malformed jsonStr throws JSONException to the caller before any request is built.
        JSONObject jsonData = new JSONObject(jsonStr);
        String sdk_params = jsonData.optString("sdk_params", "");
        // Empty or missing sdk_params ends the call with no request.
        if (TextUtils.isEmpty(sdk_params)) {
            return;
        }
        HashMap<String, String> reqData = new HashMap<>();
        reqData.put("user_id", Global.getInstance().getUserID());
        reqData.put("user_token", Global.getInstance().getToken());
        reqData.put("param", sdk_params);

        WjxModel wjxModel = new WjxModel(reqData, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                try {
                    JSONObject jsonData = new JSONObject(response.getData());
                    JSONObject act_param = jsonData.optJSONObject("act_param");
                    if (act_param == null) {
                        return;
                    }
                    String url = act_param.optString("H5Url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    // The fallback title applies only when the key is absent.
                    String wjx_name = act_param.optString("wjx_name","问卷星");
                    Intent intent;
                    String method = jsonData.optString("method", "");
                    // Missing portrait counts as 1 and picks WebViewActivity; other values pick
                    // ProtocolActivity titled with wjx_name.
                    int isportrait = jsonData.optInt("portrait", 1);
                    if (method.equals("webview")) {
                        if (isportrait == 1) {
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("m_url", url);
                        } else {
                            intent = new Intent(context, ProtocolActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", wjx_name);
                        }
                        context.startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // Same string as url above, so both branches open the unmodified H5Url.
                        intent.setData(Uri.parse(act_param.optString("H5Url")));
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    // Only the message is logged; the user sees nothing when the reply cannot be
                    // parsed.
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onFail(int resultCode, String errorMsg) {
                ToastUtils.showToast(context, errorMsg, true);
            }
        });
        wjxModel.executeTask();
    }
}
