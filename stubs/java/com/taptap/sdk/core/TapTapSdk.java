// Stand-in for the TapTap SDK entry point: init only records the options it was given.
package com.taptap.sdk.core;

import android.content.Context;

public class TapTapSdk {

    /** The options of the last init call, null before any. */
    public static volatile TapTapSdkOptions options;

    private TapTapSdk() {
    }

    public static void init(Context context, TapTapSdkOptions sdkOptions) {
        options = sdkOptions;
    }
}
