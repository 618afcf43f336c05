package com.ralvenor.common.utils;

import android.content.Context;

import com.ralvenor.common.api.ChannelApi;
import com.ralvenor.common.base.config.SDKBaseConstant;

/**
 * Finds the channel named by Platform in tzsdk/SDKMulti_config.
 */
public class ChannelUtils {

    /**
     * The channel class's getInstance(), or null when the key is missing or the class is wrong.
     */
    public static ChannelApi getChannelApi(Context context) {
        String className = SDKUtils.getAssetsProperty(context, SDKBaseConstant.MULTI_CONFIG_FILE, SDKBaseConstant.Platform);
        try {
            Object channel = Class.forName(className).getMethod("getInstance").invoke(null);
            return (ChannelApi) channel;
        } catch (Exception e) {
            LogUtils.e("channel class error: " + className + " " + e);
            return null;
        }
    }
}
