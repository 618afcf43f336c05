/*
 * Reads the app's SDK settings from two places. The app ID, online state and default channel ID
 * come from string resources looked up by name. The UUID, OAID, token and privacy-consent flag
 * persist in the TZ_PREFS preferences file through the inherited SharePrefController helpers. The
 * channel ID can be replaced by a sub-package ID that the channel-reading libraries extract from
 * the installed package. TZHttpManager and BaseHttpUtils call these getters on every request, so
 * each request re-reads the resources and preferences.
 */
package com.ralvenor.common.base.config;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.hume.readapk.HumeSDK;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.ralvenor.common.utils.LayoutUtil;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.common.juhesdk.utils.SharePrefController;

public class SDKDataConfig extends SharePrefController {

    public static String TZ_UUID = "TZ_UUID";
    public static String TZ_OAID = "TZ_OAID";
    public static String TZ_YD_TOKEN = "TZ_YD_TOKEN";
    public static String IS_AGRREE_GUIDE = "IS_AGRREE_GUIDE";

    /**
     * 获取审核状态
     */
    public static String getTzOnLine(Context mContext) {
        // Resolves the resource ID by name at runtime, so the host app must define a string named
        // tz_app_online. getTzOnline below reads the same resource.
        return mContext.getResources().getString(LayoutUtil.getIdByName("tz_app_online", "string", mContext));
    }

    public static String getTzAppid(Context mContext) {
        return mContext.getResources().getString(LayoutUtil.getIdByName("tz_app_id", "string", mContext));
    }

    /**
     * Resolves the channel in order: a sub-package channel for the two named ad channels, then the
     * tz_channel_id string resource. For example, with "toutiao" and a HumeSDK channel of "abc",
     * the result is "abc". If HumeSDK returns empty or "bytedance_hume", the resource value is
     * returned instead.
     */
    public static String getTzChannelid(Context mContext) {
        String channalid = "";
        String adChannelName = MetadataHelper.getAdChannelName(mContext);
        if (adChannelName.equals("toutiao")) {
            //获取头条分包id
            String humeChannel = HumeSDK.getChannel(mContext);
            LogUtils.d("头条分包id:" + humeChannel);
            // "bytedance_hume" is treated like no channel, so that value falls through to the
            // configured ID.
            if (!TextUtils.isEmpty(humeChannel) && !"bytedance_hume".equals(humeChannel)) {
                channalid = humeChannel;
            }
        } else if (adChannelName.equals("guangdiantong")) {
            //获取广点通分包id
            String gdtChannel = ChannelReaderUtil.getChannel(mContext);
            LogUtils.d("广点通分包id:" + gdtChannel);
            channalid = gdtChannel;
        }
        // Covers every case where no sub-package ID was found: other ad channel names, an empty
        // library result, or the rejected placeholder value.
        if (TextUtils.isEmpty(channalid)) { //如果分包id为空，取配置的id
            return mContext.getResources().getString(LayoutUtil.getIdByName("tz_channel_id", "string", mContext));
        }
        return channalid;
    }

    /**
     * 获取审核状态
     */
    public static String getTzOnline(Context mContext) {
        return mContext.getResources().getString(LayoutUtil.getIdByName("tz_app_online", "string", mContext));
    }


    //SDKUUID
    public static String getTzUUID(Context mContext) {
        // Returns "" until setTzUUID has stored a value; each getter in this class passes the same
        // file name and its own key.
        return getStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_UUID, "");
    }

    public static void setTzUUID(Context mContext, String uuid) {
        putStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_UUID, uuid);
    }

    //设备Oaid
    public static String getOaid(Context mContext) {
        return getStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_OAID, "");
    }

    public static void setOaid(Context mContext, String oaid) {
        putStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_OAID, oaid);
    }

    //yd token
    public static void setYdToken(Context mContext, String ydToken) {
        putStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_YD_TOKEN, ydToken);
    }

    public static String getTzYdToken(Context mContext) {
        return getStringData(SDKBaseConstant.TZ_PREFS, mContext, TZ_YD_TOKEN, "");
    }

    //隐私弹窗回调
    public static boolean getIsAgrreeGuide(Context mContext) {
        // Defaults to false, so the consent flag counts as not agreed until setIsAgrreeGuide(true)
        // is called.
        return getBooleanData(SDKBaseConstant.TZ_PREFS, mContext, IS_AGRREE_GUIDE, false);
    }

    public static void setIsAgrreeGuide(Context mContext, boolean agree) {
        putBooleanData(SDKBaseConstant.TZ_PREFS, mContext, IS_AGRREE_GUIDE, agree);
    }

    /**
     * The inverse of getTzChannelid's second branch. Every ad channel except "guangdiantong" gets
     * the VasDolly channel as its pro code, and "guangdiantong" gets "". BaseHttpUtils sends this
     * value as pro_code.
     */
    public static String getProCode(Context mContext) {
        String adChannelName = MetadataHelper.getAdChannelName(mContext);
        String proCode = "";
        if (!adChannelName.equals("guangdiantong")) {
            proCode = ChannelReaderUtil.getChannel(mContext);
        }
        return proCode;
    }


}
