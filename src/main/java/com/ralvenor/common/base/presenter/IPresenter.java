package com.ralvenor.common.base.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.view.IView;

/**
 * Takes a model's result and hands it to the attached view.
 */
public interface IPresenter {

    void attachView(IView view);

    boolean isViewAttached();

    void onModelSuccess(ResponseData responseData);

    void onModelFail(String msg);
}
