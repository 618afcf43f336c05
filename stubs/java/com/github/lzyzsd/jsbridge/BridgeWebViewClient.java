// Stand-in for the JsBridge web view client: picks up the messages the page sends through
// "yy://return/_fetchQueue/<url-encoded JSON array>" navigations, hands each one to the handler
// registered on the BridgeWebView and sends answers back to the page's WebViewJavascriptBridge.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Unlike JsBridge's client, this stub injects no WebViewJavascriptBridge.js when a page finishes.
 * Incoming messages that carry a responseId are handed to handlers like any other message instead
 * of being matched to native callbacks.
 */
public class BridgeWebViewClient extends WebViewClient {

    private static final String BRIDGE_SCHEME = "yy://";
    private static final String FETCH_QUEUE_URL = "yy://return/_fetchQueue/";

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(BRIDGE_SCHEME)) {
            if (url.startsWith(FETCH_QUEUE_URL)) {
                dispatchMessages(view, url.substring(FETCH_QUEUE_URL.length()));
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private void dispatchMessages(WebView view, String encodedMessages) {
        JSONArray messages;
        try {
            messages = new JSONArray(URLDecoder.decode(encodedMessages, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException | IllegalArgumentException e) {
            // A malformed queue carries no message that could be delivered.
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message == null) {
                continue;
            }
            String handlerName = message.isNull("handlerName") ? null : message.optString("handlerName");
            BridgeHandler handler = webView.findHandler(handlerName);
            if (handler == null) {
                continue;
            }
            handler.handler(dataText(message.opt("data")), callbackFor(view, message));
        }
    }

    /**
     * String data is passed as is; any other value is passed as its JSON text.
     */
    private static String dataText(Object data) {
        if (data == null || data == JSONObject.NULL) {
            return null;
        }
        if (data instanceof String) {
            return (String) data;
        }
        if (data instanceof Number) {
            try {
                return JSONObject.numberToString((Number) data);
            } catch (JSONException e) {
                return data.toString();
            }
        }
        return data.toString();
    }

    private static CallBackFunction callbackFor(final WebView view, JSONObject message) {
        if (message.isNull("callbackId")) {
            // The page expects no answer.
            return new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            };
        }
        final Object callbackId = message.opt("callbackId");
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                JSONObject response = new JSONObject();
                try {
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                } catch (JSONException e) {
                    return;
                }
                view.loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(response.toString()) + ");");
            }
        };
    }
}
