package com.ralvenor.common.base.http;

/**
 * One server answer: status (200 is success), message, the data as JSON text, and the login kind.
 */
public class ResponseData {
    private final int status;
    private final String msg;
    private final String data;
    private final String sdk;

    public ResponseData(int status, String msg, String data, String sdk) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.sdk = sdk;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }

    public String getSdk() {
        return sdk;
    }
}
