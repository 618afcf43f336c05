/*
 * Static helpers for the SDK's HTTP layer. One parses a JSON response body into a ResponseData.
 * Two build strings from parameter maps, one as a query string and one as a signing string. The
 * last fills a request map with the device and app fields every request carries, taking them from
 * SDKDataConfig, DeviceUtils and NetWorkUtils. TZHttpManager calls addCommonParams before it
 * posts.
 */
package com.ralvenor.common.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.base.config.SDKDataConfig;
import com.ralvenor.common.utils.DeviceUtils;
import com.ralvenor.common.utils.NetWorkUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHttpUtils {

    public static ResponseData responseData(String body) {
        // Default result when the body is empty, null or not valid JSON: status 0 and empty msg,
        // data and sdk strings.
        ResponseData responseData = new ResponseData(0, "", "", "");
        if (TextUtils.isEmpty(body)) {
            return responseData;
        }
        try {
            JSONObject jsonObject = new JSONObject(body);
            int status = 0;
            String msg = "";
            String data = "";
            String sdk = "";

            // isNull is true for both a missing key and a JSON null, so either one leaves that
            // field at its default instead of storing the text "null".
            if (!jsonObject.isNull("status")) {
                status = jsonObject.optInt("status");
            }
            if (!jsonObject.isNull("msg")) {
                msg = jsonObject.optString("msg");
            }
            if (!jsonObject.isNull("data")) {
                // optString returns a nested object or array as its JSON text, so callers get data
                // and sdk as strings to parse again.
                data = jsonObject.optString("data");
            }
            if (!jsonObject.isNull("sdk")) {
                sdk = jsonObject.optString("sdk");
            }
            responseData = new ResponseData(status, msg, data, sdk);
        } catch (JSONException e) {
            // A parse failure is only printed, and the zero-status default above is returned.
            e.printStackTrace();
        }
        return responseData;

    }

    /**
     * Joins the entries as key=value pairs separated by &, in the map's iteration order, with keys
     * and values appended as they are. For example, {a=1, b=2} gives "a=1&b=2", and an empty map
     * gives "".
     */
    public static String getRequestParamsToString(Map<String, String> params) {
        Set<Map.Entry<String, String>> set = params.entrySet();
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            stringBuilder.append(next.getKey());
            stringBuilder.append("=");
            stringBuilder.append(next.getValue());
            // Appends & only when another entry follows, so the string never ends with a
            // separator.
            if (iterator.hasNext()) {
                stringBuilder.append("&");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Builds the timestamp followed directly by four fixed pairs in a fixed order, with no
     * separator after the timestamp. For example, 100 with app_id "7" and the rest "x" gives
     * "100app_id=7&channel_id=x&app_sign=x&app_name=x". A missing key is appended as the text
     * "null".
     */
    public static String getCertSignString(long timestamp, Map<String, String> params) {
        String appId = params.get("app_id");
        String channelId = params.get("channel_id");
        String appSign = params.get("app_sign");
        String appName = params.get("app_name");
        StringBuilder builder = new StringBuilder();
        builder.append(timestamp)
                .append("app_id=").append(appId)
                .append("&channel_id=").append(channelId)
                .append("&app_sign=").append(appSign)
                .append("&app_name=").append(appName);

        return builder.toString();
    }

    /**
     * Writes the common fields into the caller's map and returns that same map, so the caller's
     * map is changed too. Keys already in the map are overwritten.
     */
    public static HashMap<String, String> addCommonParams(Context context, HashMap<String, String> params) throws IOException {
        // game_id and app_id both carry the configured app ID; uuid and imei both carry
        // DeviceUtils.getUUID.
        params.put("game_id", SDKDataConfig.getTzAppid(context));
        params.put("app_id", SDKDataConfig.getTzAppid(context));
        params.put("channel_id", SDKDataConfig.getTzChannelid(context));
        params.put("uuid", DeviceUtils.getUUID(context));
        params.put("imei", DeviceUtils.getUUID(context));
        params.put("platform", "android");
        params.put("phone_model", DeviceUtils.getModel());
        params.put("phone_ver", DeviceUtils.getOSversion());
        params.put("sys_ver", DeviceUtils.getOSversion());
        params.put("ad_id", "");
        params.put("system", "");
        // The network type number from NetWorkUtils.getAPNType is sent as its string form.
        params.put("network", NetWorkUtils.getAPNType(context) + "");
        params.put("pro_code", SDKDataConfig.getProCode(context));
        return params;
    }
}
