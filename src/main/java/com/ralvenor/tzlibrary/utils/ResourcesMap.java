/*
 * A plain holder that pairs an InputStream with a path string; it only stores and returns them,
 * and never opens or closes the stream.
 */
package com.ralvenor.tzlibrary.utils;

import java.io.InputStream;

public class ResourcesMap {

    private InputStream inputStream;
    private String path;

    public void setIs(InputStream is) {

        this.inputStream = is;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public InputStream getInputStream() {
        return inputStream;
    }
}
