/*
 * Holds the integer log action codes 1051 to 1055 for the plugin version check and its update
 * outcomes; it has constants only and no behaviour.
 */
package com.ralvenor.common.juhesdk;

public class LogAction {
    /**
     * 检查插件版本和进入游戏界面间
     */
    public static final int JH_PLUGIN_VERSION_CHECK = 1051;
    /**
     * 插件不需要更新
     */
    public static final int JH_PLUGIN_NO_NEED_UPDATE = 1052;
    /**
     * 插件需要更新
     */
    public static final int JH_PLUGIN_NEED_UPDATE = 1053;
    /**
     * 插件更新成功
     */
    public static final int JH_PLUGIN_UPDATE_SUCCESS = 1054;
    /**
     * 插件更新失败
     */
    public static final int JH_PLUGIN_UPDATE_FAIL = 1055;
}
