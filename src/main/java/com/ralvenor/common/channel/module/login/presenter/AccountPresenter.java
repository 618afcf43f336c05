/*
 * Builds login and registration requests for AccountModel and relays each result to the attached
 * view, tagged with the task that started it. Both requests send the same keys: sdk names the
 * operation, uid carries the account, token carries the password and ext is empty.
 */
package com.ralvenor.common.channel.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.base.view.IView;
import com.ralvenor.common.channel.module.login.model.AccountModel;

import java.util.HashMap;

/**
 * 账号注册登录Presenter
 */
public class AccountPresenter implements IPresenter {
    private IView view;
    /**
     * Holds -1 until the first request; only the latest task is kept, so a result is tagged with
     * whichever request started last.
     */
    private int currentTask = -1;

    public AccountPresenter() {

    }

    public void doLogin(String account, String password) {
        currentTask = Task.ACCOUNT_LOGIN.ordinal();
        HashMap<String, String> params = new HashMap<>();
        params.put("sdk", "account");
        params.put("uid", account);
        params.put("token", password);
        params.put("ext", "");
        new AccountModel(params, this).executeTask();
    }


    public void doRegister(String account, String password) {
        currentTask = Task.ACCOUNT_REG.ordinal();
        HashMap<String, String> params = new HashMap<>();

        params.put("sdk", "account_reg");
        params.put("uid", account);
        params.put("token", password);
        params.put("ext", "");
        new AccountModel(params, this).executeTask();
    }


    @Override
    public void attachView(IView view) {
        this.view = view;
    }

    @Override
    public boolean isViewAttached() {
        return view != null;
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        // Results that arrive with no view attached are dropped.
        if (isViewAttached()) {
            if (currentTask == Task.ACCOUNT_LOGIN.ordinal()) {
            } else if (currentTask == Task.ACCOUNT_REG.ordinal()) {
            }
            // The view receives the ordinal, 0 for login and 1 for registration.
            view.onPresentSuccess(currentTask, responseData);
        }
    }

    @Override
    public void onModelFail(String msg) {
        if (isViewAttached()) {
            view.onPresentError(currentTask, msg);
        }
    }

    public enum Task {
        ACCOUNT_LOGIN,
        ACCOUNT_REG,
    }
}
