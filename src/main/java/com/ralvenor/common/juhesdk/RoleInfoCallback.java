/*
 * Receives the server's reply to a role-info upload. Only a status of 200 is logged, tagged with
 * the action given at construction; failures are ignored.
 */
package com.ralvenor.common.juhesdk;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.utils.LogUtils;

public class RoleInfoCallback implements TZHttpClient.OpenCallBack {
    final GameSdk gameSdk;
    final String action;

    public RoleInfoCallback(GameSdk gameSdk, String action) {
        this.gameSdk = gameSdk;
        this.action = action;
    }

    @Override
    public void onSuccess(ResponseData responseData) {
        // A delivered response with any other status is ignored, just like a failure.
        if (responseData.getStatus() == 200) {
            LogUtils.noDebug("[Platform] --->upLoadRoleInfo " + action + " success");
        }
    }

    @Override
    public void onFail(int status, String msg) {

    }
}
