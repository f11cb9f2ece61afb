// Stand-in for the Bukkit API's Bukkit class: only the server logger that the plugin calls.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {
    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
