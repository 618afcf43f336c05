// Stand-in for the TapTap login access token: the MAC token fields the app passes to its server.
package com.taptap.sdk.login;

public class AccessToken {

    private final String kid;
    private final String tokenType;
    private final String macKey;
    private final String macAlgorithm;

    public AccessToken(String kid, String tokenType, String macKey, String macAlgorithm) {
        this.kid = kid;
        this.tokenType = tokenType;
        this.macKey = macKey;
        this.macAlgorithm = macAlgorithm;
    }

    public String getKid() {
        return kid;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
