// Stand-in for the JsBridge web view: a WebView that keeps the handlers that page messages are
// dispatched to by BridgeWebViewClient.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private BridgeHandler defaultHandler;

    public BridgeWebView(Context context) {
        super(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /**
     * Returns the handler registered under the name, or the default handler (which may be null)
     * when there is none.
     */
    BridgeHandler findHandler(String handlerName) {
        BridgeHandler handler = handlerName == null ? null : handlers.get(handlerName);
        return handler != null ? handler : defaultHandler;
    }
}
