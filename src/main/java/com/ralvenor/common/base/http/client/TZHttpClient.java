/*
 * Sends the SDK's HTTP requests through one shared OkHttp client whose connect and read timeouts
 * are 10 seconds each. post and get queue a call and report through OpenCallBack, while syncPost
 * runs the same form post on the calling thread and returns the answer. buildPost turns the params
 * into a form body plus optional headers. enqueue maps the outcome: a network error gives status
 * -1, a non-2xx reply gives its HTTP code, and a 2xx body is turned into a ResponseData by
 * BaseHttpUtils.responseData.
 */
package com.ralvenor.common.base.http.client;

import android.content.Context;

import com.ralvenor.common.base.http.BaseHttpUtils;
import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.utils.LogUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the SDK's form posts and reads the {status, msg, data, sdk} answer. Async results arrive
 * on OkHttp's thread.
 */
public class TZHttpClient {

    /**
     * At most one of these two methods is called per request, and only when a callback was given.
     */
    public interface OpenCallBack {
        void onSuccess(ResponseData responseData);

        void onFail(int status, String msg);
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private TZHttpClient() {
    }

    public static TZHttpClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * params must not be null, since buildPost iterates it; headers may be null.
     */
    public void post(String url, Map<String, String> params, Map<String, String> headers, final OpenCallBack callBack) {
        enqueue(buildPost(url, params, headers), callBack);
    }

    /**
     * Blocks the calling thread until the reply comes or a timeout ends it. A 503 reply, for
     * example, returns status 503 with a message naming that code and empty data and sdk. An
     * IOException, a timeout included, returns -1 with the exception's message.
     */
    public ResponseData syncPost(String url, Map<String, String> params, Map<String, String> headers) {
        try (Response response = client.newCall(buildPost(url, params, headers)).execute()) {
            if (!response.isSuccessful()) {
                return new ResponseData(response.code(), "访问服务器出错: " + response.code(), "", "");
            }
            return BaseHttpUtils.responseData(response.body().string());
        } catch (IOException e) {
            return new ResponseData(-1, String.valueOf(e.getMessage()), "", "");
        }
    }

    /**
     * GET with the params as query; callBack may be null when nobody reads the answer.
     */
    public void get(Context context, String url, Map<String, String> params, final OpenCallBack callBack) {
        // HttpUrl.parse returns null for text that is not an http or https URL, so nothing is sent
        // and the caller gets -1.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            if (callBack != null) callBack.onFail(-1, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Each entry becomes an encoded query parameter, appended after any query the url already
        // has.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        enqueue(new Request.Builder().url(builder.build()).build(), callBack);
    }

    private Request buildPost(String url, Map<String, String> params, Map<String, String> headers) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field.
            body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value of the same name, so each key gives one header
                // line.
                request.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return request.build();
    }

    private void enqueue(Request request, final OpenCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("http fail " + call.request().url() + " : " + e.getMessage());
                if (callBack != null) callBack.onFail(-1, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response is closed on every branch, including when there is no callback,
                // which releases its connection.
                try (Response r = response) {
                    if (callBack == null) return;
                    if (!r.isSuccessful()) {
                        callBack.onFail(r.code(), "访问服务器出错: " + r.code());
                        return;
                    }
                    callBack.onSuccess(BaseHttpUtils.responseData(r.body().string()));
                }
            }
        });
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so the single client is built
     * once and only when first needed.
     */
    private static class LazyHolder {
        private static final TZHttpClient INSTANCE = new TZHttpClient();
    }
}
