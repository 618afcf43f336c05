/*
 * Applies the server's init reply to the Global singleton, then reports the outcome to the
 * listener. The whole reply string is stored first. After that, the channel_info and switch_config
 * objects, when present, are read key by key into individual Global setters. Keys that are missing
 * or JSON null leave the earlier Global value in place. The listener gets onSuccess only after
 * both sections are applied, and onFail with code 0 if the reply or either section is not a JSON
 * object.
 */
package com.ralvenor.common.juhesdk.module.init;

import com.ralvenor.common.base.http.ResponseData;
import com.ralvenor.common.callback.TzCallback;
import com.ralvenor.common.juhesdk.module.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitHandler {
    public static void handleInitRsp(ResponseData initRsp, final TzCallback<String> listener) {
        // Stored before parsing, so the raw string is kept even when the parse below fails and
        // onFail is called.
        Global.getInstance().setAllConfig(initRsp.getData());
        JSONObject json_data;
        try {
            json_data = new JSONObject(initRsp.getData());
            // isNull is true both for a missing key and for an explicit null, so either skips the
            // section. A present value that is not an object makes getJSONObject throw into the
            // catch.
            if (!json_data.isNull("channel_info")) setChannelInfo(json_data.getJSONObject("channel_info"));
            // Runs after setChannelInfo, so a bad switch_config reports failure while the channel
            // values already written stay in Global.
            if (!json_data.isNull("switch_config")) setSwitchConfig(json_data.getJSONObject("switch_config"));
        } catch (JSONException e) {
            listener.onFail(0,e.getMessage());
            return;
        }

        listener.onSuccess("ralvenor sdk init success");
    }

    private static void setChannelInfo(JSONObject channel_info) {
        // Every line follows one rule: a missing or null key leaves Global unchanged, and a
        // present key is converted by optString or optInt. A value optInt cannot convert stores 0,
        // e.g. accpwd_reg given as "yes", while "1" becomes 1.
        if (!channel_info.isNull("child_agreement_url")) Global.getInstance().setChild_agreement_url(channel_info.optString("child_agreement_url"));
        if (!channel_info.isNull("privacy_agreement_url")) Global.getInstance().setPrivacy_agreement_url(channel_info.optString("privacy_agreement_url"));
        if (!channel_info.isNull("register_agreement_url")) Global.getInstance().setRegister_agreement_url(channel_info.optString("register_agreement_url"));
        if (!channel_info.isNull("kf_detail")) Global.getInstance().setKf_detail(channel_info.optString("kf_detail"));
        if (!channel_info.isNull("accpwd_reg")) Global.getInstance().setAccpwd_reg(channel_info.optInt("accpwd_reg"));
        if (!channel_info.isNull("accpwd_status")) Global.getInstance().setAccpwd_status(channel_info.optInt("accpwd_status"));
        if (!channel_info.isNull("show_wx")) Global.getInstance().setShow_wx(channel_info.optInt("show_wx"));
        if (!channel_info.isNull("agreement_status")) Global.getInstance().setAgreement_status(channel_info.optInt("agreement_status"));
        if (!channel_info.isNull("show_agreement")) Global.getInstance().setShow_agreement(channel_info.optInt("show_agreement"));
        if (!channel_info.isNull("xfq_open")) Global.getInstance().setXfq_open(channel_info.optInt("xfq_open"));
        if (!channel_info.isNull("xfq_zydz")) Global.getInstance().setXfq_zydz(channel_info.optString("xfq_zydz"));
        if (!channel_info.isNull("links")) {
            // optJSONArray yields null when links holds something other than an array, and that
            // null is passed on to setLinks.
            JSONArray array = channel_info.optJSONArray("links");
            Global.getInstance().setLinks(array);
        }
        // Only game_ext.config is kept, serialized back to a JSON string. A game_ext that is not
        // an object, or that has no config object, changes nothing.
        if (!channel_info.isNull("game_ext")) {
            JSONObject jsonObjectGameExt = channel_info.optJSONObject("game_ext");
            if (jsonObjectGameExt != null) {
                JSONObject jsonObjectGameConfig = jsonObjectGameExt.optJSONObject("config");
                if (jsonObjectGameConfig != null) Global.getInstance().setYxConfig(jsonObjectGameConfig.toString());
            }
        }

        if (!channel_info.isNull("zfdz")) Global.getInstance().setPayUrl(channel_info.optString("zfdz"));
        if (!channel_info.isNull("yhzx_dz")) Global.getInstance().setUserCenter(channel_info.optString("yhzx_dz"));
        if (!channel_info.isNull("xfq_kf")) Global.getInstance().setXfq_kf(channel_info.optInt("xfq_kf"));
        if (!channel_info.isNull("xfq_lb")) Global.getInstance().setXfq_lb(channel_info.optInt("xfq_lb"));
        if (!channel_info.isNull("xfq_zh")) Global.getInstance().setXfq_zh(channel_info.optInt("xfq_zh"));
        if (!channel_info.isNull("xfq_zx")) Global.getInstance().setXfq_zx(channel_info.optInt("xfq_zx"));
        // The fallback 1 applies only when pri_rule is present but not numeric, such as "on",
        // because the isNull guard stops missing or null keys before this call.
        if (!channel_info.isNull("pri_rule")) Global.getInstance().setViewStatus(channel_info.optInt("pri_rule", 1));
        // As with pri_rule, this fallback and the one for must_update apply only to present,
        // non-numeric values. A fallback of 0 gives the same result as plain optInt.
        if (!channel_info.isNull("auto_login_ms")) Global.getInstance().setAutoTime(channel_info.optInt("auto_login_ms", 0));

        if (!channel_info.isNull("must_update")) Global.getInstance().setMustUpdate(channel_info.optInt("must_update",0));
        if (!channel_info.isNull("must_update_msg")) Global.getInstance().setMustUpdateMsg(channel_info.optString("must_update_msg"));
        if (!channel_info.isNull("must_update_url")) Global.getInstance().setMustUpdateUrl(channel_info.optString("must_update_url"));
    }

    private static void setSwitchConfig(JSONObject switch_config) {
        // The real_auth key feeds setPreventionAddiction, so the setter name does not match the
        // key; the same missing-or-null skip applies.
        if (!switch_config.isNull("real_auth")) Global.getInstance().setPreventionAddiction(switch_config.optInt("real_auth"));
        if (!switch_config.isNull("real_auth_msg")) Global.getInstance().setReal_auth_msg(switch_config.optString("real_auth_msg"));
        if (!switch_config.isNull("android_fast_login")) Global.getInstance().setAndroid_fast_login(switch_config.optInt("android_fast_login"));
    }
}
