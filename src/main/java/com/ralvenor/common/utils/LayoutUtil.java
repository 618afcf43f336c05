package com.ralvenor.common.utils;

import android.content.Context;

import com.ralvenor.platform.TZGamePlatform;

/**
 * Looks resources up by name in the app's package, so the SDK code needs no R class of its own.
 */
public class LayoutUtil {

    /**
     * A null context means the app context. An unknown name gives 0.
     */
    public static int getIdByName(String name, String type, Context context) {
        Context ctx = context != null ? context : TZGamePlatform.getInstance().getAppContext();
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
