/*
 * A WebView that configures itself in every constructor and intercepts link loads for three
 * external-app URL schemes. Those URLs go to the system as ACTION_VIEW intents, and other URLs
 * fall through to default handling. Each intercepted URL is first logged through
 * IMyWebViewListener. If no app can open it, a message goes to the listener's ToastListener. Back
 * key presses walk the page history before the default key handling runs.
 */
package com.ralvenor.tzlibrary.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebView extends WebView {

    /**
     * Must be set before the first link load, because shouldOverrideUrlLoading calls it for every
     * URL.
     */
    private IMyWebViewListener listener;
    private Context context;

    public void setListener(IMyWebViewListener listener) {
        this.listener = listener;
    }

    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            listener.LogListener("js返回：MyWebView-------" + url);
            // The first scheme opens in an external app, then clearHistory leaves canGoBack false,
            // so a later Back press goes to the default key handling.
            if (url.startsWith("weixin://wap/pay?")) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    clearHistory();
                } catch (ActivityNotFoundException e) {
                    e.getMessage();
                    listener.ToastListener("未检测到微信");
                }
                // Returning true marks the URL as handled, whether or not an app was found, so the
                // WebView never tries to load it itself.
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    clearHistory();
                    // This branch also empties the cache and loads a blank page after handing the
                    // URL off, so the view no longer shows the page that linked out.
                    clearCache(true);
                    loadUrl("about:blank");
                } catch (Exception e) {
                    listener.ToastListener("未检测到支付宝");
                }
                return true;
            } else if (url.startsWith("mqqwpa:")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    listener.ToastListener("未检测到QQ");
                }
                return true;
            }
            // Any other URL gets WebViewClient's default behaviour, which lets the WebView load it
            // normally.
            return super.shouldOverrideUrlLoading(view, url);//默认执行
        }
    };


    public MyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // All three constructors run initUI, so the client and settings are in place before any
        // page can load.
        this.initUI();
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initUI();
    }

    public MyWebView(Context context) {
        super(context);
        this.context = context;
        this.initUI();
    }

    private void initUI() {
        this.initWebViewSettings();
        this.setInitialScale(1);//表示用于规定缩放比率
        this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    public void initWebViewSettings() {

        this.setBackgroundColor(this.getResources().getColor(android.R.color.white));
        this.setWebViewClient(client);
        this.setClickable(true);
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false leaves every touch to the WebView's own handling, so scrolling
                // and taps still work.
                return false;
            }
        });


        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setBuiltInZoomControls(true); // 设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setTextZoom(100);

    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page and consumes the event only while history exists;
        // otherwise the key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.canGoBack()) {
            this.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
