// Stand-in for the Bukkit API (no registry here serves it): the base of a plug-in, given its data
// folder, description and class loader by the stand-in server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private File dataFolder;
    private PluginDescriptionFile description;
    private URLClassLoader loader;

    public final void init(File dataFolder, PluginDescriptionFile description, URLClassLoader loader) {
        this.dataFolder = dataFolder;
        this.description = description;
        this.loader = loader;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public ConfigurationSection getConfig() {
        return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    /** A file from the plug-in's own jar or classes folder, or null where it has none. */
    public InputStream getResource(String name) {
        try {
            URL url = loader.findResource(name);
            return url == null ? null : url.openStream();
        } catch (IOException e) {
            return null;
        }
    }
}
