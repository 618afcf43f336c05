// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads request parameters: the URL query and an application/x-www-form-urlencoded body. A body
 * that is a JSON object is read too, each value taken as text. A later key replaces an earlier
 * one of the same name, so body values win over query values.
 */
final class Forms {

    private Forms() {
    }

    static Map<String, String> parse(String rawQuery, byte[] body, String contentType) {
        Map<String, String> params = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            parseUrlEncoded(rawQuery, params);
        }
        if (body != null && body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8);
            String type = contentType == null ? "" : contentType.toLowerCase();
            if (type.contains("json") || text.trim().startsWith("{")) {
                if (!parseJson(text, params)) {
                    parseUrlEncoded(text, params);
                }
            } else {
                parseUrlEncoded(text, params);
            }
        }
        return params;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            key = decode(key);
            if (!key.isEmpty()) {
                into.put(key, decode(value));
            }
        }
    }

    private static boolean parseJson(String text, Map<String, String> into) {
        try {
            JSONObject object = new JSONObject(text.trim());
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                into.put(key, object.isNull(key) ? "" : object.optString(key));
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Percent-decodes text; text that is not valid percent-encoding is kept as it came. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
