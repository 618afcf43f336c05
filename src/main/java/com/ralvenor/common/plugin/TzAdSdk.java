/*
 * A singleton that picks an ad plugin by the channel name in the app metadata and forwards
 * lifecycle and event calls to it. The name is read once, when the holder class first runs the
 * constructor, using the TZGamePlatform application context. With no channel, or a class that
 * cannot be loaded, adApi stays null and every method does nothing.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvenor.common.api.AdApi;
import com.ralvenor.common.utils.MetadataHelper;
import com.ralvenor.platform.TZGamePlatform;

public class TzAdSdk
        implements AdApi
{
    private AdApi adApi;

    // Loads the ad plugin for the channel named in the app metadata, if any
    private TzAdSdk()
    {
        String adChannel = MetadataHelper.getAdChannelName(TZGamePlatform.getInstance().getAppContext());

        // An empty or null channel name skips the reflective lookup entirely.
        if(TextUtils.isEmpty(adChannel)){
            this.adApi = null;
            return;
        }

        // A channel "abc" loads "com.ralvenor.adplugin.abc.AdSdk".
        String loadClzName = "com.ralvenor.adplugin." + adChannel + ".AdSdk";
        try
        {
            // The plugin class needs a public no-argument constructor; a missing class or a failed
            // cast is caught and printed, and leaves adApi null.
            Class<?> clazz = Class.forName(loadClzName);
            this.adApi = ((AdApi)clazz.newInstance());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The first call triggers the constructor, so the metadata read happens at that point.
     */
    public static TzAdSdk getInstance()
    {
        return LazyHolder.INSTANCE;
    }

    public void init(Activity activity)
    {

        if (this.adApi != null)
            this.adApi.init(activity);
    }

    public void registerEvent(Context context)
    {
        if (this.adApi != null) {
            this.adApi.registerEvent(context);
        }
    }

    public void loginEvent(Context context)
    {
        if (this.adApi != null) {
            this.adApi.loginEvent(context);
        }
    }

    public void payEvent(Context context, String pushId)
    {
        if (this.adApi != null) {
            this.adApi.payEvent(context, pushId);
        }
    }

    public void setUserUniqueID(String tzUserId)
    {
        if (this.adApi != null) {
            this.adApi.setUserUniqueID(tzUserId);
        }
    }

    public void appOnCreate(Context context)
    {
        if (this.adApi != null) {
            this.adApi.appOnCreate(context);
        }
    }

    public void onLauncherResume(Activity activity)
    {
        if (this.adApi != null) {
            this.adApi.onLauncherResume(activity);
        }
    }

    public void onCreate(Activity activity)
    {
        if (this.adApi != null) {
            this.adApi.onCreate(activity);
        }
    }

    public void onResume(Activity activity)
    {
        if (this.adApi != null) {
            this.adApi.onResume(activity);
        }
    }

    public void onPause(Activity activity)
    {
        if (this.adApi != null) {
            this.adApi.onPause(activity);
        }
    }

    private static class LazyHolder
    {
        /**
         * Assigned once when the holder class initializes; nothing here reassigns it.
         */
        private static TzAdSdk INSTANCE = new TzAdSdk();
    }
}
