/*
 * Base of the SDK's request models: a subclass supplies the URL, and executeTask sends mParams
 * there through TZHttpManager. The reply is re-posted to the main looper, so onTaskSuccess and
 * onTaskFail always run on the main thread, whatever thread the request finished on. Subclasses
 * override these two methods to send results to their own callback instead of the presenter.
 */
package com.ralvenor.common.base.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * One SDK request. executeTask posts mParams to getRequestUrl(); the answer comes back on the main
 * thread through mHandler: what 1 carries the ResponseData of a status-200 answer, what 0 an
 * error text. By default results go to the presenter.
 */
public abstract class BaseHttpModel {

    protected HashMap<String, String> mParams;
    protected IPresenter mPresenter;

    /**
     * This handler is bound to the main looper explicitly, so a model can be created on any
     * thread; what 1 goes to onTaskSuccess and any other value to onTaskFail.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                onTaskSuccess((ResponseData) msg.obj);
            } else {
                onTaskFail((String) msg.obj);
            }
        }
    };

    public BaseHttpModel(HashMap<String, String> params, IPresenter presenter) {
        mParams = params;
        mPresenter = presenter;
    }

    public abstract String getRequestUrl();

    public void executeTask() {
        TZHttpManager.getInstance().postRequest(TZGamePlatform.getInstance().getAppContext(), getRequestUrl(), mParams, new TZHttpClient.OpenCallBack() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A reply that arrives but carries a server status other than 200, such as 401, is
                // still a failure and passes on only the server's msg.
                if (responseData.getStatus() == 200) {
                    mHandler.obtainMessage(1, responseData).sendToTarget();
                } else {
                    mHandler.obtainMessage(0, responseData.getMsg()).sendToTarget();
                }
            }

            @Override
            public void onFail(int status, String msg) {
                mHandler.obtainMessage(0, msg).sendToTarget();
            }
        });
    }

    /**
     * Does nothing when there is no presenter, as in the models built with null.
     */
    public void onTaskSuccess(ResponseData responseData) {
        if (mPresenter != null) {
            mPresenter.onModelSuccess(responseData);
        }
    }

    public void onTaskFail(String msg) {
        if (mPresenter != null) {
            mPresenter.onModelFail(msg);
        }
    }
}
