/*
 * Passes WebView load progress, from 0 to 100, to a callback held by one shared instance. init
 * replaces that callback, so only the page that called init last receives progress. Reports that
 * come before the first init are dropped.
 */
package com.ralvenor.common.juhesdk.module.webview;

import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Reports page load progress to the page's SdkWebCallback; init points it at the page shown now.
 */
public class SdkWebChromeClient extends WebChromeClient {

    private SdkWebCallback callback;

    private SdkWebChromeClient() {
    }

    public static SdkWebChromeClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void init(Context context, SdkWebCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.loading(newProgress);
        }
    }

    private static class LazyHolder {
        private static final SdkWebChromeClient INSTANCE = new SdkWebChromeClient();
    }
}
