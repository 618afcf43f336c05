/*
 * Finds the interface named wlan0 (in any case) that has a hardware address and formats it as
 * colon-separated uppercase hex pairs. Any exception is logged and, like finding no match, yields
 * 02:00:00:00:00:00.
 */
package com.ralvenor.common.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacAddressUtil {

    /**
     * The Wi-Fi interface's hardware address, or Android's placeholder when it cannot be read.
     */
    public static String getMAC(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) sb.append(':');
                    // %02X prints a byte in its unsigned two-digit form, so -1 gives FF and 10
                    // gives 0A.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return "02:00:00:00:00:00";
    }
}
