// Stand-in for RePlugin's plug-in description: only the version number is kept.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final int version;

    public PluginInfo(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
