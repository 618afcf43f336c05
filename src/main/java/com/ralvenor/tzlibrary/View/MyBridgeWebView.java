/*
 * A jsbridge BridgeWebView whose setup runs only when a listener is set.
 * setiMyBridgeWebViewListener stores the listener, then configures the settings, installs a
 * CustomWebViewClient and registers the submitFromWeb handler. Data the page sends to
 * submitFromWeb goes to the listener's DataListener. The constructors only keep the context, which
 * the web view client receives later.
 */
package com.ralvenor.tzlibrary.View;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebSettings;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.ralvenor.tzlibrary.webview.CustomWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class MyBridgeWebView extends BridgeWebView {

    private Map<String, String> map = new HashMap<>();
    private IMyBridgeWebViewListener iMyBridgeWebViewListener;
    private Context context;


    public MyBridgeWebView(Context context) {
        super(context);
        // The context is kept for the CustomWebViewClient built in initWebViewSettings.
        this.context = context;
    }

    public MyBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyBridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

    }


    //初始化UI
    private void initUI() {
        // Settings run first, and the client built there gets the listener the setter stored just
        // before calling initUI.
        initWebViewSettings();
        // 设置默认的handler
        setDefaultHandler(new DefaultHandler());

        //绑定自己定义的关注接口
        registerHandler("submitFromWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Forwards the page's raw string as is; the CallBackFunction is not called here.
                iMyBridgeWebViewListener.DataListener(data);
            }
        });


    }

    //页面接口监听
    public void setiMyBridgeWebViewListener(IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        this.iMyBridgeWebViewListener = iMyBridgeWebViewListener;
        // Each call rebuilds the settings, the web view client and the submitFromWeb handler
        // around the listener passed in.
        initUI();
    }


    public void setErrorStatus(boolean isLoadError) {
    }


    public void initWebViewSettings() {

        // The client captures this view and the listener current at this moment; a listener set
        // later reaches a client only by running this method again.
        setWebViewClient(new CustomWebViewClient(context, this, iMyBridgeWebViewListener));

        WebSettings webSettings = getSettings();
        //允许执行javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //启动DOM储存技术
        webSettings.setDomStorageEnabled(true);
        //是否运行JS打开网页
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        // The API level guards keep each call off platform versions that lack the method, for
        // example setMixedContentMode needs LOLLIPOP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 不显示webview缩放按钮
            webSettings.setDisplayZoomControls(false);
        }
        // 允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许无需用户手势自动播放媒体
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);

        // Fixes text scaling at 100 percent, so the system font size setting does not resize page
        // text.
        webSettings.setTextZoom(100);

        /*
         * 设置缓存模式
         * LOAD_CACHE_ONLY 不使用网络，只读取本地缓存数据
         * LOAD_DEFAULT根据cache-control决定是否从网络上取数据
         * LOAD_NO_CACHE 不使用缓存，只从网络获取数据
         * LOAD_CACHE_ELSE_NETWORK  只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
         * */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


    }


    private synchronized void Logger(String url) {
        Log.i("TZ", url);
    }


    public void stopMusic() {
    }

    public void resumeMusic() {

    }


}
