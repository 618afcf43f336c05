// Stand-in for the one-key login page look settings: keeps every value the app sets so that it can
// be inspected; nothing is drawn.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    public boolean statusBarHidden;
    public int statusBarUIFlag;
    public boolean navHidden;
    public int dialogWidth;
    public int dialogHeight;
    public boolean dialogBottom;
    public int dialogOffsetX;
    public int dialogOffsetY;
    public String protocolAction;
    public String packageName;
    public int webNavColor;
    public int webNavTextSizeDp;
    public String vendorPrivacyPrefix;
    public String vendorPrivacySuffix;
    public int numFieldOffsetY;
    public int numberSizeDp;
    public int numberLayoutGravity;
    public String logBtnText;
    public int logBtnWidth;
    public int logBtnHeight;
    public int logBtnOffsetY;
    public int logBtnTextSizeDp;
    public String logBtnBackgroundPath;
    public int logBtnMarginLeftAndRight;
    public String privacyBefore;
    public String appPrivacyOneName;
    public String appPrivacyOneUrl;
    public String appPrivacyTwoName;
    public String appPrivacyTwoUrl;
    public int appPrivacyBaseColor;
    public int appPrivacyNameColor;
    public String[] privacyConectTexts;
    public int privacyOperatorIndex;
    public boolean privacyState;
    public int privacyOffsetY;
    public int privacyTextSize;
    public int protocolGravity;
    public boolean protocolNameUseUnderLine;
    public String uncheckedImgPath;
    public String checkedImgPath;
    public boolean switchAccHidden;
    public String switchAccText;
    public int switchAccTextColor;
    public int switchOffsetY;
    public int switchAccTextSize;
    public boolean sloganHidden;
    public boolean logBtnToastHidden;
    public boolean tapAuthPageMaskClosePage;
    public int screenOrientation;

    private AuthUIConfig() {
    }

    public static class Builder {

        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setStatusBarHidden(boolean statusBarHidden) {
            config.statusBarHidden = statusBarHidden;
            return this;
        }

        public Builder setStatusBarUIFlag(int statusBarUIFlag) {
            config.statusBarUIFlag = statusBarUIFlag;
            return this;
        }

        public Builder setNavHidden(boolean navHidden) {
            config.navHidden = navHidden;
            return this;
        }

        public Builder setDialogWidth(int dialogWidth) {
            config.dialogWidth = dialogWidth;
            return this;
        }

        public Builder setDialogHeight(int dialogHeight) {
            config.dialogHeight = dialogHeight;
            return this;
        }

        public Builder setDialogBottom(boolean dialogBottom) {
            config.dialogBottom = dialogBottom;
            return this;
        }

        public Builder setDialogOffsetX(int dialogOffsetX) {
            config.dialogOffsetX = dialogOffsetX;
            return this;
        }

        public Builder setDialogOffsetY(int dialogOffsetY) {
            config.dialogOffsetY = dialogOffsetY;
            return this;
        }

        public Builder setProtocolAction(String protocolAction) {
            config.protocolAction = protocolAction;
            return this;
        }

        public Builder setPackageName(String packageName) {
            config.packageName = packageName;
            return this;
        }

        public Builder setWebNavColor(int webNavColor) {
            config.webNavColor = webNavColor;
            return this;
        }

        public Builder setWebNavTextSizeDp(int webNavTextSizeDp) {
            config.webNavTextSizeDp = webNavTextSizeDp;
            return this;
        }

        public Builder setVendorPrivacyPrefix(String vendorPrivacyPrefix) {
            config.vendorPrivacyPrefix = vendorPrivacyPrefix;
            return this;
        }

        public Builder setVendorPrivacySuffix(String vendorPrivacySuffix) {
            config.vendorPrivacySuffix = vendorPrivacySuffix;
            return this;
        }

        public Builder setNumFieldOffsetY(int numFieldOffsetY) {
            config.numFieldOffsetY = numFieldOffsetY;
            return this;
        }

        public Builder setNumberSizeDp(int numberSizeDp) {
            config.numberSizeDp = numberSizeDp;
            return this;
        }

        public Builder setNumberLayoutGravity(int numberLayoutGravity) {
            config.numberLayoutGravity = numberLayoutGravity;
            return this;
        }

        public Builder setLogBtnText(String logBtnText) {
            config.logBtnText = logBtnText;
            return this;
        }

        public Builder setLogBtnWidth(int logBtnWidth) {
            config.logBtnWidth = logBtnWidth;
            return this;
        }

        public Builder setLogBtnHeight(int logBtnHeight) {
            config.logBtnHeight = logBtnHeight;
            return this;
        }

        public Builder setLogBtnOffsetY(int logBtnOffsetY) {
            config.logBtnOffsetY = logBtnOffsetY;
            return this;
        }

        public Builder setLogBtnTextSizeDp(int logBtnTextSizeDp) {
            config.logBtnTextSizeDp = logBtnTextSizeDp;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String logBtnBackgroundPath) {
            config.logBtnBackgroundPath = logBtnBackgroundPath;
            return this;
        }

        public Builder setLogBtnMarginLeftAndRight(int logBtnMarginLeftAndRight) {
            config.logBtnMarginLeftAndRight = logBtnMarginLeftAndRight;
            return this;
        }

        public Builder setPrivacyBefore(String privacyBefore) {
            config.privacyBefore = privacyBefore;
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            config.appPrivacyOneName = name;
            config.appPrivacyOneUrl = url;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.appPrivacyTwoName = name;
            config.appPrivacyTwoUrl = url;
            return this;
        }

        public Builder setAppPrivacyColor(int baseColor, int nameColor) {
            config.appPrivacyBaseColor = baseColor;
            config.appPrivacyNameColor = nameColor;
            return this;
        }

        public Builder setPrivacyConectTexts(String[] privacyConectTexts) {
            config.privacyConectTexts = privacyConectTexts;
            return this;
        }

        public Builder setPrivacyOperatorIndex(int privacyOperatorIndex) {
            config.privacyOperatorIndex = privacyOperatorIndex;
            return this;
        }

        public Builder setPrivacyState(boolean privacyState) {
            config.privacyState = privacyState;
            return this;
        }

        public Builder setPrivacyOffsetY(int privacyOffsetY) {
            config.privacyOffsetY = privacyOffsetY;
            return this;
        }

        public Builder setPrivacyTextSize(int privacyTextSize) {
            config.privacyTextSize = privacyTextSize;
            return this;
        }

        public Builder setProtocolGravity(int protocolGravity) {
            config.protocolGravity = protocolGravity;
            return this;
        }

        public Builder protocolNameUseUnderLine(boolean protocolNameUseUnderLine) {
            config.protocolNameUseUnderLine = protocolNameUseUnderLine;
            return this;
        }

        public Builder setUncheckedImgPath(String uncheckedImgPath) {
            config.uncheckedImgPath = uncheckedImgPath;
            return this;
        }

        public Builder setCheckedImgPath(String checkedImgPath) {
            config.checkedImgPath = checkedImgPath;
            return this;
        }

        public Builder setSwitchAccHidden(boolean switchAccHidden) {
            config.switchAccHidden = switchAccHidden;
            return this;
        }

        public Builder setSwitchAccText(String switchAccText) {
            config.switchAccText = switchAccText;
            return this;
        }

        public Builder setSwitchAccTextColor(int switchAccTextColor) {
            config.switchAccTextColor = switchAccTextColor;
            return this;
        }

        public Builder setSwitchOffsetY(int switchOffsetY) {
            config.switchOffsetY = switchOffsetY;
            return this;
        }

        public Builder setSwitchAccTextSize(int switchAccTextSize) {
            config.switchAccTextSize = switchAccTextSize;
            return this;
        }

        public Builder setSloganHidden(boolean sloganHidden) {
            config.sloganHidden = sloganHidden;
            return this;
        }

        public Builder setLogBtnToastHidden(boolean logBtnToastHidden) {
            config.logBtnToastHidden = logBtnToastHidden;
            return this;
        }

        public Builder setTapAuthPageMaskClosePage(boolean tapAuthPageMaskClosePage) {
            config.tapAuthPageMaskClosePage = tapAuthPageMaskClosePage;
            return this;
        }

        public Builder setScreenOrientation(int screenOrientation) {
            config.screenOrientation = screenOrientation;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
