/*
 * Reads and writes SDK settings in the SDKBaseConstant.TZ_PREFS preferences file through the
 * inherited SharePrefController helpers, with the key names kept as public static strings.
 */
package com.ralvenor.common.channel;

import android.content.Context;

import com.ralvenor.common.base.config.SDKBaseConstant;
import com.ralvenor.common.juhesdk.utils.SharePrefController;

//SDK参数配置
public class GameSDKDataConfig extends SharePrefController {
    public static String TZ_ACCOUNT_LIST = "TZ_ACCOUNT_LIST";
    //是否同意隐私协议
    public static String IS_AGREEMENT = "IS_AGREEMENT";
    public static String AGREEMENT_TIME = "AGREEMENT_TIME";
    public static String IS_AUTO_LOGIN = "IS_AUTO_LOGIN";

    /**
     * Returns an empty string when no account list has been saved yet.
     */
    public static String getAccountList(Context context){
        return getStringData(SDKBaseConstant.TZ_PREFS,context,TZ_ACCOUNT_LIST,"");
    }

    public static void setAccountList(Context context, String data) {
        putStringData(SDKBaseConstant.TZ_PREFS,context,TZ_ACCOUNT_LIST,data);
    }

}
