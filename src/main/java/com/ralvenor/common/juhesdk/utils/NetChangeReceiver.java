/*
 * A broadcast receiver that turns connectivity changes into a network label and forwards it, with
 * a connected flag, to an SDKNetListener set through setListener. onReceive stamps the current
 * second with getTime and drops a broadcast whose second matches the last one recorded for wifi,
 * 5G or mobile. Otherwise it classifies the active network with getNetWorkState and records the
 * second for connected types only. The timestamps are static, so the duplicate check spans every
 * receiver instance.
 */
package com.ralvenor.common.juhesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralvenor.common.juhesdk.callback.SDKNetListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NetChangeReceiver
  extends BroadcastReceiver
{
  /**
   * Last second in which each kind of network was reported; 4G, 3G and 2G all share MOBILE_TIME.
   */
  private static long WIFI_TIME = 0L;
  private static long FIVE_G_TIME = 0L;
  private static long MOBILE_TIME = 0L;
  private static String TAG = "tz-sdk";
  private SDKNetListener webListener;
  
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      long time = getTime();
      // Skip repeated broadcasts that arrive within the same second
      if ((time != WIFI_TIME) && (time != FIVE_G_TIME) && (time != MOBILE_TIME)) {
        String netWorkState = getNetWorkState(context);
        if (netWorkState.equals("wifi"))
        {
          WIFI_TIME = time;
          sendNetStatus(true, "wifi");
        }
        else if (netWorkState.equals("5G"))
        {
          FIVE_G_TIME = time;
          sendNetStatus(true, "5G");
        }
        else if (netWorkState.equals("4G"))
        {
          MOBILE_TIME = time;
          sendNetStatus(true, "4G");
        }
        else if (netWorkState.equals("3G"))
        {
          MOBILE_TIME = time;
          sendNetStatus(true, "3G");
        }
        else if (netWorkState.equals("2G"))
        {
          MOBILE_TIME = time;
          sendNetStatus(true, "2G");
        }
        else if (netWorkState.equals("unknown"))
        {
          // No timestamp is stored for unknown or none, so repeated disconnect broadcasts keep
          // reaching the listener as long as no connected type was recorded in that second.
          sendNetStatus(false, "unknown");
        }
        else if (netWorkState.equals("none")) {
          sendNetStatus(false, "none");
        }
      }
    } else {
      // Any action other than CONNECTIVITY_ACTION is reported as disconnected.
      sendNetStatus(false, "none");
    }
  }
  
  public long getTime()
  {
    // The pattern packs fourteen date and time digits into a decimal long, so two calls within the
    // same second return the same value.
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
    String date = dateFormat.format(new Date());
    return Long.parseLong(date);
  }
  
  public static String getNetWorkState(Context context)
  {
    // netType is never reassigned, so every path that matches no label returns unknown: non-wifi,
    // non-mobile types and mobile subtypes outside the checks below.
    String netType = "unknown";
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // No active network means the device is offline.
    if (activeNetworkInfo == null) {
      return "none";
    }
    int type = activeNetworkInfo.getType();
    if (type == ConnectivityManager.TYPE_WIFI) {
      return "wifi";
    }
    if (type == ConnectivityManager.TYPE_MOBILE) {
      int subType = activeNetworkInfo.getSubtype();
      TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
      // While roaming, NR and LTE fall through to "unknown".
      if ((subType == TelephonyManager.NETWORK_TYPE_NR) && (!telephonyManager.isNetworkRoaming())) {
        return "5G";
      }
      if ((subType == TelephonyManager.NETWORK_TYPE_LTE) && (!telephonyManager.isNetworkRoaming())) {
        return "4G";
      }
      // Because of operator precedence, the roaming check guards only EVDO_0 here and CDMA
      // below.
      if ((subType == TelephonyManager.NETWORK_TYPE_UMTS) || (subType == TelephonyManager.NETWORK_TYPE_HSDPA) || ((subType == TelephonyManager.NETWORK_TYPE_EVDO_0) && 
        (!telephonyManager.isNetworkRoaming()))) {
        return "3G";
      }
      if ((subType == TelephonyManager.NETWORK_TYPE_GPRS) || (subType == TelephonyManager.NETWORK_TYPE_EDGE) || ((subType == TelephonyManager.NETWORK_TYPE_CDMA) && 
        (!telephonyManager.isNetworkRoaming()))) {
        return "2G";
      }
    }
    else {
      return netType;
    }
    return netType;
  }
  
  private void sendNetStatus(boolean isConnected, String networkType)
  {
    // Without a listener the status is dropped, and nothing is queued for a listener set later.
    if (this.webListener == null) {
      return;
    }

    this.webListener.sendNetStatus(isConnected, networkType);
  }
  
  /**
   * Replaces any earlier listener; passing null stops all reporting.
   */
  public void setListener(SDKNetListener listener)
  {
    this.webListener = listener;
  }
}
