/*
 * Static hooks that receive the application, a server id, a price with a total fee, or game info;
 * every body is empty.
 */
package com.ralvenor.platform.utils;

import android.app.Application;

public class SDKBase {

    public static void sdkInit(Application application) {
    }

    public static void onRegister(String serverId) {

    }

    public static void onLogin(String serverId) {

    }

    public static void onPay(String price, int total_fee) {

    }

    public static void enterGame(String info) {
    }


}
