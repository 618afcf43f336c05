/*
 * Runs one payment for an order map. showPayDialog shows the goods name and price; the pay button
 * posts the whole order map to the server's SDK_PAY path, and the cancel button skips the server.
 * Every path ends in report, which wraps the message and the order's order_id as JSON. report then
 * passes that JSON, with a code, to the global listener held by TestGameSdk.
 */
package com.ralvenor.common.channel.module.pay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.api.TZApiUrl;
import com.ralvenor.common.base.model.BaseHttpModel;
import com.ralvenor.common.base.view.BaseDialog;
import com.ralvenor.common.channel.TestGameSdk;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channel's cashier: shows the order, pays it on the SDK server and reports the result to the
 * channel's listener (1 paid, 0 not paid or cancelled; the message is JSON with "msg").
 */
public class PayManager {

    private PayManager() {
    }

    public static PayManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void showPayDialog(Activity activity, final HashMap<String, String> order) {
        final BaseDialog dialog = new BaseDialog(activity);
        // Layout and view ids are looked up by name at run time, so the layout must define
        // pay_goods_name, pay_price, pay_bt and pay_cancel.
        View view = LayoutInflater.from(activity).inflate(LayoutUtil.getIdByName("tzsdk_pay_layout", "layout", activity), null);
        dialog.setContentView(view);
        // Back presses and outside taps cannot close the dialog, so it ends only through the two
        // buttons, and each button leads to a report.
        dialog.setCancelable(false);
        ((TextView) view.findViewById(LayoutUtil.getIdByName("pay_goods_name", "id", activity))).setText(order.get("goods_name"));
        ((TextView) view.findViewById(LayoutUtil.getIdByName("pay_price", "id", activity))).setText(order.get("price") + "元");
        view.findViewById(LayoutUtil.getIdByName("pay_bt", "id", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts, so its pay button cannot
                // start a second request.
                dialog.dismiss();
                pay(order);
            }
        });
        view.findViewById(LayoutUtil.getIdByName("pay_cancel", "id", activity)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                report(0, "支付已取消", order.get("order_id"));
            }
        });
        dialog.show();
    }

    private void pay(final HashMap<String, String> order) {
        // The order map itself is posted as the form fields, with no presenter; results come back
        // on the main thread.
        new BaseHttpModel(order, null) {
            @Override
            public String getRequestUrl() {
                return SDKUtils.getSDKURL(TZGamePlatform.getInstance().getAppContext()) + TZApiUrl.SDK_PAY;
            }

            @Override
            public void onTaskSuccess(ResponseData responseData) {
                // Only pay_status 1 counts as paid. Data of {"pay_status":2}, data without that
                // key, or data that is not a JSON object all report 0 with the server's msg.
                int payStatus = 0;
                try {
                    payStatus = new JSONObject(responseData.getData()).optInt("pay_status");
                } catch (JSONException e) {
                    // not an order answer: counts as not paid
                }
                report(payStatus == 1 ? 1 : 0, responseData.getMsg(), order.get("order_id"));
            }

            @Override
            public void onTaskFail(String msg) {
                // Transport errors, HTTP errors and non-200 server statuses all report 0 with
                // their message.
                report(0, msg, order.get("order_id"));
            }
        }.executeTask();
    }

    private void report(int code, String msg, String orderId) {
        // If msg or order_id is null, put drops that key, so the result JSON can lack it.
        JSONObject result = new JSONObject();
        try {
            result.put("msg", msg);
            result.put("order_id", orderId);
        } catch (JSONException e) {
            // both values are plain strings
        }
        // For a cancelled order A1, for example, the listener gets code 0 and a JSON text holding
        // msg and "order_id":"A1".
        TestGameSdk.getInstance().getCacheGlobalListener().onPayResult(code, result.toString());
    }

    private static class LazyHolder {
        private static final PayManager INSTANCE = new PayManager();
    }
}
