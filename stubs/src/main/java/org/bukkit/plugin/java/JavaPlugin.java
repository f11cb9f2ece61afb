// Stand-in for Bukkit's JavaPlugin, with init for the server stand-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

public abstract class JavaPlugin {
    private File dataFolder;
    private Logger logger;

    public void init(File dataFolder, String name) {
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(name);
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * Gives a plain named Logger, unlike Bukkit, whose plugin logger prefixes each message with
     * the plugin name.
     */
    public Logger getLogger() {
        return logger;
    }

    public abstract void onEnable();

    public abstract void onDisable();
}
