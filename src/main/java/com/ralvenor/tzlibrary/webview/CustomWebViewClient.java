/*
 * Intercepts WebView resource loads and tries three sources in order: the bundled or downloaded
 * copies checked by WebViewUtils, a disk cache keyed by the hash of the full URL, and a direct
 * network fetch whose body is written into that cache. Cached and downloaded bodies are served
 * only when the URL's query text matches their recorded hash and the start of their MD5.
 * Page-finished events and main-document load errors go to the IMyBridgeWebViewListener. When no
 * source answers, the request falls back to the BridgeWebViewClient default.
 */
package com.ralvenor.tzlibrary.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.ralvenor.tzlibrary.View.IMyBridgeWebViewListener;
import com.ralvenor.tzlibrary.utils.CertifiUtils;
import com.ralvenor.tzlibrary.utils.FileFilter;
import com.ralvenor.tzlibrary.utils.IoUtil;
import com.ralvenor.tzlibrary.utils.ResSave;
import com.ralvenor.tzlibrary.utils.WebViewUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import okhttp3.internal.cache.DiskLruCache;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomWebViewClient extends BridgeWebViewClient {

    private final Context context;
    private final DiskLruCache diskLruCache;
    private final IMyBridgeWebViewListener iMyBridgeWebViewListener;

    public CustomWebViewClient(Context context, BridgeWebView webView, IMyBridgeWebViewListener iMyBridgeWebViewListener) {
        super(webView);
        this.context = context;
        this.iMyBridgeWebViewListener = iMyBridgeWebViewListener;
        // Uses the CacheManager singleton's cache, so every client instance reads and writes the
        // same entries.
        diskLruCache = CacheManager.getInstance().getDiskLruCache(context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Only failures of URLs with exactly one "?" and a part before it ending in "html" are
        // reported, so failed scripts, images and query-less pages never reach the listener.
        String[] param = request.getUrl().toString().split("\\?");
        if (param.length != 2) {
            return;
        }
        if(!param[0].endsWith("html")){
            return;
        }
        String loadErrorMsg = error.getDescription().toString();
        iMyBridgeWebViewListener.loadErrorListener(loadErrorMsg);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // This older callback forwards every error description without filtering.
        iMyBridgeWebViewListener.loadErrorListener(description);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        iMyBridgeWebViewListener.loadFinish(url);
    }


    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        // Requests that ResSave rejects are not intercepted and load normally.
        boolean isSave = ResSave.isSave(request.getUrl());
        Logger("加载资源--->" + request.getUrl().toString() + " isSave:" + isSave);
        if (!isSave) {
            return super.shouldInterceptRequest(view, request);
        }

        //---------获取assets加载的静态资源----------------begin
        boolean isHaveRes = CertifiUtils.isHave(request.getUrl());
        if (isHaveRes) {
            // A null result means there is no usable bundled or downloaded copy, so the disk cache
            // is tried next.
            WebResourceResponse webResourceResponse = WebViewUtils.getInstance().shouldInterceptRequest(context, request.getUrl());
            if (webResourceResponse != null) {
                Logger("加载assets资源缓存--->" + WebViewUtils.getUriFileName(request.getUrl()));
                return webResourceResponse;
            }
        }
        //---------获取assets加载的静态资源----------------end

        try {
            // The key hashes the whole URL including its query, so a new query value for the same
            // path gets its own entry.
            String key = getCacheKey(url);
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null && !diskLruCache.isClosed()) {
                try {
                    // 1. 本地文件，校验通过后才打开
                    File cacheFile = new File(diskLruCache.getDirectory(), key + ".0");

                    // 2. MD5校验
                    BufferedSource metadataSource = Okio.buffer(snapshot.getSource(1));
                    // okhttp's DiskLruCache keeps value 0 of a clean entry in "<key>.0", so the
                    // body is hashed and streamed from that file directly. Value 1 is the JSON
                    // written by fetchAndCacheNetworkResource, e.g.
                    // {"md5":"abc123","length":5120}.
                    String metadata = metadataSource.readUtf8();
                    metadataSource.close();
                    JSONObject metaObj = new JSONObject(metadata);
                    String cachedMd5 = metaObj.getString("md5");
                    int cachedLength = metaObj.getInt("length");

                    // 3. URL参数MD5，与本地文件内容MD5比对
                    String[] param = url.split("\\?");
                    String fileMd5 = WebViewUtils.getFileMD5(cacheFile);
                    // All three must hold: the stored query equals the current one, the file can
                    // be hashed, and its MD5 starts with the query. For "abc123" the file MD5 must
                    // begin with "abc123".
                    boolean md5Equal = cachedMd5.equals(param[1])
                            && !TextUtils.isEmpty(fileMd5)
                            && fileMd5.startsWith(param[1]);

                    // 4. 文件长度校验
                    if (!md5Equal || cachedLength != snapshot.getLength(0)) {
                        // 校验不通过，删除本地缓存
                        Logger("本地文件校验失败，删除本地文件： " + url);
                        // After removal, control falls through to the network fetch below, which
                        // writes the entry again.
                        diskLruCache.remove(key);
                    } else {
                        Logger("本地文件校验通过，使用本地文件缓存: " + url);
                        Source source = Okio.source(cacheFile);
                        BufferedSource buffer = Okio.buffer(source);
                        InputStream inputStream = buffer.inputStream();
                        return createWebResourceResponse(inputStream, getMimeType(url));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // Unparsable metadata or a missing field deletes the entry. An IOException
                    // keeps the entry and only falls through to the network.
                    diskLruCache.remove(key);
                } finally {
                    // Closing the snapshot releases the entry. A returned stream reads the file
                    // opened separately above.
                    snapshot.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 5. 发起网络请求并缓存
        WebResourceResponse networkResponse = fetchAndCacheNetworkResource(url);
        if (networkResponse != null) {
            Logger("网络请求: " + url);
            return networkResponse;
        }

        return super.shouldInterceptRequest(view, request);
    }

    /**
     * Downloads the URL with a plain GET, stores the body and its metadata in the disk cache, and
     * returns the bytes. Any exception yields null, so the caller falls back to the default
     * handling.
     */
    private WebResourceResponse fetchAndCacheNetworkResource(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(false);
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");

            // Only a 200 response is served and cached; any other code returns null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = conn.getInputStream();
                byte[] data = IoUtil.readStream(inputStream);
                inputStream.close();

                if (data == null) return null;

                // 缓存数据
                String key = getCacheKey(url);
                DiskLruCache.Editor editor = diskLruCache.edit(key);
                // edit returns null while another edit of the same key is in progress. The data is
                // then still returned, just not cached.
                if (editor != null) {
                    try {
                        // 写入数据
                        BufferedSink dataSink = Okio.buffer(editor.newSink(0));
                        dataSink.write(data);
                        dataSink.close();

                        // 元数据：URL参数中的MD5与数据长度
                        String[] param = url.split("\\?");
                        JSONObject metadata = new JSONObject();
                        metadata.put("md5", param[1]);
                        // The stored length lets a later read reject a body file whose size
                        // changed.
                        metadata.put("length", data.length);

                        // 存储元数据
                        BufferedSink metadataSink = Okio.buffer(editor.newSink(1));
                        metadataSink.writeUtf8(metadata.toString());
                        metadataSink.close();

                        // Only a committed edit becomes visible to get; abort discards both partly
                        // written values.
                        editor.commit();
                    } catch (IOException e) {
                        editor.abort();
                    }
                }

                // Uses the server's Content-Type here, while cache hits take their type from the
                // URL's extension in getMimeType.
                return createWebResourceResponse(new ByteArrayInputStream(data), conn.getContentType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    private String getCacheKey(String url) {
        return CertifiUtils.md5(url);
    }

    private String getMimeType(String url) {
        // Falls back to "application/octet-stream" when the extension has no known type.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return TextUtils.isEmpty(mimeType) ?
                "application/octet-stream" : mimeType;
    }

    private WebResourceResponse createWebResourceResponse(InputStream is,String mimeType){
        boolean isText = FileFilter.isTextResource(mimeType);
        // Only text types get a charset; binary bodies pass null.
        String encoding = isText ? "utf-8" : null;
        HashMap<String, String> responseHeader = new HashMap<>();
        // Lets any origin read the response, matching the headers used in WebViewUtils.
        responseHeader.put("Access-Control-Allow-Origin", "*");
        responseHeader.put("Access-Control-Allow-Headers", "Content-Type");
        return new WebResourceResponse(
                mimeType,
                encoding,
                HttpURLConnection.HTTP_OK,
                "ok",
                responseHeader,
                is
        );
    }

    private void Logger(String msg){
    }


}
