/*
 * Sends HTTP requests through one shared OkHttpClient with 30-second timeouts and delivers the
 * results on the main thread. httpGet and httpPost build a Request and pass it to doRequest.
 * doRequest calls onBefore on the caller's thread, queues the call, interprets the response on
 * OkHttp's thread, and posts results through uiSuccess, uiFailure and uiResponse. Each of those
 * runs one callback method followed by onAfter. httpUpLoadFile takes a separate path that reads a
 * status, code and content response shape. ResultCallback records its generic type argument at
 * construction, and doRequest uses that type to parse the result field with Gson.
 */
package com.ralvenor.platform.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.ralvenor.platform.dialog.ProgressDialog;
import com.ralvenor.platform.utils.ToastUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: okhttp管理类：根据返回状态码直接处理数据
 */
public class OkHttpMananger {

    private static final String TAG = OkHttpMananger.class.getSimpleName();

    /**
     * This is the content type for String bodies in httpPost.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient client;
    private Handler uiHandler;
    private Gson gson;
    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile OkHttpMananger mInstance;

    /**
     * The client, Gson and Handler are created once and shared by all requests. The Handler is
     * bound to the main looper.
     */
    private OkHttpMananger() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * @return OkHttp 管理类实例
     * @Description: 单例 OkHttp 管理类
     */
    public static OkHttpMananger getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (mInstance == null) {
            synchronized (OkHttpMananger.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpMananger();
                }
            }
        }
        return mInstance;
    }

    /**
     * @param url      url
     * @param callback 响应回调
     * @Description: get 请求
     */
    public static void httpGet(String url, ResultCallback callback) {
        // An unparseable url makes Request.Builder.url throw on the caller's thread, before
        // onBefore runs.
        Request request = new Request.Builder()
                .url(url)
                .build();
        doRequest(request, callback);
    }

    /**
     * @param request  请求
     * @param callback 响应回调
     * @Description: 请求服务器数据
     */
    private static void doRequest(final Request request, final ResultCallback callback) {
        // onBefore runs synchronously on the calling thread before the call is queued. By default
        // it shows a ProgressDialog.
        if (callback != null) callback.onBefore();
        getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Known IOException messages are replaced with user-facing text, and all others
                // pass through unchanged. The "after 30000ms" case matches the 30-second timeouts,
                // because 30 × 1000 ms = 30000 ms. A null or empty message is passed on as it is.
                String message = e.getMessage();
                if (!TextUtils.isEmpty(message)) {
                    if (message.contains("No address associated with hostname")) {
                        message = "网络异常,请检查网络!";
                    } else if (message.contains("after 30000ms")) {
                        message = "网络异常,连接超时！";
                    } else if (message.contains("Failed to connect")) {
                        message = "网络连接失败！";
                    }
                }
                uiFailure(callback, message);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // With no callback the response is closed unread.
                if (callback == null) {
                    response.close();
                    return;
                }
                // Only status 200 counts as a reply. For example, a 204 goes to the else branch
                // and reports "访问服务器出错: 204".
                if (response.code() == 200) {
                    try {
                        // With isHaveResult false the body is closed unread. The caller gets success
                        // with an empty JSONObject and no onResponse.
                        if (!callback.isHaveResult) { // 判断结果是否需要解析
                            response.close();
                            uiSuccess(callback, true, "", new JSONObject());
                            return;
                        }
                        // ResponseBody.string reads the whole body and closes it.
                        String body = response.body().string();
                        Log.d(TAG, "doRequest onResponse body = " + body);
                        // A body that is not a JSON object makes the constructor throw. The catch
                        // below turns that into onFailure.
                        JSONObject jsonObject = new JSONObject(body);
                        // 直接返回进行响应解析时判断
                        if (!callback.isResultRule) {
                            uiSuccess(callback, true, "", jsonObject);
                            return;
                        }
                        // The rule format expects IsSuccess, Description and result. uiSuccess is
                        // posted first and uiResponse or uiFailure second. Both go to the same
                        // main-thread Handler, so onSuccess runs before the other, and onAfter
                        // runs after each of them.
                        boolean isSuccess = jsonObject.optBoolean("IsSuccess", false);
                        String description = jsonObject.optString("Description", "");
                        uiSuccess(callback, isSuccess, description, jsonObject);

                        if (isSuccess) {
                            // A JSONObject type receives the result object directly, or null when
                            // result is missing or is not an object. Any other type is parsed by
                            // Gson from the text of result, and a missing result becomes an empty
                            // string.
                            if (callback.type == JSONObject.class) {
                                uiResponse(callback, jsonObject.optJSONObject("result"));
                            } else {
                                // 解析result为实体
                                Object object = getInstance().gson.fromJson(jsonObject.optString("result", ""), callback.type);
                                uiResponse(callback, object);
                            }
                        } else {
                            uiFailure(callback, description);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If Gson throws here, uiSuccess has already been posted, so the caller
                        // sees onSuccess followed by onFailure.
                        uiFailure(callback, e.getMessage());
                    }
                } else {
                    // The body is closed unread for any status other than 200.
                    response.close();
                    uiFailure(callback, "访问服务器出错: " + response.code());
                }
            }
        });
    }

    /**
     * @param callBack 响应对象
     * @param success  是否响应成功
     * @param message  响应信息
     * @Description: 切换主线程返回响应对象
     */
    private static void uiSuccess(final ResultCallback callBack, final boolean success, final String message, final JSONObject jsonObject) {
        // Callbacks always run on the main thread. The null check covers requests made without a
        // callback.
        getInstance().uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(success, message, jsonObject);
                    callBack.onAfter();
                }
            }
        });
    }

    /**
     * @param callBack 响应对象
     * @param error    响应信息
     * @Description: 切换主线程返回响应对象
     */
    private static void uiFailure(final ResultCallback callBack, final String error) {
        getInstance().uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(error);
                    callBack.onAfter();
                }
            }
        });
    }

    /**
     * @param callBack 响应对象
     * @param response 解析结果
     * @Description: 切换主线程返回响应对象
     */
    private static void uiResponse(final ResultCallback callBack, final Object response) {
        getInstance().uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onResponse(response);
                    callBack.onAfter();
                }
            }
        });
    }

    /**
     * @param url             url
     * @param requestBodyPost 请求参数
     * @param callback        响应回调
     * @Description: 请求服务器数据
     */
    public static void httpPost(String url, Object requestBodyPost, ResultCallback callback) {
        // A String becomes a JSON body. Any other object is cast to RequestBody, and a mismatched
        // type throws on the caller's thread before onBefore.
        RequestBody requestBody;
        if (requestBodyPost instanceof String) {
            requestBody = RequestBody.create(JSON, (String) requestBodyPost);
            Log.d(TAG, "httpPost requestBodyPost = " + requestBodyPost);
        } else {
            requestBody = (RequestBody) requestBodyPost;
        }
        Request request = new Request.Builder().url(url).post(requestBody).build();
        doRequest(request, callback);
    }

    /**
     * @param request 请求
     * @param url     请求url
     * @Description: 将请求转为 log 形式
     */
    private static String setRequestLog(Request request, String url) {
        // This builds a JSON object from the encoded form fields plus the url. A repeated field
        // name keeps only its last value, and a body that is not a form contributes only the url.
        JSONObject jsonObject = new JSONObject();
        try {
            if (request.body() instanceof FormBody) {
                FormBody body = ((FormBody) request.body());
                for (int i = 0; i < body.size(); i++) {
                    jsonObject.put(body.encodedName(i), body.encodedValue(i));
                }
            }
            jsonObject.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @param requestUrl 请求地址url
     * @param body       请求体body
     * @param callback   请求回调
     * @Description: 文件上传
     */
    public static void httpUpLoadFile(String requestUrl, RequestBody body, final ResultCallback callback) {
        // onBefore is called without a null check, so this method needs a non-null callback.
        callback.onBefore();
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        Call call = getInstance().client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                uiFailure(callback, "上传失败！");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The upload reply uses status for success, code as the description, and content
                // as the uploaded path. When status is false, only onSuccess is posted, with no
                // onFailure.
                if (response.code() == 200) {
                    try {
                        String body = response.body().string();
                        Log.d(TAG, "httpUpLoadFile onResponse body = " + body);
                        JSONObject jsonObject = new JSONObject(body);
                        boolean isSuccess = jsonObject.optBoolean("status", false);
                        String code = jsonObject.optString("code", "");
                        uiSuccess(callback, isSuccess, code, jsonObject);
                        if (isSuccess) {
                            String content = jsonObject.optString("content", "");
                            // For example, {"status":true,"content":""} produces onSuccess and
                            // then onFailure("上传失败！").
                            if (TextUtils.isEmpty(content)) { // 上传成功但是上传资源路径为空也判定为上传失败
                                uiFailure(callback, "上传失败！");
                            } else {
                                ToastUtils.showSafely("上传成功！");
                                uiResponse(callback, content);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiFailure(callback, "上传失败！");
                    }
                } else {
                    response.close();
                    uiFailure(callback, "上传失败！");
                }
            }
        });
    }

    /**
     * @param <T> 临时占位类型 T 在解析返回数据时直接实例化为指定对象
     * @Description: 请求响应回调 T  泛型占位
     */
    public static abstract class ResultCallback<T> {
        /**
         * This is captured once in the constructor and read by doRequest to choose how result is
         * parsed.
         */
        public Type type;
        /**
         * onBefore creates a new dialog for each request, and onAfter closes it. onAfter can run
         * more than once per request, and close is guarded.
         */
        private ProgressDialog progressDialog;
        private boolean isShowLoading = true; // 默认显示请求等待弹窗
        private boolean isShowErrorToast = true; // 默认显示错误信息
        private String loadingMsg; // 显示请求等待提示消息
        /**
         * These two flags are set by setHaveResult and setResultRule and read directly by
         * doRequest.
         */
        private boolean isHaveResult = true; // 显示请求是否有Result结果
        private boolean isResultRule = true; // 显示请求返回参数有规范化(IsSuccess标识成功与否)

        public ResultCallback() {
            type = getSuperclassTypeParameter(getClass());
        }

        /**
         * @param isShow 类型为 false 则不显示(默认显示)
         * @Description: 设置是否显示请求等待弹窗
         */
        public void setShowLoading(boolean isShow) {
            isShowLoading = isShow;
        }

        public void setShowError(boolean isShow) {
            isShowErrorToast = isShow;
        }

        /**
         * @param msg 显示请求等待提示消息
         * @Description: 设置请求等待提示
         */
        public void setloadingMsg(String msg) {
            loadingMsg = msg;
        }

        /**
         * @param isHave false表示不解析返回结果,直接返回空的JSONObject; true处理Result
         * @Description: 返回结果是否需要处理Result
         */
        public void setHaveResult(boolean isHave) {
            isHaveResult = isHave;
        }

        /**
         * @param isRule false 直接返回接口请求结果，需要在请求回调里额外处理body; true 则表示结果格式进行打包处理
         * @Description: 返回结果是否有规范化对data body处理(IsSuccess)
         */
        public void setResultRule(boolean isRule) {
            isResultRule = isRule;
        }

        public void onBefore() {
            // A null loadingMsg leaves the layout's default text, because ProgressDialog applies
            // only a non-null message. If show fails to attach the dialog, the later close finds
            // no FragmentManager and does nothing.
            if (isShowLoading) {
                progressDialog = new ProgressDialog();
                progressDialog.setMessage(loadingMsg);
                progressDialog.show();
            }
        }

        public void onAfter() {
            if (progressDialog != null) {
                progressDialog.close();
            }
        }

        /**
         * 请求失败的
         *
         * @param error 错误信息
         */
        public void onFailure(String error) {

        }

        /**
         * 返回json处理结果
         *
         * @param isSuccess   结果是否成功
         * @param description 结果提示
         * @param jsonObject  请求的结果
         */
        public void onSuccess(boolean isSuccess, String description, JSONObject jsonObject) {

        }

        /**
         * 返回请求的结果并解析为实体（isSuccess为true的时候触发）
         *
         * @param o 请求的结果
         */
        public void onResponse(T o) {

        }

        /**
         * The generic type comes from the direct superclass of the concrete callback class. For
         * example, new ResultCallback<User>(){} yields User. A raw subclass yields String.class. A
         * class B extending A, where A extends ResultCallback<User>, also yields String.class,
         * because B's superclass A is a plain Class. canonicalize converts the type into Gson's
         * own Type implementations.
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                return String.class;
            }
            ParameterizedType parameterized = (ParameterizedType) superclass;
            return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
        }
    }
}
