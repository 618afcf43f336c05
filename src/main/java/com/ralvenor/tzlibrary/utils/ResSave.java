/*
 * Decides whether a requested URI is a cacheable resource. The path must lie outside /h5/, /H5/
 * and /yibo/. The URI needs exactly one '?' followed by a ten-character query. The path must end
 * in .png, .jpg, .mp3, .txt, .js or .astc.
 */
package com.ralvenor.tzlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

public class ResSave {


    public synchronized static boolean isSave(Uri uri) {

        if (uri == null) {

            return false;
        }

        String url = uri.getPath();

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.startsWith("/h5/")) {

            return false;
        }


        if (url.startsWith("/H5/")) {
            return false;
        }

        if (url.startsWith("/yibo/")) {
            return false;
        }

        String[] arr = uri.toString().split("\\?");

        if (arr.length != 2) {

            return false;
        }

        if (TextUtils.isEmpty(arr[1])) {

            return false;
        }

        if (arr[1].length() != 10) {
            return false;
        }


        // The suffix checks are case-sensitive, so a path ending in .PNG is rejected.
        return (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".mp3") || url.endsWith(".txt") || url.endsWith(".js") || url.endsWith(".astc"));
    }

}
