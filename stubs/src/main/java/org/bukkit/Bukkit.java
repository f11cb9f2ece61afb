// Stand-in for Bukkit's Bukkit class: the server logger.
package org.bukkit;

import java.util.logging.Logger;

public final class Bukkit {
    public static Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }
}
