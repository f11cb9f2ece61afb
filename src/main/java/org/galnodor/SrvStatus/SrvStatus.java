/*
 * Plugin entry point: enabling writes the default config, builds the Discord client and posts the
 * online embed; disabling posts the offline embed and shuts the client down.
 */
package org.galnodor.SrvStatus;

import org.bukkit.plugin.java.JavaPlugin;

public final class SrvStatus extends JavaPlugin {

    private SrvStatusApp srvStatusApp;

    @Override
    public void onEnable() {

        getLogger().info("Starting, Please Wait!");
        getLogger().info("Loading ConfigMgr And JDA Setup, This Wont Take Long!");

        // Initialize and create default config
        ConfigMgr configMgr = new ConfigMgr(getDataFolder());
        // Must run first, because SrvStatusApp's constructor reads Config.yml and throws an
        // IOException if the file is absent.
        configMgr.createDefaultConfig();

        // Initialize JDA
        try {
            srvStatusApp = new SrvStatusApp(getDataFolder());
            srvStatusApp.AppStartup(); // Send online message
        } catch (Exception e) {
            // Failures are only logged; if the constructor threw, srvStatusApp stays null and
            // onDisable skips it.
            getLogger().severe("Startup Failed Due To An Error: " + e);
        }

        getLogger().info("Started, The Server Is Now Online!");
    }

    @Override
    public void onDisable() {

        getLogger().info("Stopping, Please Wait!");

        // Send shutdown message
        if (srvStatusApp != null) {
            srvStatusApp.AppShutdown();
        }

        getLogger().info("Shutting Down, Shutdown Message Sent!");
        getLogger().info("Shutdown Successfull, Good Bye!");
    }
}
