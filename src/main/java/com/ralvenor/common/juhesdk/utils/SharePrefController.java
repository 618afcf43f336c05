/*
 * Static helpers that read and write single string, boolean, int and long values in a named,
 * app-private SharedPreferences file. Each call fetches the file by name, so callers must pass the
 * same spfName for a put and the later get.
 */
package com.ralvenor.common.juhesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePrefController
{
  public static void putStringData(String spfName, Context context, String key, String value)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = uiState.edit();
    editor.putString(key, value);
    // apply updates the in-memory copy at once and writes to disk in the background, so a get
    // right after sees the new value, but a process kill may lose the write.
    editor.apply();
  }
  
  public static String getStringData(String spfName, Context context, String key, String dValue)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    // dValue is returned when the key is absent; a key stored under another type makes the typed
    // getter throw ClassCastException.
    return uiState.getString(key, dValue);
  }
  
  public static void putBooleanData(String spfName, Context context, String key, boolean value)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = uiState.edit();
    editor.putBoolean(key, value);
    editor.apply();
  }
  
  public static boolean getBooleanData(String spfName, Context context, String key, boolean dValue)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    return uiState.getBoolean(key, dValue);
  }
  
  public static void putIntData(String spfName, Context context, String key, int value)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = uiState.edit();
    editor.putInt(key, value);
    editor.apply();
  }
  
  public static int getIntData(String spfName, Context context, String key, int dValue)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    return uiState.getInt(key, dValue);
  }
  
  /**
   * Pairs with putLongData below; the same default and type rules hold as for getStringData.
   */
  public static long getLongData(String spfName, Context context, String key, long dValue)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    return uiState.getLong(key, dValue);
  }
  
  public static void putLongData(String spfName, Context context, String key, long value)
  {
    SharedPreferences uiState = context.getSharedPreferences(spfName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = uiState.edit();
    editor.putLong(key, value);
    editor.apply();
  }
}
