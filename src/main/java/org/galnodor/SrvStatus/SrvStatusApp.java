/*
 * Reads Config.yml into a map, connects a JDA Discord bot, and posts a titled, colored embed to
 * one text channel when the server starts and again when it stops. The constructor loads settings
 * into fields that AppStartup and AppShutdown pass to sendEmbedMessage; AppShutdown also stops the
 * client, so it must come last.
 */
package org.galnodor.SrvStatus;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dv8tion.jda.api.EmbedBuilder;
import net.dv8tion.jda.api.JDA;
import net.dv8tion.jda.api.JDABuilder;
import net.dv8tion.jda.api.entities.channel.concrete.TextChannel;
import net.dv8tion.jda.api.requests.RestConfig;
import net.dv8tion.jda.api.utils.SessionControllerAdapter;

import org.bukkit.Bukkit;

public class SrvStatusApp {
    private JDA jda;
    private String channelId;
    private String onlineMessage;
    private String offlineMessage;
    private String embedTitle;
    private Color onlineColor;
    private Color offlineColor;
    private String onlineFooter;
    private String offlineFooter;

    // Constructor to load the config and initialize JDA
    public SrvStatusApp(File dataFolder) throws IOException {
        File configFile = new File(dataFolder, "Config.yml");

        // Load the config and initialize the bot
        Map<String, String> config = parseConfig(configFile);
        String botToken = config.get("TOKEN");
        // A token equal to the default written by ConfigMgr counts as unconfigured; returning here
        // leaves jda and every other field null, so later sends only log the ChannelID error.
        if (botToken == null || botToken.equals("0000")) {
            Bukkit.getLogger().severe("Config Error: TOKEN Is Missing Or Un Configured, Update Config.yml!");
            return;
        }

        this.channelId = config.get("ChannelID");
        this.onlineMessage = config.get("Online");
        this.offlineMessage = config.get("Offline");
        this.embedTitle = config.get("Title");

        // Load colors and footer from config
        this.onlineColor = parseColor(config.get("OnlineColor"));
        this.offlineColor = parseColor(config.get("OfflineColor"));
        this.onlineFooter = config.get("OnlineFooter");
        this.offlineFooter = config.get("OfflineFooter");

        // Initialize the JDA Discord bot
        try {
            // Built without JDA's JVM shutdown hook so the client stays up until AppShutdown sends
            // the offline embed; the optional RestURL and GatewayURL keys, absent from the default
            // config, override JDA's REST base URL and gateway.
            jda = JDABuilder.createDefault(botToken)
                    .setEnableShutdownHook(false)
                    .setRestConfig(new RestConfig().setBaseUrl(config.getOrDefault("RestURL", RestConfig.DEFAULT_BASE_URL)))
                    .setSessionController(new SessionControllerAdapter() {
                        @Override
                        public String getGateway() {
                            return config.getOrDefault("GatewayURL", super.getGateway());
                        }
                    })
                    .build();
            // Blocks until the gateway is ready so the channel cache is filled before AppStartup
            // looks the channel up by ID.
            jda.awaitReady();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; jda is already built here but may not be ready.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Bukkit.getLogger().severe("Java Discord API - JDA Initialization Failed Due To An Error: " + e.getMessage());
        }
    }

    // Method to send an online message to Discord
    public void AppStartup() {
        sendEmbedMessage(onlineMessage, onlineColor, onlineFooter);
    }

    // Method to send an offline message to Discord
    public void AppShutdown() {
        try {
            sendEmbedMessage(offlineMessage, offlineColor, offlineFooter);
        } finally {
            if (jda != null) {
                // Runs in finally so the client is shut down even if sending the offline embed
                // throws.
                jda.shutdownNow();
            }
        }
    }

    // Method to send the embed message to Discord
    private void sendEmbedMessage(String description, Color color, String footer) {
        // A missing client or channel ID only logs an error; no exception leaves this method for
        // these cases.
        if (jda != null && channelId != null && !channelId.isEmpty()) {
            TextChannel channel = jda.getTextChannelById(channelId);
            if (channel != null) {
                EmbedBuilder embed = new EmbedBuilder()
                        .setTitle(embedTitle) // Title from config
                        .setDescription(description) // Either online or offline message
                        .setColor(color) // Apply color from config
                        .setFooter(footer); // Apply footer text
                // complete() blocks until Discord accepts the message, which matters on shutdown
                // where the client is stopped right after.
                channel.sendMessageEmbeds(embed.build()).complete();
            } else {
                Bukkit.getLogger().severe("The ChannelID Is Invalid, Please Insure That The ChannelID In The ChannelID Field Inside Config.yml Has The Correct ChannelID Included!");
            }
        } else {
            Bukkit.getLogger().severe("The ChannelID Is Empty Or Invalid, Please Insure Its Correct And The Field ChannelId Inside Config.yml Is Not Empty!");
        }
    }

    // Method to parse Config.yml into a map
    private Map<String, String> parseConfig(File configFile) throws IOException {
        Map<String, String> configMap = new HashMap<>();
        List<String> lines = Files.readAllLines(configFile.toPath());
        for (String line : lines) {
            if (line.contains(":")) {
                // Splitting at the first colon only keeps later colons in values such as a:b:c;
                // lines without a colon are skipped and a repeated key keeps its last value.
                String[] parts = line.split(":", 2);
                String key = parts[0].trim();
                // Every double quote is removed, not only the outer pair: Title: "SrvStatus" gives
                // key Title and value SrvStatus.
                String value = parts[1].trim().replace("\"", "");
                configMap.put(key, value);
            }
        }
        return configMap;
    }

    // Method to parse the color from string to Color object
    private Color parseColor(String colorName) {
        if (colorName == null || colorName.isEmpty()) {
            return Color.WHITE; // Default to white if not specified or empty
        }
        // Matching ignores case, so "Red" from the default config becomes red and gives Color.RED;
        // names outside the eight listed fall back to white.
        switch (colorName.toLowerCase()) {
            case "red": return Color.RED;
            case "green": return Color.GREEN;
            case "blue": return Color.BLUE;
            case "yellow": return Color.YELLOW;
            case "cyan": return Color.CYAN;
            case "magenta": return Color.MAGENTA;
            case "orange": return Color.ORANGE;
            case "pink": return Color.PINK;
            default: return Color.WHITE; // Default to white for invalid colors
        }
    }
}
