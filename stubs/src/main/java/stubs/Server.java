// Stand-in for a Minecraft server: it enables plugins/*.jar, then disables them on "stop" and exits.
package stubs;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class Server {
    public static void main(String[] args) throws Exception {
        List<JavaPlugin> plugins = new ArrayList<>();
        for (File jar : new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"))) {
            plugins.add(load(new File("plugins"), jar.toURI().toURL()));
        }
        plugins.forEach(plugin -> run(plugin::onEnable));
        Scanner console = new Scanner(System.in);
        while (console.hasNextLine() && !console.nextLine().trim().equals("stop")) {
        }
        plugins.forEach(plugin -> run(plugin::onDisable));
        System.exit(0);
    }

    public static JavaPlugin load(File folder, URL jar) throws Exception {
        URLClassLoader loader = URLClassLoader.newInstance(new URL[] {jar});
        Properties yml = new Properties();
        // plugin.yml is read as Java properties, which split each "key: value" line at the colon;
        // Bukkit parses it as YAML, so nested or multi-line entries are not handled here.
        yml.load(loader.findResource("plugin.yml").openStream());
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(yml.getProperty("main")).getConstructor().newInstance();
        plugin.init(new File(folder, yml.getProperty("name")), yml.getProperty("name"));
        return plugin;
    }

    public static void run(Runnable step) {
        try {
            step.run();
        } catch (Exception e) {
            Bukkit.getLogger().severe("Plugin Error: " + e);
        }
    }
}
