// Stand-in for the one-key login result model: reads the code and token out of a result JSON.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {

    private final String code;
    private final String token;

    private TokenRet(String code, String token) {
        this.code = code;
        this.token = token;
    }

    /**
     * Parses {"code": ..., "token": ..., "msg": ...}; a missing or null field reads as null.
     * Throws when the text is not a JSON object.
     */
    public static TokenRet fromJson(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("null result");
        }
        JSONObject obj = new JSONObject(json);
        return new TokenRet(text(obj, "code"), text(obj, "token"));
    }

    private static String text(JSONObject obj, String name) {
        return obj.isNull(name) ? null : obj.optString(name);
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
