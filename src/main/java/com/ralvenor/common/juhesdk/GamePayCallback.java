/*
 * Handles the platform's reply to an order-creation request for a payment. A created order is
 * logged and its data is passed to the channel's own pay, using the activity given at
 * construction. A failure either shows the server message as a toast or reports a failed payment
 * to the game listener and logs it.
 */
package com.ralvenor.common.juhesdk;

import android.app.Activity;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.base.config.LogAction;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePayCallback implements TzCallback<ResponseData> {
    final GameSdk gameSdk;
    final Activity activity;

    public GamePayCallback(GameSdk gameSdk, Activity activity) {
        this.gameSdk = gameSdk;
        this.activity = activity;
    }


    @Override
    public void onSuccess(ResponseData object) {
        LogUtils.d("平台下单成功");
        TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_PAY_SUCCESS, "");
        TZHttpManager.getInstance().sdkLog(GameSdk.getInstance().getAppContext(), LogAction.JH_CHANNEL_PAY, "");
        // The channel comes from GameSdk.applicationOnCreate; the order data string is what it
        // receives as payInfo.
        gameSdk.getChannel().pay(activity, object.getData());
    }

    @Override
    public void onFail(int status, String msg) {
        LogUtils.e("平台下单失败：" + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            int code = jsonObject.optInt("status");
            String payAddiction = jsonObject.optString("msg");
            //status为-2012时代表充值受限
            if (code == -2012) {
                // In this branch the game listener is not called and no JH_PAY_FAIL event is
                // logged; the player only sees the toast.
                ToastUtils.showToast(activity, payAddiction, true);

            } else {
                gameSdk.getTzGameGlobalListener().onPayResult(0, msg);
                TZHttpManager.getInstance().sdkLog(gameSdk.getAppContext(), LogAction.JH_PAY_FAIL, "");
            }
        } catch (JSONException e) {
            // When msg is not JSON, the listener receives the parse exception's message instead of
            // msg.
            gameSdk.getTzGameGlobalListener().onPayResult(0, e.getMessage());
            TZHttpManager.getInstance().sdkLog(gameSdk.getAppContext(), LogAction.JH_PAY_FAIL, "");
        }
    }
}
