package com.ralvenor.channel.ralvenor;

/**
 * The first-party channel's SDK: its plug-in name, which the plug-in helpers load it by.
 */
public class GameSdk {
    public static final String SDK_PLUGIN_NAME = "com.ralvenor.sdk";
}
