/*
 * Posts role info and douyinyun data through the shared TZHttpManager. Each method adds the app
 * and channel ids from SDKDataConfig and Global's user id and token to the caller's map. It then
 * joins SDKUtils.getSDKURL with a TZApiUrl path, so Global should already hold the logged-in
 * user's values.
 */
package com.ralvenor.common.juhesdk.base.http.api;

import android.content.Context;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.base.http.api.TZHttpManager;
import com.ralvenor.common.base.http.client.TZHttpClient;
import com.ralvenor.common.juhesdk.module.Global;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.SDKUtils;

import java.util.HashMap;

public class TzJhHttpManager {

    /**
     * Class initialization runs once, on the first getInstance call, so only one instance is ever
     * built.
     */
    private static class LazyHolder {//单例
        private static final TzJhHttpManager INSTANCE = new TzJhHttpManager();

    }

    private TzJhHttpManager() {
    }

    public static TzJhHttpManager getInstance() {
        return TzJhHttpManager.LazyHolder.INSTANCE;
    }

    /**
     * 上传角色信息接口-新
     */
    public void uploadRoleInfo(final Context mContext, final HashMap<String, String> mHashMap, final TZHttpClient.OpenCallBack callBack) {
        // The caller's map is changed in place, and any keys it already has with these names are
        // overwritten.
        mHashMap.put("app_id", SDKDataConfig.getTzAppid(mContext));
        mHashMap.put("channel_id", SDKDataConfig.getTzChannelid(mContext));
        mHashMap.put("user_id", Global.getInstance().getUserID());
        mHashMap.put("token", Global.getInstance().getToken());
        mHashMap.put("uuid", DeviceUtils.getUUID(mContext));

        TZHttpManager.getInstance().postRequest(mContext, SDKUtils.getSDKURL(mContext) + TZApiUrl.SDK_ROLE_INFO,
                mHashMap,callBack);
    }

    /**
     * 上抖音云数据
     */
    public void uploadDouyinyunInfo(final Context mContext, final HashMap<String, String> mHashMap, final TZHttpClient.OpenCallBack callBack) {
        // Here the app id goes out as game_id, and both ids also become path segments of the URL.
        String gameId=SDKDataConfig.getTzAppid(mContext);
        String channelId=SDKDataConfig.getTzChannelid(mContext);
        mHashMap.put("channel_id", channelId);
        mHashMap.put("game_id", gameId);
        mHashMap.put("user_id", Global.getInstance().getUserID());
        mHashMap.put("token", Global.getInstance().getToken());
        // With base B, app id 12 and channel 3, the URL is B/sdk/ext/douyinyun/active/12/3.
        TZHttpManager.getInstance().postRequest(mContext,
                String.format("%s%s/%s/%s", SDKUtils.getSDKURL(mContext), TZApiUrl.SDK_DOUYINYUN_INFO,gameId,channelId),
                mHashMap, callBack);
    }
}
