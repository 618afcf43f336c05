// Stand-in for the one-key phone-number login SDK entry point. It does no network and shows no
// page: it keeps everything the app hands it in public fields, and whoever drives it (a test or an
// example) answers through the stored listeners.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;

    private final PnsReporter reporter = new PnsReporter();

    /** Listener that gets the login page's results; replaced by getInstance and setAuthListener. */
    public volatile TokenResultListener tokenResultListener;
    /** The last pre-fetch listener passed to accelerateLoginPage. */
    public volatile PreLoginResultListener preLoginListener;
    public volatile int preLoginTimeout;
    public volatile AuthUIControlClickListener uiClickListener;
    public volatile AuthUIConfig authUIConfig;
    public final List<AuthRegisterXmlConfig> authRegisterXmlConfigs = new ArrayList<>();
    public volatile String authSDKInfo;
    /** The type passed to the last checkEnvAvailable call, 0 before any call. */
    public volatile int checkEnvType;
    /** Set by getLoginToken, cleared by quitLoginPage. */
    public volatile boolean loginPageShown;
    public volatile int loginTimeout;
    /** Set by hideLoginLoading, cleared when a new login page is requested. */
    public volatile boolean loginLoadingHidden;
    public volatile boolean utdidProhibited;
    public volatile boolean authPageUseDayLight;
    public volatile boolean closeAuthPageReturnBack;
    public volatile boolean authPageLandscapeFullScreen;
    public volatile boolean allPageNavigationBarHidden;
    public volatile boolean authPageCheckedScopeExpanded;

    private PhoneNumberAuthHelper() {
    }

    /**
     * Returns the one shared helper. A non-null listener replaces the stored one; null keeps it.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        if (listener != null) {
            instance.tokenResultListener = listener;
        }
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        this.authSDKInfo = info;
    }

    public void checkEnvAvailable(int type) {
        this.checkEnvType = type;
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        this.preLoginTimeout = timeout;
        this.preLoginListener = listener;
    }

    public void getLoginToken(Context context, int timeout) {
        this.loginTimeout = timeout;
        this.loginLoadingHidden = false;
        this.loginPageShown = true;
    }

    public void hideLoginLoading() {
        this.loginLoadingHidden = true;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.tokenResultListener = listener;
    }

    public void quitLoginPage() {
        this.loginPageShown = false;
    }

    public void prohibitUseUtdid() {
        this.utdidProhibited = true;
    }

    public void setAuthPageUseDayLight(boolean useDayLight) {
        this.authPageUseDayLight = useDayLight;
    }

    public void closeAuthPageReturnBack(boolean close) {
        this.closeAuthPageReturnBack = close;
    }

    public void keepAuthPageLandscapeFullSreen(boolean fullScreen) {
        this.authPageLandscapeFullScreen = fullScreen;
    }

    public void keepAllPageHideNavigationBar() {
        this.allPageNavigationBarHidden = true;
    }

    public void expandAuthPageCheckedScope(boolean expand) {
        this.authPageCheckedScopeExpanded = expand;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void removeAuthRegisterXmlConfig() {
        synchronized (authRegisterXmlConfigs) {
            authRegisterXmlConfigs.clear();
        }
    }

    public void removeAuthRegisterViewConfig() {
        // Custom views are never registered with this stand-in, so there is nothing to remove.
    }

    public void removePrivacyAuthRegisterViewConfig() {
        // Privacy-page views are never registered with this stand-in, so there is nothing to remove.
    }

    public void removePrivacyRegisterXmlConfig() {
        // Privacy-page layouts are never registered with this stand-in, so there is nothing to remove.
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        synchronized (authRegisterXmlConfigs) {
            authRegisterXmlConfigs.add(config);
        }
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.authUIConfig = config;
    }
}
