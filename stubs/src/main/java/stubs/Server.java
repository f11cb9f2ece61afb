// Stand-in for a Minecraft server, the host's part only: started in a server folder, it loads plugins/*.jar by
// their plugin.yml, enables them, reads the console until "stop", then disables them and exits.
package stubs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Server {
    public static void main(String[] args) throws Exception {
        List<JavaPlugin> plugins = new ArrayList<>();
        File folder = new File("plugins");
        for (File jar : folder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            plugins.add(load(folder, jar.toURI().toURL()));
        }
        plugins.forEach(plugin -> run(plugin::onEnable));
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine() && !console.nextLine().trim().equals("stop")) {
        }
        plugins.forEach(plugin -> run(plugin::onDisable));
        System.exit(0);
    }

    // Loads the main class named in the jar's plugin.yml and hands it plugins/<name>/ and a logger
    public static JavaPlugin load(File folder, URL jar) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar}, Server.class.getClassLoader());
        Properties description = new Properties();
        description.load(loader.findResource("plugin.yml").openStream());
        String name = description.getProperty("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main")).getConstructor().newInstance();
        plugin.init(new File(folder, name), name);
        return plugin;
    }

    public static void run(Runnable step) {
        try {
            step.run();
        } catch (Exception e) {
            Bukkit.getLogger().log(Level.SEVERE, "Error Occurred In Plugin", e);
        }
    }
}
