/*
 * Holds the shared resource map, keyed by pathMD5, that CertifiUtils reads and DownResources
 * writes. readAssetsTxt stores the context and starts an AsyncTask that loads ResInfo rows from
 * storage. If storage has none, the task parses assets/resConfig.txt and saves those rows first.
 * It then copies each usable row into resMap.
 */
package com.ralvenor.tzlibrary.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ralvenor.tzlibrary.utils.db.util.ResInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public class ImgValues {


    /**
     * A concurrent map, because the AsyncTask fills it off the main thread while other code reads
     * and writes it. Null keys are rejected, so each stored ResInfo needs a pathMD5.
     */
    public static Map<String, ResInfo> resMap = new ConcurrentHashMap<>();
    /**
     * Set by readAssetsTxt before the task starts, and read by the task.
     */
    private static Context context;

    public static String JSConfig = "";
    /**
     * Rows from the last load; getAssetsConfig appends to this list, so it must be non-null before
     * that call, which doInBackground ensures.
     */
    private static ArrayList<ResInfo> list;

    public static void readAssetsTxt(Context context) {

        ImgValues.context = context;

        // Runs in the background, so lookups made before the task finishes see a partly filled
        // map.
        new MyAsyncTask().execute();

    }


    public static class MyAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            list = ResInfo.read(context);


            // Stored rows take priority; the asset file is read only when storage returns null or
            // an empty list.
            if (list == null || list.size() == 0) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                getAssetsConfig(context);
            }


            for (ResInfo info : list) {

                if (info == null){

                    continue;
                }

                if (TextUtils.isEmpty(info.resPath)){

                    continue;
                }

                if (TextUtils.isEmpty(info.pathHash)){

                    continue;
                }

                // Rows whose pathHash is -1 stay in storage but never enter the map, so isHave
                // finds no match for them.
                if (info.pathHash.equals("-1")) {
                    continue;
                }
                resMap.put(info.pathMD5, info);

            }

            return "执行完成";
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }


    }

    private static void getJSConfig(Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = String.valueOf(applicationInfo.metaData.get("JSConfig"));


            if (msg.length() == 5) {

                msg = "0" + msg;
            }


            ImgValues.JSConfig = msg;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }


    public static void getAssetsConfig(Context context) {
        InputStream ins = null;
        try {

            // Each line must be pathMD5:pathHash:resPath, for example
            // 0123456789:abcdefghij:sdCard. A line that splits into anything other than three
            // parts is skipped.
            ins = context.getAssets().open("resConfig.txt");
            Source source = Okio.source(ins);
            BufferedSource buffer = Okio.buffer(source);
            String str;
            while ((str = buffer.readUtf8Line()) != null) {
                String[] array = str.split(":");
                if (array.length != 3) {
                    continue;

                }
                ResInfo info = new ResInfo();
                info.pathMD5 = array[0];
                info.pathHash = array[1];
                info.resPath = array[2];
                list.add(info);

            }

            buffer.close();
            source.close();

            // Persists the parsed rows, so later loads take them from storage instead of the
            // asset.
            ResInfo.insert(context, list);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
