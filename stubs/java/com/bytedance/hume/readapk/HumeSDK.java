// Stand-in for the Toutiao (Hume) split-package channel reader: this build carries no
// split-package channel, so there is none to read.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    private HumeSDK() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
