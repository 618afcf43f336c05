// Stand-in of the game's SDK server for local runs and tests. Not the real server: every answer
// is worked out here from the request and from the in-memory state of this stand-in.
package com.ralvenor.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One HTTP answer: status code, content type and body bytes. Also holds the small JSON helpers
 * the other classes use, because Android's org.json throws a checked JSONException from put.
 */
final class Reply {
    static final String JSON_TYPE = "application/json; charset=utf-8";
    static final String HTML_TYPE = "text/html; charset=utf-8";
    static final String TEXT_TYPE = "text/plain; charset=utf-8";

    final int httpCode;
    final String contentType;
    final byte[] body;

    private Reply(int httpCode, String contentType, byte[] body) {
        this.httpCode = httpCode;
        this.contentType = contentType;
        this.body = body;
    }

    /** An API answer {"status", "msg", "data"} sent with HTTP 200. */
    static Reply api(int status, String msg, JSONObject data) {
        return api(200, status, msg, data, null);
    }

    /** An API answer that also carries the top-level "sdk" text. */
    static Reply apiWithSdk(int status, String msg, JSONObject data, String sdk) {
        return api(200, status, msg, data, sdk);
    }

    /** An API answer with an explicit HTTP code; sdk is left out when null. */
    static Reply api(int httpCode, int status, String msg, JSONObject data, String sdk) {
        JSONObject root = obj(
                "status", status,
                "msg", msg == null ? "" : msg,
                "data", data == null ? new JSONObject() : data);
        if (sdk != null) {
            put(root, "sdk", sdk);
        }
        return new Reply(httpCode, JSON_TYPE, root.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply html(String html) {
        return new Reply(200, HTML_TYPE, html.getBytes(StandardCharsets.UTF_8));
    }

    static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    static Reply notFound() {
        return new Reply(404, TEXT_TYPE, "404 not found\n".getBytes(StandardCharsets.UTF_8));
    }

    static Reply serverError(String text) {
        return new Reply(500, TEXT_TYPE, (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Builds an object from key, value pairs, keeping their order. */
    static JSONObject obj(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        JSONObject object = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(object, String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return object;
    }

    /** Builds an object from a map, keeping the map's iteration order. */
    static JSONObject obj(Map<String, ?> map) {
        JSONObject object = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            put(object, entry.getKey(), entry.getValue());
        }
        return object;
    }

    static JSONArray array() {
        return new JSONArray();
    }

    static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalStateException("cannot put " + key, e);
        }
    }
}
