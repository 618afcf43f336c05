/*
 * Collects the entered name and ID number, plus the stored user ID and token, into a request
 * parameter map. It hands that map to a real-name model, passing this presenter as the model's
 * callback target, and relays the model's success or failure to the attached view. Results are
 * dropped while no view is attached.
 */
package com.ralvenor.common.juhesdk.module.login.presenter;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.presenter.IPresenter;
import com.ralvenor.common.base.view.IView;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.model.RealNameModel;

import java.util.HashMap;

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

    /**
     * The user ID and token are read from Global when this is called, so they match whatever
     * session is current when the user submits.
     */
    public void realNameAuth(String name,String idNum){
        HashMap<String, String> params = new HashMap<>();
        params.put("real_name",name);
        params.put("id_card",idNum);
        params.put("user_id", Global.getInstance().getUserID());
        params.put("token", Global.getInstance().getToken());
        RealNameModel realNameModel = new RealNameModel(params, this);
        realNameModel.executeTask();
    }

    @Override
    public void onModelSuccess(ResponseData responseData) {
        if(isViewAttached()){
            view.onPresentSuccess(0,responseData);
        }
    }

    @Override
    public void onModelFail(String msg) {
        if(isViewAttached()){
            view.onPresentError(0,msg);
        }
    }
}
