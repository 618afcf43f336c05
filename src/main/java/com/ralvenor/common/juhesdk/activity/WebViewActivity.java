/*
 * Opens a full-window WebView on the URL from the m_url intent extra. One SdkWebCallback is wired
 * into both the page client and the shared chrome client. That callback only writes start, finish
 * and error to the log, and it ignores progress.
 */
package com.ralvenor.common.juhesdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.ralvenor.common.juhesdk.module.webview.SdkWebCallback;
import com.ralvenor.common.juhesdk.module.webview.SdkWebChromeClient;
import com.ralvenor.common.juhesdk.module.webview.SdkWebveiwClient;
import com.ralvenor.common.juhesdk.module.webview.WebViewBase;
import com.ralvenor.common.utils.LogUtils;

/**
 * Shows the page given in the "m_url" extra, such as customer service or a survey.
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android accepts window features only
        // before the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WebViewBase webView = new WebViewBase(this);
        setContentView(webView);
        SdkWebCallback callback = new SdkWebCallback() {
            @Override
            public void loadStart(String url) {
                LogUtils.d("web load start " + url);
            }

            @Override
            public void loadFinish() {
                LogUtils.d("web load finish");
            }

            @Override
            public void loadError(String message) {
                LogUtils.e("web load error " + message);
            }

            @Override
            public void loading(int progress) {
            }
        };
        webView.setWebViewClient(new SdkWebveiwClient(this, callback));
        // The chrome client is one shared instance, so init points its progress reports at this
        // page's callback and replaces any callback set by an earlier page.
        SdkWebChromeClient.getInstance().init(this, callback);
        webView.setWebChromeClient(SdkWebChromeClient.getInstance());
        webView.loadUrl(getIntent().getStringExtra("m_url"));
    }
}
