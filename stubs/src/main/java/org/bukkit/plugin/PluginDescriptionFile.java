// Stand-in for the Bukkit API (no registry here serves it): what a plugin.yml says of its plug-in.
package org.bukkit.plugin;

public class PluginDescriptionFile {
    private final String version;

    public PluginDescriptionFile(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
