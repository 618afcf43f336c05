/*
 * Downloads a resource URL into the app's external files folder and records it in
 * ImgValues.resMap, the map CertifiUtils.isHave reads. writeUrToStrealm first filters the URL: the
 * query must be ten characters, the path must not start with /H5, /h5 or /yibo, must not end in
 * .js, .json or .txt, and must resolve inside the download root. It then streams the body to a
 * file at the same relative path. Finally it keys the entry by the first ten hex characters of the
 * path's MD5 and stores the query as pathHash. saveResInfo persists the whole map through
 * ResInfo.insert.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DownResources {


    /**
     * Download root; each file lands at SDPath followed by the URL path.
     */
    private String SDPath = "";
    private Context context;
    private static int downNum = 0;


    public DownResources(Context context) {

        this.SDPath = getDownPath(context);
        this.context = context;
    }

    /**
     * Synchronized on this instance, so downloads through one DownResources run one at a time;
     * separate instances still share the same resMap.
     */
    public synchronized void writeUrToStrealm(String stringURL) {

        try {

            URL url = new URL(stringURL);
            String[] arr = stringURL.split("\\?");
            if (arr.length != 2) {

                return;
            }

            if (TextUtils.isEmpty(arr[1])) {

                return;
            }

            // Exactly ten characters, the same rule ResSave.isSave applies.
            if (arr[1].length() != 10) {

                return;
            }


            // getPath excludes the host and the query; in the example above it is /img/a.png.
            String filePath = url.getPath();


            if (filePath.startsWith("/H5")) {
                return;
            }

            if (filePath.startsWith("/h5")) {
                return;
            }

            if (filePath.startsWith("/yibo")) {
                return;
            }

            if (filePath.endsWith(".js")) {
                return;
            }

            if (filePath.endsWith(".json")) {
                return;
            }

            if (filePath.endsWith(".txt")) {

                return;
            }

            // Rejects paths such as /../x whose canonical form lies outside SDPath.
            if (!isInsideDownPath(filePath)) {

                return;
            }


            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();
            // A failed write returns here, so resMap gains an entry only after the copy loop has
            // finished and flushed.
            if (!saveResources(is, filePath)) {
                return;
            }
            // The key comes from hashing the URL path, not the file contents.
            String filemd5 = CertifiUtils.md5(filePath);

            if (TextUtils.isEmpty(filemd5)) {

                return;
            }
            if (filemd5.length() < 10) {

                return;
            }

            filemd5 = filemd5.substring(0, 10);

            ResInfo info = ImgValues.resMap.get(filemd5);

            if (info == null) {

                info = new ResInfo();
                info.resPath = "sdCard";
                info.pathHash = arr[1];
                info.pathMD5 = filemd5;
                info.resUrl = filePath;

                // New and existing entries end up with the same four fields; an existing object is
                // updated in place.
                ImgValues.resMap.put(filemd5, info);

            } else {
                info.resPath = "sdCard";
                info.pathHash = arr[1];
                info.pathMD5 = filemd5;
                info.resUrl = filePath;
            }


        } catch (MalformedURLException e) {

            Log.i("TZ", e.getMessage() + "    1    " + stringURL);

            e.printStackTrace();
        } catch (FileNotFoundException e) {

            Log.i("TZ", e.getMessage() + "     2   " + stringURL);

            e.printStackTrace();
        } catch (IOException e) {
            Log.i("TZ", e.getMessage() + "    3    " + stringURL);

            e.printStackTrace();
        }


    }


    private boolean isInsideDownPath(String urlPath) {
        try {
            String base = new File(SDPath).getCanonicalPath();
            String target = new File(SDPath + urlPath).getCanonicalPath();
            // The separator suffix stops a sibling such as .../files2 from passing the prefix
            // test, and it also rejects the root folder itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    private boolean saveResources(InputStream is, String urlPath) {


        // Splits at the last '/', so /img/a.png gives the directory /img and the name a.png.
        String fileName = urlPath.substring(urlPath.lastIndexOf("/") + 1);
        String dirPath = urlPath.substring(0, urlPath.lastIndexOf("/"));
        File file = new File(SDPath + dirPath);
        if (!file.exists()) {

            file.mkdirs();
        }
        // A 300 KB copy buffer.
        byte[] bs = new byte[1024 * 300];
        int len;
        FileOutputStream os = null;
        try {

            file = new File(SDPath + dirPath + File.separator, fileName);

            if (file.exists()) {

                file.delete();
            }

            os = new FileOutputStream(file);
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {

            Log.i("TZ", "保存异常1---->" + urlPath);


            e.printStackTrace();
            return false;
        } finally {

            // The network stream passed in is closed here as well, so the caller must not reuse
            // it.
            try {

                if (is != null)
                    is.close();

                if (os != null)
                    os.close();
            } catch (IOException e) {


                Log.i("TZ", "保存异常2---->" + urlPath);

            }
        }
    }


    public String getDownPath(Context context) {
        // Derived from the external cache dir by replacing every "cache" in the path with "files",
        // so /sdcard/Android/data/pkg/cache becomes /sdcard/Android/data/pkg/files.
        return context.getExternalCacheDir().getPath().replace("cache", "files");

    }


    /**
     * Copies every resMap value into a list for ResInfo.insert. Exceptions are swallowed, and
     * "save" is logged whether or not the insert succeeded.
     */
    public static void saveResInfo(Context context) {

        try {

            ArrayList<ResInfo> list = new ArrayList<>();

            for (String pathMd5 : ImgValues.resMap.keySet()) {

                list.add(ImgValues.resMap.get(pathMd5));
            }

            ResInfo.insert(context, list);

        } catch (Exception ex) {

        }
        Log.i("TZ", "save");
    }


    private synchronized static String getFileMD5(InputStream inputStream) {

        try {
            // 缓冲区大小
            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int read;
            while ((read = inputStream.read(buffer, 0, bufferSize)) != -1) {
                digest.update(buffer, 0, read);
            }
            inputStream.close();
            BigInteger bigInt = new BigInteger(1, digest.digest());

            return String.format("%032x", bigInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * Deletes children first, because File.delete removes only empty directories. A null listing
     * skips the children and still tries to delete the folder.
     */
    public static void deleteFolder(File folder) {
        if (folder.isDirectory()) {
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFolder(file);
                }
            }
        }
        folder.delete();
    }


}
