package com.ralvenor.tzlibrary.utils;

/**
 * Tells text resources (served with a UTF-8 encoding) from binary ones.
 */
public class FileFilter {

    public static boolean isTextResource(String mimeType) {
        if (mimeType == null) {
            return false;
        }
        return mimeType.startsWith("text/") || mimeType.contains("javascript") || mimeType.contains("json")
                || mimeType.contains("xml");
    }
}
