// Stand-in for the one-key login pre-fetch listener: receives the result of accelerateLoginPage.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
