/*
 * A WebView subclass that applies one fixed setup in every constructor: JavaScript on, HTTP cache
 * bypassed, text zoom pinned, and DOM storage, database and app cache pointed at app-private
 * folders. Setters that some API levels lack are called through ReflectionUtil. A flag read in
 * onDraw can push drawing onto a software layer, and a static helper empties the cache directory
 * and drops two WebView databases.
 */
package com.ralvenor.common.juhesdk.module.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralvenor.common.juhesdk.ReflectionUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

public class WebViewBase
  extends WebView
{
  private boolean isUseGPU = true;
  
  public WebViewBase(Context context)
  {
    super(context);
    // Only this constructor tags the view with the WebView class object; the two attribute-set
    // constructors call init without setting a tag.
    setTag(WebView.class);
    init();
  }
  
  private void init()
  {
    setInitialScale(0);
    setBackgroundColor(Color.WHITE);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false);
    requestFocusFromTouch();
    requestFocus();
    setFocusable(true);
    
    WebSettings webSettings = getSettings();
    webSettings.setDefaultTextEncodingName("utf-8");
    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    webSettings.setNeedInitialFocus(true);
    webSettings.setSaveFormData(false);
    webSettings.setSavePassword(false);
    // Called reflectively, like the storage setters below, so no direct reference to a setter that
    // later API levels removed is compiled in.
    ReflectionUtil.invoke(webSettings, "setPluginsEnabled", new Object[] {
      true });
    webSettings.setBuiltInZoomControls(false);
    webSettings.setSupportZoom(true);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    webSettings.setJavaScriptEnabled(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setAllowFileAccess(true);
    webSettings.setTextZoom(100);

    // Older Android versions add these three named interfaces to every WebView; removing them
    // keeps page script from reaching them.
    removeJavascriptInterface("searchBoxJavaBridge_");
    removeJavascriptInterface("accessibility");
    removeJavascriptInterface("accessibilityTraversal");

    // These setters may be missing on some API levels, so they are called by reflection
    ReflectionUtil.invoke(webSettings, "setDomStorageEnabled", new Object[] {
      true });
    ReflectionUtil.invoke(webSettings, "setDatabaseEnabled", new Object[] {
      true });
    ReflectionUtil.invoke(webSettings, "setDatabasePath", new Object[] {
      getDataBasePath() });
    // 8 * 1024 * 1024L is 8388608 bytes, and the L suffix makes the argument a long rather than an
    // int.
    ReflectionUtil.invoke(webSettings, "setAppCacheMaxSize", new Object[] {
      8 * 1024 * 1024L });
    ReflectionUtil.invoke(webSettings, "setAppCacheEnabled", new Object[] {
      true });
    String appCachePath = getAppCachePath();
    ReflectionUtil.invoke(webSettings, "setAppCachePath", new Object[] { appCachePath });
    // Each time the view gains focus, the private mDefaultScale field is forced to 1.0; any
    // reflection failure, such as the field not existing on this platform version, is ignored.
    setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
          try
          {
            Field defaultScale = WebView.class.getDeclaredField("mDefaultScale");
            defaultScale.setAccessible(true);
            defaultScale.setFloat(view, 1.0F);
          }
          catch (Exception ignored) {}
        }
      }
    });
  }
  
  /**
   * The layer switch happens here, just before each draw, because only the Canvas can tell whether
   * drawing is hardware-accelerated.
   */
  protected void onDraw(Canvas canvas)
  {
    if (!this.isUseGPU)
    {
      disableGPU(canvas);
    }
    super.onDraw(canvas);
  }
  
  /**
   * Only stores the flag; nothing changes until the next onDraw reads it.
   */
  public void setEnableHardwareAccelerated(boolean is)
  {
    if (this.isUseGPU != is) {
      this.isUseGPU = is;
    }
  }
  
  // Switches to a software layer when drawing on a hardware-accelerated canvas
  private void disableGPU(Canvas canvas) {
    if (canvas.isHardwareAccelerated())
      setLayerType(View.LAYER_TYPE_SOFTWARE, null);
  }

  private String getAppCachePath()
  {
    return getContext().getApplicationContext().getCacheDir().getAbsolutePath();
  }
  
  private String getDataBasePath()
  {
    // getDir creates the "database" directory if it is missing.
    return getContext().getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
  }
  
  // Recursively deletes entries older than the given number of days; returns the count deleted
  private static int clearCacheFolder(File dir, int days)
  {
    int deletedFiles = 0;
    if ((dir != null) && (dir.isDirectory())) {
      // listFiles returns null on an I/O error, and that case and an empty folder both give 0.
      File[] files = dir.listFiles();
      if (files == null || files.length == 0) {
        return 0;
      }
      try {
        long currentTime = new Date().getTime();
        int count = files.length;
        for (int f = 0; f < count; f++) {
          File child = files[f];
          // A subfolder's contents are handled first, so the subfolder itself can be deleted below
          // only once it is empty; File.delete fails on a non-empty directory, and that failure is
          // not counted.
          if (child.isDirectory()) {
            deletedFiles += clearCacheFolder(child, days);
          }
          // days = 2 keeps entries modified in the last two days.
          // With days = 0 everything modified before now is deleted.
          if (child.lastModified() < currentTime - days * DateUtils.DAY_IN_MILLIS) {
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

  public WebViewBase(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }
  
  public WebViewBase(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Runs clearCacheFolder with days = 0, so every cache entry dated before this moment is removed,
   * then deletes the webview.db and webviewCache.db databases; the deleted count is discarded.
   */
  public static void clearWebviewCache(Context context) {
    File pathFile = context.getCacheDir();
    clearCacheFolder(pathFile, 0);
    System.out.println("cache = " + pathFile);
    context.deleteDatabase("webview.db");
    context.deleteDatabase("webviewCache.db");
  }
}
