// Stand-in for the TapTap SDK start-up options: the app's client id, client token and region.
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public int getRegion() {
        return region;
    }

    public boolean isEnableLog() {
        return enableLog;
    }
}
