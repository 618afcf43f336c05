package com.ralvenor.common.base.view;

import com.ralvenor.common.base.http.ResponseData;

/**
 * A screen that shows a presenter's result for one task.
 */
public interface IView {

    void onPresentSuccess(int taskId, ResponseData responseData);

    void onPresentError(int taskId, String msg);
}
