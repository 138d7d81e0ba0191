// Stand-in for the game server that hosts plug-ins (a host program, not rebuilt): it loads the
// plug-ins from plugins/, enables them, reads console lines and disables them on stop.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {
    /** Online players by lower-case name. */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    public final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final File folder;

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public StandInServer(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."));
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            try {
                server.load(jar);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("Done. Type a command, or stop.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && server.console(line)) {
        }
        server.stop();
    }

    /** Loads a plug-in jar or classes folder as at start: its plugin.yml, main class, commands, onEnable. */
    public JavaPlugin load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + description.get("name")),
                new PluginDescriptionFile(String.valueOf(description.get("version"))), loader);
        if (description.get("commands") instanceof Map<?, ?> names) {
            for (Object name : names.keySet()) {
                // Only command names are read from plugin.yml; their permission and usage entries
                // are ignored, so this server checks no command permission, unlike Bukkit.
                commands.put(name.toString().toLowerCase(), new PluginCommand());
            }
        }
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    /** Runs one console line; false when the line is stop. An exception is printed and the console goes on. */
    public boolean console(String line) {
        String[] words = line.trim().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "":
                    break;
                case "stop":
                    return false;
                case "join":
                    String[] join = line.trim().split("\\s+");
                    Player player = new Player(join[1], new InetSocketAddress(InetAddress.getByName(join[2]), 25565),
                            new HashSet<>(Arrays.asList(join).subList(3, join.length)));
                    players.put(join[1].toLowerCase(), player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(online(words[1])));
                    players.remove(words[1].toLowerCase());
                    break;
                case "as":
                    dispatch(online(words[1]), words[2]);
                    break;
                case "papi":
                    System.out.println(PlaceholderAPI.setPlaceholders(online(words[1]), words[2]));
                    break;
                default:
                    dispatch(console, line.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private Player online(String name) {
        Player player = players.get(name.toLowerCase());
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        // The executor's boolean result is dropped, whereas Bukkit sends the command's plugin.yml
        // usage text when it returns false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Disables every plug-in, the last loaded first. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            try {
                plugins.get(i).onDisable();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the plug-in list is cleared; the registered event handlers stay in pluginManager,
        // whereas Bukkit unregisters a disabled plug-in's listeners.
        plugins.clear();
    }
}
