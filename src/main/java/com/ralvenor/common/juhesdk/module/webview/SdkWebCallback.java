/*
 * Callbacks for a web page's load start, progress, finish and error.
 */
package com.ralvenor.common.juhesdk.module.webview;

public interface SdkWebCallback {

   void loadStart(String url);

   void loadFinish();

   void loadError(String message);

   void loading(int progress);
}
