/*
 * Points the base HTTP model at the SDK real-name endpoint; the parameters and the presenter to
 * notify come from its caller, such as RealNameAuthPresenter.
 */
package com.ralvenor.common.channel.module.login.model;

import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

/**
 * 实名认证model
 */
public class RealNameModel extends BaseHttpModel {
    public RealNameModel(HashMap<String, String> params, IPresenter presenter) {
        super(params, presenter);
    }

    @Override
    public String getRequestUrl() {
        return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_REAL_AUTH;
    }
}
