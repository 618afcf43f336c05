/*
 * A singleton front for an optional plugin. On first use it tries to instantiate a DyGBApi
 * implementation from a fixed class name, then forwards each call to it. If loading failed, every
 * void method does nothing and every boolean method returns false, so callers need no presence
 * check.
 */
package com.ralvenor.common.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvenor.common.api.DyGBApi;

public class DyGBSdk
        implements DyGBApi
{
    private DyGBApi dyGBApi;

    // Loads the optional plugin implementation by reflection; stays null if it is absent
    private DyGBSdk()
    {
        // Class.forName and newInstance need the plugin class on the classpath with a public
        // no-argument constructor; a missing class, failed construction or failed cast all land in
        // the catch and leave dyGBApi null.
        try {
            String className = "com.ralvenor.dyplugin.dygbsdk.DyGBSdk";
            Class<?> clazz = Class.forName(className);
            this.dyGBApi = ((DyGBApi)clazz.newInstance());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class is initialized on the first call, so the plugin lookup runs once, lazily,
     * with thread safety from JVM class initialization.
     */
    public static DyGBSdk getInstance()
    {
        return LazyHolder.INSTANCE;
    }

    public void init(Activity activity)
    {

        if (this.dyGBApi != null)
            this.dyGBApi.init(activity);
    }

    public boolean registerEvent(Context context, String roleId)
    {
        if (this.dyGBApi != null)
        {
            return this.dyGBApi.registerEvent(context, roleId);
        }
        // Here false means the plugin is absent, not that the event failed.
        return false;
    }

    public boolean loginEvent(Context context, String uid, String roleId)
    {
        if (this.dyGBApi != null)
        {
            return this.dyGBApi.loginEvent(context, uid, roleId);
        }
        return false;
    }

    public void setPayParams(Context context, String callBackUrl)
    {
        if (this.dyGBApi != null)
        {
            this.dyGBApi.setPayParams(context, callBackUrl);
        }
    }

    public boolean payEvent(Context context)
    {
        if (this.dyGBApi != null)
        {
            return this.dyGBApi.payEvent(context);
        }
        return false;
    }

    public void appOnCreate(Context context)
    {
        if (this.dyGBApi != null)
        {
            this.dyGBApi.appOnCreate(context);
        }
    }

    public void onCreate(Activity activity)
    {

        if (this.dyGBApi != null)
        {
            this.dyGBApi.onCreate(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent)
    {
        if (this.dyGBApi != null)
        {
            this.dyGBApi.onNewIntent(activity, intent);
        }
    }
    public boolean onRoleRegister(Context context, String roleId, String severId) {
        if (this.dyGBApi != null) {
            return this.dyGBApi.onRoleRegister(context, roleId, severId);
        }
        return false;
    }

    public boolean onRoleLogin(Context context, String roleId, String severId, String roleName) {
        if (this.dyGBApi != null) {
            return this.dyGBApi.onRoleLogin(context, roleId, severId, roleName);
        }
        return false;
    }



    public void showOAuthAlert(Activity activity)
    {
        if (this.dyGBApi != null){
            this.dyGBApi.showOAuthAlert(activity);
        }

    }

    private static class LazyHolder {
        private static final DyGBSdk INSTANCE = new DyGBSdk();
    }
}
