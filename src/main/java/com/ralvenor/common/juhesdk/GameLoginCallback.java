/*
 * Handles the reply to the aggregate login request that GameSdk.jhLogin sends. On success it
 * stores the returned user ID and token on both GameSdk and Global and passes the response to
 * JuheLoginManager to fetch user info. It then reports a result JSON with code "0". On failure it
 * either shows a real-name reminder dialog or passes the failure to the game listener, and then
 * reports code "-1".
 */
package com.ralvenor.common.juhesdk;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.juhesdk.module.login.JuheLoginManager;
import com.ralvenor.common.juhesdk.module.login.RealNameDialog;

import org.json.JSONException;
import org.json.JSONObject;

class GameLoginCallback implements TzCallback<ResponseData> {

    final GameSdk gameSdk;

    GameLoginCallback(GameSdk gameSdk) {
        this.gameSdk = gameSdk;
    }

    @Override
    public void onSuccess(ResponseData object) {
        TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_LOGIN_SUCCESS, "");
        try {
            JSONObject loginObj = new JSONObject(object.getData());
            // optLong and optString do not throw here: a missing user_id becomes 0 and a missing
            // token becomes "", so Global then receives "0" and "".
            GameSdk.getInstance().setUserID(loginObj.optLong("user_id"));
            GameSdk.getInstance().setToken(loginObj.optString("token"));
            // Reads back through gameSdk after writing through getInstance(); jhLogin passes in
            // the singleton built by LazyHolder, so both refer to the same object.
            Global.getInstance().setUserID(String.valueOf(gameSdk.getUserID()));
            Global.getInstance().setToken(gameSdk.getToken());
            JuheLoginManager.getInstance().getUserInfo(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs even when the data failed to parse above, so a success is still reported with the
        // raw data although no user ID or token was stored.
        JSONObject js = new JSONObject();
        try {
            js.put("code", "0");
            js.put("data", object.getData());
            js.put("msg", object.getMsg());
            gameSdk.reportLoginResult(js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(int status, String msg) {
        TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_LOGIN_FAIL, "");
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.optInt("status");
            // -3007 is the one status that opens RealNameDialog with the parsed body; in this
            // branch the game listener is not told about the failure.
            if (code == -3007) {
                RealNameDialog realNameDialog = new RealNameDialog(GameSdk.getInstance().getActivity());
                realNameDialog.showAddictionRemindLayout(jsonObject);
                realNameDialog.show();
            } else {
                gameSdk.getTzGameGlobalListener().onLoginResult(0, msg);
            }
        } catch (JSONException e) {
            // A msg that is not JSON still reaches the listener as a failure (code 0) with the raw
            // text.
            gameSdk.getTzGameGlobalListener().onLoginResult(0, msg);
        }

        JSONObject js = new JSONObject();
        try {
            // msg is parsed again on its own here; if it is not JSON, no result is reported and
            // only the stack trace is printed.
            JSONObject object = new JSONObject(msg);
            js.put("code", "-1");
            js.put("data", object.optString("data"));
            js.put("msg", object.optString("msg"));
            gameSdk.reportLoginResult(js.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
