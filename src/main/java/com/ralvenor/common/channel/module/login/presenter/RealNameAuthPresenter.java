/*
 * Sends a real name and ID number for the logged-in user through RealNameModel and passes the
 * result to the attached view. Results are dropped when no view is attached.
 */
package com.ralvenor.common.channel.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.base.view.IView;
import com.ralvenor.common.channel.TGlobal;
import com.ralvenor.common.channel.module.login.model.RealNameModel;

import java.util.HashMap;

/**
 * 实名认证Presenter
 */
public class RealNameAuthPresenter implements IPresenter {

    private IView view;

    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    public void realNameAuth(String realName, String idCard) {
        HashMap<String, String> params = new HashMap<>();
        params.put("real_name", realName);
        params.put("id_card", idCard);
        // The user id and token come from TGlobal, so cacheLoginData must have run first.
        params.put("user_id", TGlobal.getInstance().getUserID());
        params.put("token", TGlobal.getInstance().getToken());
        new RealNameModel(params, this).executeTask();
    }


    @Override
    public void onModelSuccess(ResponseData responseData) {
        if (isViewAttached()) {
            // Only one request kind exists, so the task is always 0.
            view.onPresentSuccess(0, responseData);
        }
    }

    @Override
    public void onModelFail(String msg) {
        if (isViewAttached()) {
            view.onPresentError(0, msg);
        }
    }
}
