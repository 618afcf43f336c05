/*
 * Holds a single InitManager and starts the init request, passing the parsed result or the failure
 * code and message to the caller's callback.
 */
package com.ralvenor.common.channel.module.init;

import android.content.Context;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.module.init.model.InitModel;

import java.util.HashMap;

public class InitManager {

    public static InitManager getInstance() {
        // LazyHolder is loaded on the first call, so the instance is created then, once, with the
        // JVM's class initialization guarding against races.
        return InitManager.LazyHolder.INSTANCE;
    }

    private InitManager() {

    }

    public void init(Context context, HashMap<String, Object> configMap, final TzCallback<String> callback) {

        // The request goes out with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();

        InitModel initModel = new InitModel(params, new TzCallback<ResponseData>() {
            @Override
            public void onSuccess(ResponseData responseData) {
                InitHandler.handleInitRsp(responseData,callback);
            }

            @Override
            public void onFail(int code, String info) {
                callback.onFail(code,info);
            }
        });

        initModel.executeTask();

    }

    private static class LazyHolder {
        private static final InitManager INSTANCE = new InitManager();
    }


}
