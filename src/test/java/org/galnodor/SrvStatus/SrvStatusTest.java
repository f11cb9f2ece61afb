package org.galnodor.SrvStatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.Server;

class SrvStatusTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final StreamHandler HANDLER = new StreamHandler(LOG, new SimpleFormatter());

    static {
        Logger.getLogger("").addHandler(HANDLER);
    }

    @TempDir
    File folder;

    // Enables the plugin as the server stand-in does, after writing its Config.yml when one is given
    private JavaPlugin enable(String config) throws Exception {
        LOG.reset();
        if (config != null) {
            new File(folder, "SrvStatus").mkdirs();
            Files.writeString(folder.toPath().resolve("SrvStatus/Config.yml"), config);
        }
        JavaPlugin plugin = Server.load(folder, new File("target/classes").toURI().toURL());
        Server.run(plugin::onEnable);
        return plugin;
    }

    private static String log() {
        HANDLER.flush();
        return LOG.toString();
    }

    @Test
    void firstStartWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
        enable(null);
        Path config = folder.toPath().resolve("SrvStatus/Config.yml");
        for (String key : List.of("TOKEN", "GuildID", "ChannelID", "Online", "Offline", "Title",
                "OfflineColor", "OnlineColor", "OfflineFooter", "OnlineFooter")) {
            assertTrue(Files.readString(config).contains(key + ": \""), key);
        }
        assertTrue(log().contains("SEVERE: Config Error: TOKEN Is Missing Or Un Configured, Update Config.yml!"));
        assertTrue(log().endsWith("INFO: Started, The Server Is Now Online!\n"));

        Files.writeString(config, "Title: \"Edited\"\n");
        enable(null);
        assertEquals("Title: \"Edited\"\n", Files.readString(config));
    }
}
