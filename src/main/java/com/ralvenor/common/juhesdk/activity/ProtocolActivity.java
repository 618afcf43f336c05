/*
 * Shows a web page full screen, with a title and a back control, for the URL and title passed as
 * the "url" and "title" Intent extras. onCreate sets up the window and finds the views, then
 * initWebView configures the WebView, its clients, a script bridge and listeners before loading
 * the URL. Page script can close the screen through the bridge object named "android". Downloads
 * are handed to whichever app can view the URL. The back key steps back through page history
 * before leaving the activity.
 */
package com.ralvenor.common.juhesdk.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvenor.common.juhesdk.module.webview.SdkWebCallback;
import com.ralvenor.common.juhesdk.module.webview.SdkWebChromeClient;
import com.ralvenor.common.juhesdk.module.webview.SdkWebveiwClient;
import com.ralvenor.common.juhesdk.utils.AndroidBug5497Workaround;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.common.juhesdk.ReflectionUtil;
import com.ralvenor.common.utils.LayoutUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 协议展示界面
 */
public class ProtocolActivity extends Activity {
    /**
     * Both mUrl and title come from Intent extras in onCreate and are null when the extra is
     * absent.
     */
    private String mUrl;
    private String title;
    private WebView webview;
    private TextView titleView;
    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView below; calling it after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The same visibility value is applied again in onWindowFocusChanged on every focus
        // change.
        getWindow().getDecorView().setSystemUiVisibility(visibility);
        ActionBar mActionBar = getActionBar();
        if (mActionBar != null) {
            mActionBar.hide();
        }
        //适配刘海屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(params);
        }
        mUrl = getIntent().getStringExtra("url");
        LogUtils.d("mUrl:" + mUrl);
        title = getIntent().getStringExtra("title");
        LogUtils.d("title:" + title);
        getIntent().getBooleanExtra("hidetitle", false);
        // Layout and view ids come from LayoutUtil using name and type strings rather than R
        // fields. The findViewById calls that follow depend on setContentView having run first.
        int layoutId = LayoutUtil.getIdByName("protocol_activity", "layout", ProtocolActivity.this);
        setContentView(layoutId);
        int backLayoutId = LayoutUtil.getIdByName("protocol_activity_back_layout", "id", ProtocolActivity.this);
        backView = findViewById(backLayoutId);
        int titleId = LayoutUtil.getIdByName("protocol_activity_title", "id", ProtocolActivity.this);
        titleView = findViewById(titleId);
        int webviewId = LayoutUtil.getIdByName("protocol_activity_webview", "id", ProtocolActivity.this);
        webview = findViewById(webviewId);

        titleView.setText(title);//标题设置
        //解决输入框弹出键盘,输入框被遮挡的问题
        AndroidBug5497Workaround.assistActivity(this);

        //监听返回按钮
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocolActivity.this.finish();
            }
        });

        // Must come after the views are found, because initWebView uses webview.
        initWebView();
    }

    /**
     * Clients and settings are applied before loadUrl near the end, so the first page load already
     * uses them.
     */
    private void initWebView() {
        //创建webview客户端
        SdkWebveiwClient mWebClient = new SdkWebveiwClient(this, loadCallback);
        // The chrome client is a shared instance from getInstance that is re-initialized with this
        // activity and callback. The web view client is created fresh for each activity.
        SdkWebChromeClient mWebChromeClient = SdkWebChromeClient.getInstance();
        SdkWebChromeClient.getInstance().init(this, loadCallback);
        webview.setWebViewClient(mWebClient);
        webview.setWebChromeClient(mWebChromeClient);
        webview.setInitialScale(0);
        webview.setBackgroundColor(0);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.requestFocusFromTouch();
        webview.requestFocus();
        webview.setFocusable(true);
        WebSettings settings = webview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setNeedInitialFocus(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        // These setters are called through ReflectionUtil, so a method missing at the running API
        // level is skipped and null is returned, with no exception.
        ReflectionUtil.invoke(settings, "setPluginsEnabled", new Object[]{true});//设置插件支持
        settings.setBuiltInZoomControls(false);//设置内置的缩放控件.
        settings.setSupportZoom(true);//设置是否支持缩放
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//设置布局
        settings.setJavaScriptEnabled(true);//设置是否允许执行js脚本

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setAllowFileAccess(true);//允许加载本地文件html  file协议
        settings.setTextZoom(100);
        // Removing these named interfaces keeps them from being exposed to page script.
        webview.removeJavascriptInterface("searchBoxJavaBridge_");
        webview.removeJavascriptInterface("accessibility");
        webview.removeJavascriptInterface("accessibilityTraversal");

        ReflectionUtil.invoke(settings, "setDomStorageEnabled", new Object[]{true});// 打开本地缓存提供JS调用

        ReflectionUtil.invoke(settings, "setDatabaseEnabled", new Object[]{true});
        ReflectionUtil.invoke(settings, "setDatabasePath", new Object[]{getDataBasePath()});

        // 8 * 1024 * 1024L is 8388608 bytes. The L makes it a long, boxed as a Long, to suit a
        // long parameter. Only the name and argument count are checked when matching.
        ReflectionUtil.invoke(settings, "setAppCacheMaxSize", new Object[]{8 * 1024 * 1024L});
        ReflectionUtil.invoke(settings, "setAppCacheEnabled", new Object[]{true});
        ReflectionUtil.invoke(settings, "setAppCachePath", new Object[]{getAppCachePath()});
        // When the view gains focus, the private mDefaultScale field is set to 1.0 by reflection.
        // Any failure, such as the field not existing, is silently ignored.
        webview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    try {
                        Field field = WebView.class.getDeclaredField("mDefaultScale");
                        field.setAccessible(true);
                        field.setFloat(v,1.0f);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Where these calls set an option already set above, the later value is the one applied
        // last. For example, built-in zoom controls are set false above and true here.
        WebSettings webSetting = webview.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 支持DomStorage
        webSetting.setDomStorageEnabled(true);
        // 支持JavaScript执行window.open()
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        //隐藏缩放控件
        webSetting.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSetting.setMediaPlaybackRequiresUserGesture(false);//允许自动播放媒体
        webSetting.setAllowFileAccess(true);//设置可以访问文件
        webSetting.setBuiltInZoomControls(true);//设置支持缩放
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);

        //根据标题设定文字大小
        if (title.contains("中国联通")) {
            webSetting.setTextZoom(50);
        } else {
            webSetting.setTextZoom(100);
        }

        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page script reaches JsObj as window.android; calling android.close() finishes this
        // activity.
        webview.addJavascriptInterface(new JsObj(), "android");

        // A download is not saved by the WebView. Its URL is opened with ACTION_VIEW, and if no
        // app can handle it the error is only logged.
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                System.out.println("SDKNoticeDialog收到web下载请求，url：" + url);
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e.getMessage());
                }
            }
        };
        webview.setDownloadListener(downloadListener);

        LogUtils.w("SDKNoticeDialog mUrl：" + mUrl);
        webview.loadUrl(mUrl);
        // On key-down, BACK goes back in page history and consumes the event while history exists.
        // Otherwise false is returned so the activity handles back normally.
        webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
                        webview.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final int visibility = 5894;

    /**
     * Passed to both the web view client and the chrome client; every handler here is empty, so
     * load events cause no action.
     */
    private SdkWebCallback loadCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
        }

        @Override
        public void loading(int newProgress) {
        }

        @Override
        public void loadFinish() {
        }

        @Override
        public void loadError(String msg) {
        }
    };

    public class JsObj {
        @JavascriptInterface
        public void logOut() {
        }

        @JavascriptInterface
        public void close() {
            ProtocolActivity.this.finish();
        }
    }

    /**
     * Switches the web view to a software layer when the given canvas is hardware-accelerated, and
     * leaves it as is otherwise.
     */
    private void disableGPU(Canvas canvas) {
        if (canvas.isHardwareAccelerated()) {
            webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 指定数据库存放路径
     */
    private String getDataBasePath() {
        // getDir creates the app-private "database" directory under the application context if it
        // does not exist yet.
        return webview.getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    /**
     * 指定缓存存放路径
     */
    private String getAppCachePath() {
        return webview.getContext().getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Recursively deletes files and folders last modified more than numDays days ago and returns
     * how many deletions succeeded. Subfolders are cleared before their own deletion is tried,
     * because deleting a folder that still has entries fails and is not counted. With numDays 7,
     * the cutoff is now minus 604800000 ms, so a file from 8 days ago is deleted. The int times
     * long product is long, so it does not overflow. A null or non-directory argument returns 0,
     * and an exception stops the walk but keeps the count so far.
     */
    private static int clearCacheFolder(File dir, int numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children == null || children.length == 0) {
                return 0;
            }
            try {
                long now = new Date().getTime();
                for (File child : children) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < now - numDays * DateUtils.DAY_IN_MILLIS) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Applies the visibility value again each time window focus changes, matching the value set in
     * onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getWindow().getDecorView().setSystemUiVisibility(visibility);
    }
}
