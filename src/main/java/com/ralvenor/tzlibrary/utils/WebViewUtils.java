/*
 * Serves a WebView request from a bundled or downloaded copy of a resource when the URL's query
 * text matches the hash recorded for it. shouldInterceptRequest hashes the last path segment into
 * a 10-character key for the shared ImgValues.resMap, checks that entry, then streams either the
 * APK asset "cache-res/<name>" or the same relative path under getDownPath. A failed check on a
 * found entry sets its pathHash to "-1" and removes it from the map, so later requests for that
 * name stop at the map lookup.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import androidx.annotation.RequiresApi;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.HashMap;

public class WebViewUtils {

    /**
     * Every response built here is labeled as JavaScript in UTF-8, whatever the file type.
     */
    private String mimeType = "application/x-javascript";
    private String encoding = "utf-8";

    public static WebViewUtils getInstance() {
        return new WebViewUtils();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public synchronized WebResourceResponse shouldInterceptRequest(Context context, Uri url) {
        // Exactly one "?" is required, and the text after it is taken as the expected hash:
        // ".../js/app.js?abc123" gives "abc123".
        String[] param = url.toString().split("\\?");
        if (param.length != 2) {
            return null;
        }
        String path = url.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String uriFileName = getUriFileName(url);
        if (TextUtils.isEmpty(uriFileName)) {
            return null;
        }
        String nameMd5 = CertifiUtils.md5(uriFileName);
        if (TextUtils.isEmpty(nameMd5)) {
            return null;
        }
        if (nameMd5.length() < 10) {
            return null;
        }
        // resMap must have been filled with keys made the same way, from the first 10 characters
        // of the name's hash.
        String code = nameMd5.substring(0, 10);
        if (ImgValues.resMap == null) {
            return null;
        }
        ResInfo resInfo = ImgValues.resMap.get(code);
        if (resInfo == null) {
            return null;
        }
        if (TextUtils.isEmpty(resInfo.resPath)) {
            return null;
        }
        if (TextUtils.isEmpty(resInfo.pathHash)) {
            return null;
        }
        if (path.startsWith("http") || path.startsWith("https")) {
            return null;
        }
        // The query must equal the stored pathHash exactly. For downloaded files it is also the
        // prefix that the file's own MD5 must start with.
        String md5Code = param[1];
        if (!md5Code.equals(resInfo.pathHash)) {
            return null;
        }
        // Both sources use one relative path: for "app.js", the asset "cache-res/app.js" or
        // "<downPath>/cache-res/app.js".
        String assets = "cache-res/" + uriFileName;
        HashMap<String, String> responseHeader = new HashMap<>();
        responseHeader.put("Access-Control-Allow-Origin", "*");
        responseHeader.put("Access-Control-Allow-Headers", "Content-Type");

        if (resInfo.resPath.contains("assets")) {
            try {
                return new WebResourceResponse(mimeType, encoding, HttpURLConnection.HTTP_OK, "ok", responseHeader, context.getAssets().open(assets));
            } catch (IOException e) {
                resInfo.pathHash = "-1";
                ImgValues.resMap.remove(code);
                return null;
            }
        } else {
            if (resInfo.resPath.contains("sdCard")) {
                if (TextUtils.isEmpty(resInfo.resUrl)) {
                    resInfo.pathHash = "-1";
                    ImgValues.resMap.remove(code);
                    return null;
                } else {
                    // A downloaded entry must have been recorded under exactly this path, e.g.
                    // "/cache-res/app.js".
                    if (!resInfo.resUrl.equals("/" + assets)) {
                        resInfo.pathHash = "-1";
                        ImgValues.resMap.remove(code);
                        return null;
                    }
                }
                try {
                    String downPath = getDownPath(context);
                    File file = new File(downPath + "/" + assets);
                    String fileMD5 = getFileMD5(file);
                    if (TextUtils.isEmpty(fileMD5)) {
                        resInfo.pathHash = "-1";
                        ImgValues.resMap.remove(code);
                        return null;
                    }
                    // This is a prefix check, so "abc123" passes for any file whose MD5 hex starts
                    // with "abc123".
                    if (!fileMD5.startsWith(md5Code)) {
                        resInfo.pathHash = "-1";
                        ImgValues.resMap.remove(code);
                        return null;
                    }
                    return new WebResourceResponse(mimeType, encoding, HttpURLConnection.HTTP_OK, "ok", responseHeader, new FileInputStream(file));
                } catch (IOException e) {
                    resInfo.pathHash = "-1";
                    ImgValues.resMap.remove(code);
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * 获取文件的MD5
     */
    public synchronized static String getFileMD5(File file) {
        // Static synchronized locks on the class, so only one file is hashed at a time. Returns
        // null for a missing path, a directory or any read error.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 keeps the value positive, and "%032x" pads with zeros, so the result is always
        // 32 hex characters even when the digest starts with a zero byte.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return String.format("%032x", bigInt);
    }

    public static String getDownPath(Context context) {
        // Turns the external cache directory into its sibling files directory, e.g.
        // ".../<pkg>/cache" becomes ".../<pkg>/files". replace changes every "cache" in the path.
        return context.getExternalCacheDir().getPath().replace("cache", "files");
    }

    public static String getUriFileName(Uri uri) {
        String result = "";
        String uriString = uri.getPath();
        if (uriString == null) {
            return result;
        }
        // Takes the text after the last "/": "/js/app.js" gives "app.js", while a path ending in
        // "/" or holding no "/" gives "".
        int position = uriString.lastIndexOf("/");
        if (position != -1) {
            result = uriString.substring(position + 1);
        }
        return result;
    }

}
