/*
 * Applies the init response to the shared TGlobal settings and reports the result to the caller.
 * handleInitRsp stores the raw data string, parses it as JSON, then copies the optional
 * channel_info and switch_config sections field by field. A key is copied only when it is present
 * and not JSON null, so absent keys keep whatever TGlobal held before.
 */
package com.ralvenor.common.channel.module.init;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.channel.TGlobal;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler {

    public static void handleInitRsp(ResponseData responseData, TzCallback<String> callback) {

        // The raw string is saved before parsing, so it is kept even when parsing fails below.
        TGlobal.getInstance().setAllConfig(responseData.getData());
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseData.getData());
            if(!jsonObject.isNull("channel_info")){
                // getJSONObject throws if the key holds something other than an object, which
                // lands in the catch and fails init.
                setChannelInfo(jsonObject.getJSONObject("channel_info"));
            }
            if(!jsonObject.isNull("switch_config")){
                setSwitchConfig(jsonObject.getJSONObject("switch_config"));
            }
        } catch (JSONException e) {
            // Parse errors report code 0 with the exception message; returning here keeps
            // onSuccess from also being called, and fields copied before the error stay set.
            callback.onFail(0,e.getMessage());
            return;
        }
        callback.onSuccess("ralvenor sdk init success");

    }




    private static void setChannelInfo(JSONObject info) {
        TGlobal global = TGlobal.getInstance();

        if (!info.isNull("child_agreement_url")) {

            global.setChild_agreement_url(info.optString("child_agreement_url"));
        }

        if (!info.isNull("privacy_agreement_url")) {

            global.setPrivacy_agreement_url(info.optString("privacy_agreement_url"));
        }

        if (!info.isNull("register_agreement_url")) {

            global.setRegister_agreement_url(info.optString("register_agreement_url"));
        }

        if (!info.isNull("kf_detail")) {
            global.setKf_detail(info.optString("kf_detail"));
        }

        if (!info.isNull("accpwd_reg")) {

            // optInt yields 0 when the value is neither a number nor a numeric string.
            global.setAccpwd_reg(info.optInt("accpwd_reg"));
        }

        if (!info.isNull("accpwd_status")) {

            global.setAccpwd_status(info.optInt("accpwd_status"));
        }

        if (!info.isNull("show_wx")) {

            global.setShow_wx(info.optInt("show_wx"));
        }

        if (!info.isNull("agreement_status")) {

            global.setAgreement_status(info.optInt("agreement_status"));
        }

        if (!info.isNull("show_agreement")) {

            global.setShow_agreement(info.optInt("show_agreement"));
        }
        if (!info.isNull("xfq_open")) {

            global.setXfq_open(info.optInt("xfq_open"));
        }
        if (!info.isNull("xfq_zydz")) {

            global.setXfq_zydz(info.optString("xfq_zydz"));
        }

        if (!info.isNull("links")) {
            // optJSONArray gives null if links is not an array, and that null is passed on.
            global.setLinks(info.optJSONArray("links"));
        }

        // Only the nested config object of game_ext is kept, as a JSON string; if game_ext or
        // config is not an object, nothing is stored.
        if (!info.isNull("game_ext")) {
            JSONObject obj = info.optJSONObject("game_ext");
            if (obj != null) {
                JSONObject config = obj.optJSONObject("config");
                if (config != null) {
                    global.setYxConfig(config.toString());
                }
            }
        }

        if (!info.isNull("zfdz")) {
            global.setPayUrl(info.optString("zfdz"));
        }

        if (!info.isNull("yhzx_dz")) {
            global.setUserCenter(info.optString("yhzx_dz"));
        }

        if (!info.isNull("xfq_kf")) {
            global.setXfq_kf(info.optInt("xfq_kf"));
        }
        if (!info.isNull("xfq_lb")) {
            global.setXfq_lb(info.optInt("xfq_lb"));
        }
        if (!info.isNull("xfq_zh")) {
            global.setXfq_zh(info.optInt("xfq_zh"));
        }
        if (!info.isNull("xfq_zx")) {
            global.setXfq_zx(info.optInt("xfq_zx"));
        }

        if (!info.isNull("pri_rule")) {
            // The default 1 applies only when the value can't be read as an int, since null and
            // missing keys are skipped above.
            global.setViewStatus(info.optInt("pri_rule", 1));
        }

        if(!info.isNull("auto_login_ms")){
            global.setAutoTime(info.optInt("auto_login_ms", 0));
        }

    }


    private static void setSwitchConfig(JSONObject config) {
        TGlobal global = TGlobal.getInstance();
        if (!config.isNull("real_auth")) {
            // real_auth is stored through setPreventionAddiction.
            global.setPreventionAddiction(config.optInt("real_auth"));
        }

        if (!config.isNull("real_auth_msg")) {
            global.setReal_auth_msg(config.optString("real_auth_msg"));
        }
        if (!config.isNull("android_fast_login")) {
            global.setAndroid_fast_login(config.optInt("android_fast_login"));
        }
    }

}
