/*
 * Runs the compiled plugin end to end against the stub Discord and checks three things: the
 * captured log text, the Config.yml it writes, and the embeds the stub receives. The stub is
 * started once for the class, and its embed list is shared by all tests. startAndStop resets the
 * shared log buffer before each run, so each call returns only that run's output.
 */
package org.galnodor.SrvStatus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import stubs.Discord;
import stubs.Server;

class SrvStatusTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static final StreamHandler HANDLER = new StreamHandler(LOG, new SimpleFormatter());
    /**
     * Math.random() is below 1, so PORT lies in 20000..49999, and the gateway's PORT + 1 stays at
     * or below 50000.
     */
    private static final int PORT = 20000 + (int) (Math.random() * 30000);
    private static Discord discord;

    @TempDir
    Path folder;

    @BeforeAll
    static void start() throws Exception {
        // The plugin's and the server's loggers pass their records up to the root logger, so this
        // one handler sees them all. SimpleFormatter writes each record as "LEVEL: message", which
        // is the form the assertions search for.
        Logger.getLogger("").addHandler(HANDLER);
        discord = new Discord("token", "10", "20", PORT);
    }

    // Runs the plugin as the server stand-in does, with a Config.yml when given a token
    private String startAndStop(String token, String channel) throws Exception {
        LOG.reset();
        if (token != null) {
            Files.createDirectories(folder.resolve("SrvStatus"));
            // The file has no GuildID, and it points RestURL and GatewayURL at the stub's two
            // ports, so JDA talks only to the stub.
            Files.writeString(folder.resolve("SrvStatus/Config.yml"), "TOKEN: " + token + "\nChannelID: " + channel
                    + "\nTitle: T\nOnline: On\nOffline: Off\nOnlineColor: Cyan\nOfflineColor: Purple\nOnlineFooter: F1\n"
                    + "OfflineFooter: F2\nRestURL: http://127.0.0.1:" + PORT + "/api/v10/\nGatewayURL: ws://127.0.0.1:" + (PORT + 1));
        }
        JavaPlugin plugin = Server.load(folder.toFile(), Path.of("target/classes").toUri().toURL());
        Server.run(plugin::onEnable);
        Server.run(plugin::onDisable);
        // StreamHandler buffers its output, so without this flush the returned text could miss the
        // last records.
        HANDLER.flush();
        return LOG.toString();
    }

    @Test
    void firstStartWritesTheDefaultConfigAndKeepsAnExistingOne() throws Exception {
        String log = startAndStop(null, null);
        assertTrue(log.contains("SEVERE: Config Error: TOKEN Is Missing Or Un Configured, Update Config.yml!"));
        assertTrue(log.contains("INFO: Started, The Server Is Now Online!"));
        Path config = folder.resolve("SrvStatus/Config.yml");
        // Stripping each ": value" leaves only the key names, so this pins the default file's keys
        // and their order, not their values.
        assertEquals("TOKEN\nGuildID\nChannelID\nOnline\nOffline\nTitle\nOfflineColor\nOnlineColor\nOfflineFooter\nOnlineFooter\n",
                Files.readString(config).replaceAll(": .*", ""));
        Files.writeString(config, "Title: Edited");
        startAndStop(null, null);
        assertEquals("Title: Edited", Files.readString(config));
    }

    @Test
    void startAndStopPostTheirEmbedsThenTheBotDisconnects() throws Exception {
        startAndStop("token", "x");
        // Anything the run with channel x left in the shared list is dropped, so only the second
        // run's two embeds are compared.
        discord.embeds.clear();
        // Cyan gives 65535, which is 0x00FFFF, and Purple gives 16777215, which is 0xFFFFFF.
        startAndStop("token", "20");
        // an unknown colour name gives white
        assertEquals("[{\"color\":65535,\"footer\":{\"text\":\"F1\"},\"description\":\"On\",\"title\":\"T\"}, {\"color\":16777215,"
                + "\"footer\":{\"text\":\"F2\"},\"description\":\"Off\",\"title\":\"T\"}]", discord.embeds.toString());
        // The pause gives the closed gateway connection time to be removed before the stub's
        // connections are checked.
        Thread.sleep(1000);
        assertTrue(discord.getConnections().isEmpty());
    }

    @Test
    void configErrorsAreLoggedAndNothingIsPosted() throws Exception {
        discord.embeds.clear();
        // Channel 99 is not in the stub's guild. Token "wrong" gets a 401 from the stub's REST
        // side, which JDA reports as an invalid token.
        assertTrue(startAndStop("token", "99").contains("SEVERE: The ChannelID Is Invalid"));
        assertTrue(startAndStop("token", "").contains("SEVERE: The ChannelID Is Empty Or Invalid"));
        assertTrue(startAndStop("wrong", "20").contains("SEVERE: Java Discord API - JDA Initialization Failed Due To An Error: "
                + "The provided token is invalid!"));
        assertTrue(discord.embeds.isEmpty());
    }
}
