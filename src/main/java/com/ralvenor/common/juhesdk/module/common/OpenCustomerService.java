/*
 * Opens the customer-service page from the server's reply. The caller's JSON supplies sdk_params
 * and an optional ext, which are posted through WjxModel together with the stored user ID and
 * token. On success, the reply's act_param.H5Url gets platform, user and app query parameters and
 * opens in WebViewActivity or ProtocolActivity when method is webview, picked by the portrait
 * flag. Any other method hands the URL to an external ACTION_VIEW handler. The page opens from the
 * callback, not from gotoWebView itself, and a failed request only shows its message as a toast.
 */
package com.ralvenor.common.juhesdk.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.activity.ProtocolActivity;
import com.ralvenor.common.juhesdk.activity.WebViewActivity;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.common.model.WjxModel;
import com.ralvenor.platform.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 打开客服
 */
public class OpenCustomerService {

    /**
     * Builds a fresh instance on every call; the class has no fields, so instances share no state.
     */
    public static OpenCustomerService getInstance() {
        return new OpenCustomerService();
    }

    public void gotoWebView(Context context, String jsonStr) throws JSONException {
        // Malformed jsonStr throws JSONException to the caller before any request is built;
        // missing keys read as empty strings.
        JSONObject jsonData = new JSONObject(jsonStr);
        String sdk_params = jsonData.optString("sdk_params", "");
        String ext = jsonData.optString("ext", "");
        // Without sdk_params no request is sent and nothing is shown.
        if (TextUtils.isEmpty(sdk_params)) {
            return;
        }
        HashMap<String, String> reqData = new HashMap<>();
        reqData.put("user_id", Global.getInstance().getUserID());
        reqData.put("user_token", Global.getInstance().getToken());
        reqData.put("param", sdk_params);
        // ext is added only when non-empty, so the server gets no ext key rather than an empty
        // one.
        if (!TextUtils.isEmpty(ext)) {
            reqData.put("ext", ext);
        }

        WjxModel wjxModel = new WjxModel(reqData, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData response) {
                try {
                    // A reply body that is not a JSON object throws here, and the catch below only
                    // prints the stack trace.
                    JSONObject jsonData = new JSONObject(response.getData());
                    JSONObject act_param = jsonData.optJSONObject("act_param");
                    if (act_param == null) {
                        return;
                    }
                    String url = act_param.optString("H5Url");
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }

                    // appendQueryParameter encodes each value and keeps any existing query, so a
                    // URL ending in ?a=1 gains
                    // &platform=android&user_token=...&user_id=...&channel_id=...&app_id=... after
                    // it.
                    Uri.Builder builder = Uri.parse(url).buildUpon();
                    builder.appendQueryParameter("platform", "android");
                    builder.appendQueryParameter("user_token", Global.getInstance().getToken());
                    builder.appendQueryParameter("user_id", Global.getInstance().getUserID());
                    builder.appendQueryParameter("channel_id", SDKDataConfig.getTzChannelid(context));
                    builder.appendQueryParameter("app_id", SDKDataConfig.getTzAppid(context));

                    String finalUrl = builder.toString();
                    Intent intent;
                    String method = jsonData.optString("method", "");
                    // A reply without portrait counts as 1 and uses WebViewActivity. Any other
                    // value, such as 0, selects ProtocolActivity with the hidetitle extra set.
                    int isportrait = jsonData.optInt("portrait", 1);
                    if (method.equals("webview")) {
                        if (isportrait == 1) {
                            intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("m_url", finalUrl);
                        } else {
                            intent = new Intent(context, ProtocolActivity.class);
                            intent.putExtra("url", finalUrl);
                            intent.putExtra("title", "客服");
                            intent.putExtra("hidetitle", true);
                        }
                        context.startActivity(intent);
                    } else {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The external viewer receives H5Url as the server sent it, without the
                        // query parameters added to finalUrl.
                        intent.setData(Uri.parse(act_param.optString("H5Url")));
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int resultCode, String errorMsg) {
                // resultCode is not used; only the message reaches the user.
                ToastUtils.showToast(context, errorMsg, true);
            }
        });
        wjxModel.executeTask();
    }
}
