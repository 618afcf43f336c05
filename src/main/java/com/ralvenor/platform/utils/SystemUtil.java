package com.ralvenor.platform.utils;

import android.net.Uri;
import android.os.Build;

import com.ralvenor.common.utils.SDKUtils;
import com.ralvenor.platform.application.MyApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Device facts for the game page, and a reachability check of the SDK server.
 */
public class SystemUtil {

    public interface IImgSaveLisener {
        void savePath(String path);
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The CPU's name from /proc/cpuinfo ("Hardware" or "model name"), or "" when there is none.
     */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            return "";
        }
        return "";
    }

    /**
     * Whether the SDK server accepts a connection within two seconds. The check runs off the
     * calling thread, so the main thread may call it.
     */
    public static boolean ping() {
        final Uri uri = Uri.parse(SDKUtils.getSDKURL(MyApplication.getAppContext()));
        FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException {
                int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(uri.getHost(), port), 2000);
                    return true;
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get(3, TimeUnit.SECONDS);
        } catch (Exception e) {
            return false;
        }
    }
}
