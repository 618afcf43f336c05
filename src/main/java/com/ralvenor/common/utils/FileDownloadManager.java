/*
 * Downloads a URL to a local file synchronously through one shared OkHttp client, held by a lazily
 * created singleton. downloadFile reports any HTTP status other than 200 as a DownloadInfo with
 * false and returns true once the body is fully copied. It throws IOException for transport errors
 * or when the target folder cannot be made.
 */
package com.ralvenor.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file on the calling thread.
 */
public class FileDownloadManager {

    public static class DownloadInfo {
        private final boolean downloadSuccess;

        DownloadInfo(boolean downloadSuccess) {
            this.downloadSuccess = downloadSuccess;
        }

        public boolean isDownloadSuccess() {
            return downloadSuccess;
        }
    }

    /**
     * Shared by every download. A read that stalls for 60 seconds fails the call with an
     * IOException.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();

    private FileDownloadManager() {
    }

    public static FileDownloadManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Writes the body to desFile (creating its folder); a non-200 answer is a failed download and
     * leaves no file. Transport errors are thrown.
     */
    public DownloadInfo downloadFile(String url, File desFile) throws IOException {
        // try-with-resources closes the response, and with it the body, on every return and every
        // throw.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (response.code() != 200) {
                return new DownloadInfo(false);
            }
            File dir = desFile.getParentFile();
            // A bare file name has no parent, so dir is null and no folder is created.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(desFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            return new DownloadInfo(true);
        }
    }

    private static class LazyHolder {
        private static final FileDownloadManager INSTANCE = new FileDownloadManager();
    }
}
