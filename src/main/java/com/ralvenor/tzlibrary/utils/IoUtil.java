/*
 * Reads an input stream into one byte array by copying 8 KB chunks until the stream reports its
 * end.
 */
package com.ralvenor.tzlibrary.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtil {

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // Only the count each read returns is copied, so a short last chunk adds no stray bytes.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
