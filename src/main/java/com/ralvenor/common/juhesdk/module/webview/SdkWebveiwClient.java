/*
 * Forwards page start, page finish and main-frame load errors of one WebView to its
 * SdkWebCallback, after the default WebViewClient handling of each event.
 */
package com.ralvenor.common.juhesdk.module.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps SDK pages inside the WebView and reports their start, finish and main-frame errors.
 */
public class SdkWebveiwClient extends WebViewClient {

    private final Activity activity;
    private final SdkWebCallback callback;

    public SdkWebveiwClient(Activity activity, SdkWebCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.loadStart(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // A page that finishes loading while its activity is closing is not reported, so the
        // callback does not run for a screen that is going away.
        if (!activity.isFinishing()) {
            callback.loadFinish();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors in images, scripts and other sub-resources are ignored; only a failure of the
        // page itself is reported.
        if (request.isForMainFrame()) {
            // getDescription returns a CharSequence, which is turned into a String here.
            callback.loadError(String.valueOf(error.getDescription()));
        }
    }
}
