// Stand-in for the RePlugin plug-in host: the plug-ins "com.ralvenor.juhesdk" and "com.ralvenor.sdk"
// are built into the host app, so their classes come from the host class loader and their
// activities are started in-process.
package com.qihoo360.replugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    /**
     * The only plug-in that install() updates.
     */
    private static final String UPDATABLE_PLUGIN = "com.ralvenor.juhesdk";

    private static final Map<String, PluginInfo> PLUGINS = new HashMap<>();

    static {
        PLUGINS.put("com.ralvenor.juhesdk", new PluginInfo(1));
        PLUGINS.put("com.ralvenor.sdk", new PluginInfo(1));
    }

    private RePlugin() {
    }

    private static synchronized boolean isBuiltIn(String pluginName) {
        return pluginName != null && PLUGINS.containsKey(pluginName);
    }

    /**
     * Built-in plug-ins share the host class loader. Returns null for an unknown plug-in.
     */
    public static ClassLoader fetchClassLoader(String pluginName) {
        if (!isBuiltIn(pluginName)) {
            return null;
        }
        return RePlugin.class.getClassLoader();
    }

    /**
     * Built-in plug-ins have no context of their own.
     */
    public static Context fetchContext(String pluginName) {
        return null;
    }

    /**
     * Returns the current info of a built-in plug-in, or null for an unknown one.
     */
    public static synchronized PluginInfo getPluginInfo(String pluginName) {
        if (pluginName == null) {
            return null;
        }
        return PLUGINS.get(pluginName);
    }

    /**
     * Takes a downloaded plug-in file. An existing, non-empty file is recorded as the next version
     * of "com.ralvenor.juhesdk"; anything else is refused with null.
     */
    public static synchronized PluginInfo install(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        File file = new File(apkPath);
        if (!file.isFile() || file.length() == 0) {
            return null;
        }
        PluginInfo current = PLUGINS.get(UPDATABLE_PLUGIN);
        PluginInfo updated = new PluginInfo(current.getVersion() + 1);
        PLUGINS.put(UPDATABLE_PLUGIN, updated);
        return updated;
    }

    /**
     * Built-in plug-ins are always loaded, so this only reports whether the plug-in is known.
     */
    public static boolean preload(String pluginName) {
        return isBuiltIn(pluginName);
    }

    public static Intent createIntent(String pluginName, String className) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pluginName, className));
        return intent;
    }

    /**
     * Starts a plug-in activity in-process: the activity lives in the host package under the same
     * class name.
     */
    public static boolean startActivity(Context context, Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            return false;
        }
        intent.setComponent(new ComponentName(context.getPackageName(), component.getClassName()));
        context.startActivity(intent);
        return true;
    }
}
