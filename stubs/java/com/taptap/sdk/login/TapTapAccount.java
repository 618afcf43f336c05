// Stand-in for the TapTap signed-in account: carries its access token.
package com.taptap.sdk.login;

public class TapTapAccount {

    private final AccessToken accessToken;

    public TapTapAccount(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
