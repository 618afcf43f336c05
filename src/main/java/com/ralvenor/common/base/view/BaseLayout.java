package com.ralvenor.common.base.view;

import android.content.Context;
import android.view.View;

/**
 * One page of an SDK dialog: init() builds its presenter, then puts its view into the dialog.
 */
public abstract class BaseLayout implements IView, View.OnClickListener {

    protected Context mCtx;

    public BaseLayout(Context ctx) {
        mCtx = ctx;
    }

    public void init() {
        initPresenter();
        initView();
    }

    protected abstract void initView();

    protected abstract void initPresenter();
}
