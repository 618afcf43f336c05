/*
 * Decides whether a requested URI matches an entry in ImgValues.resMap. The key is the first ten
 * hex characters of the MD5 of the URI's file name, and the URI's query string must equal the
 * entry's pathHash. On a mismatch the entry is removed, so the same URI keeps failing until
 * DownResources stores it again. md5 returns a lowercase hex digest, or an empty string on
 * failure.
 */
package com.ralvenor.tzlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.security.MessageDigest;

public class CertifiUtils {


    /**
     * 判断是否包含此资源文件
     *
     * @param uri
     * @return
     */
    public synchronized static boolean isHave(Uri uri) {
        // An empty map returns early, before any hashing is done.
        if (ImgValues.resMap.size() == 0) {
            return false;
        }

        String fileName = WebViewUtils.getUriFileName(uri);

        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        String nameMd5 = CertifiUtils.md5(fileName);


        if (TextUtils.isEmpty(nameMd5)) {
            return false;
        }


        if (nameMd5.length() < 10) {
            return false;
        }
        // Key example: a file name whose digest starts 0123456789ab gives the key 0123456789.
        nameMd5 = nameMd5.substring(0, 10);


        // Needs exactly one '?' with a non-empty query. No query, a second '?', or a trailing bare
        // '?' all fail, because split drops a trailing empty string and the length is then not 2.
        String[] arr = uri.toString().split("\\?");
        if (arr.length != 2) {
            return false;
        }
        String code = arr[1];

        ResInfo info = ImgValues.resMap.get(nameMd5);

        if (info == null) {
            return false;
        }

        // The query must equal the stored pathHash exactly, character for character.
        if (code.equals(info.pathHash)) {
            return true;
        } else {

            //地址相同,但是文件不同.删除以前的资源信息
            ImgValues.resMap.remove(nameMd5);

            return false;
        }


    }


    public synchronized static String md5(String keyWord) {
        // 生成一个MD5加密计算摘要
        try {
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] md = algorithm.digest(keyWord.getBytes());  //keyWord为输入字符串
            StringBuilder sbf = new StringBuilder();
            for (byte b : md) {

                int bi = b & 0xff;//与运算
                String s = Integer.toHexString(bi);
                // Pads single-digit bytes, so 0x0a becomes 0a rather than a, and a successful
                // result is always 32 characters long.
                if (s.length() < 2) {
                    sbf.append(0);
                }
                sbf.append(s);
            }
            return sbf.toString();


        } catch (Exception ex) {
            ex.printStackTrace();
            // Failure yields an empty string, which isHave treats as no match.
            return "";
        }
    }


    private static boolean getJSConfid(Uri uri) {

        String[] arr = uri.toString().split("\\?");

        if (arr.length != 2) {
            return false;
        }

        String code = arr[1];

        if (TextUtils.isEmpty(ImgValues.JSConfig)) {
            return false;
        }

        if (code.equals(ImgValues.JSConfig)) {
            return true;
        } else {
            return false;
        }
    }

}
