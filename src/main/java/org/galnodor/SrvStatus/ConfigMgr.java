/*
 * Makes sure the plugin data folder exists and writes a starter Config.yml of quoted key/value
 * lines, which SrvStatusApp later reads line by line.
 */
package org.galnodor.SrvStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ConfigMgr {
    private final File configFile;

    public ConfigMgr(File dataFolder) {
        if (!dataFolder.exists()) {
            dataFolder.mkdirs();
        }
        // Only the path is set here; nothing is created until createDefaultConfig runs.
        this.configFile = new File(dataFolder, "Config.yml");
    }

    public void createDefaultConfig() {
        // An existing file is left untouched, so edited settings survive restarts; a write failure
        // is only printed, not thrown.
        if (!configFile.exists()) {
            try (FileWriter writer = new FileWriter(configFile)) {
                writer.write("TOKEN: \"0000\"\n");
                writer.write("GuildID: \"0000\"\n");
                writer.write("ChannelID: \"0000\"\n");
                writer.write("Online: \"The Server Is Online!\"\n");
                writer.write("Offline: \"The Server Is Offline!\"\n");
                writer.write("Title: \"SrvStatus\"\n");
                writer.write("OfflineColor: \"Red\"\n");
                writer.write("OnlineColor: \"Green\"\n");
                writer.write("OfflineFooter: \"| Powered By | SrvStatus |\"\n");
                writer.write("OnlineFooter: \"| Powered By | SrvStatus |\"\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
