/*
 * Base for auth page styling: it holds the helper, the activity and its application context, and
 * the screen size in dp, while subclasses supply configAuthPage.
 */
package com.ralvenor.channel.ralvenor.plugin.alilogin.aliphonenumberlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.ralvenor.channel.ralvenor.plugin.alilogin.IALiLoginListener;

public abstract class BaseUIConfig {

    /**
     * Always returns a DialogPortConfig; AliOauthLoginPlugin passes a null listener here.
     */
    public static BaseUIConfig init(Activity context, PhoneNumberAuthHelper phoneNumberAuthHelper, IALiLoginListener listener, final Bundle config) {
        return new DialogPortConfig(context, phoneNumberAuthHelper, listener, config);
    }

    public PhoneNumberAuthHelper mAuthHelper;
    public Activity mActivity;
    public Context mContext;

    public int mScreenHeightDp;
    public int mScreenWidthDp;


    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper phoneNumberAuthHelper) {
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = phoneNumberAuthHelper;
    }

    /**
     * Reads the real display size in pixels and stores it converted to dp; both fields stay 0
     * until this runs.
     */
    protected void updateScreenSize() {
        int height = AppUtils.getPhoneHeightPixels(mContext);
        int width = AppUtils.getPhoneWidthPixels(mContext);
        mScreenHeightDp = AppUtils.px2dp(mContext, height);
        mScreenWidthDp = AppUtils.px2dp(mContext, width);
    }


    public abstract void configAuthPage();


    /**
     * Empty hook for subclasses to override.
     */
    public void onResume() {

    }


}
