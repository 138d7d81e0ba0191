/*
 * Plugin entry point that loads config.yml, connects to MySQL, creates both tables, builds the
 * EcoManager and registers the placeholder expansion, then registers the three commands and the
 * event listener. A LoadException from any load step is logged line by line and whatever was
 * loaded is shut down; the commands are still registered afterwards. Other classes reach the table
 * names, config and manager through the static instance.
 */
package dallara.develop.eco;

import dallara.develop.eco.command.BalanceCommand;
import dallara.develop.eco.command.EcoCommand;
import dallara.develop.eco.command.PayCommand;
import dallara.develop.eco.exception.LoadException;
import dallara.develop.eco.expansion.PluginExpansion;
import dallara.develop.eco.listener.LocalListener;
import dallara.develop.eco.utils.MySQL;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    /**
     * Set first in onEnable, because EcoManager, EcoPlayer and Message read tables and config
     * through it.
     */
    private static Main instance;
    private LocalLogger localLogger;
    private YamlConfiguration config;
    private EcoManager manager;
    private PluginExpansion expansion;
    private LocalListener listener;

    private String tablePlayers;
    private String tableHistory;

    @Override
    public void onEnable() {
        instance = this;
        localLogger = new LocalLogger();

        try {
            loadConfig();
            loadData();
            loadExpansion();
        } catch (LoadException e) {
            // Messages may span several lines; each is logged as its own warning.
            for (String message : e.getMessage().split("\n"))
                localLogger.warn(message);
            disable();
        }

        Bukkit.getPluginCommand("seco").setExecutor(new EcoCommand());
        Bukkit.getPluginCommand("sbalance").setExecutor(new BalanceCommand());
        Bukkit.getPluginCommand("spay").setExecutor(new PayCommand());
        // Once only: /seco reload enables again without unregistering, and a second join handler
        // would load the player again after the first had merged and deleted the temp row.
        if (listener == null) {
            listener = new LocalListener();
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
    }

    @Override
    public void onDisable() {
        disable();
    }

    @Override
    public YamlConfiguration getConfig() {
        return config;
    }

    public static Main getInstance() {
        return instance;
    }

    public LocalLogger getLocalLogger() {
        return localLogger;
    }

    public String getTablePlayers() {
        return tablePlayers;
    }

    public String getTableHistory() {
        return tableHistory;
    }

    private void loadData() throws LoadException {
        ConfigurationSection mysql = config.getConfigurationSection("mysql");
        String database = mysql.getString("database");
        String user = mysql.getString("user");
        String password = mysql.getString("password");

        // The mysql section and these three keys must be present, since equals is called on their
        // values; unchanged placeholder values stop loading.
        if (database.equals("*database*") || user.equals("*user*") || password.equals("*password*")) {
            throw new LoadException("Обновите настройки MySQL в config.yml");
        }

        // Table names fall back to players and history when not configured.
        this.tablePlayers = mysql.getString("table.players", "players");
        this.tableHistory = mysql.getString("table.history", "history");

        if (!MySQL.createConnection(mysql.getString("ip", "127.0.0.1"), mysql.getString("port", "3306"),
                mysql.getString("database"), mysql.getString("user"), mysql.getString("password"))) {
            throw new LoadException("Не удалось подключиться к MySQL");
        }

        MySQL.createTable(tablePlayers, "player VARCHAR(32) NOT NULL", "balance BIGINT NOT NULL");
        MySQL.createTable(tableHistory, "type VARCHAR(4) NOT NULL", "sender VARCHAR(32) NOT NULL",
                "player VARCHAR(32) NOT NULL", "amount BIGINT NOT NULL", "eventtime DATETIME NOT NULL");

        // Created last, since it loads online players from the table just created.
        this.manager = new EcoManager();
    }

    private void loadExpansion() {
        this.expansion = new PluginExpansion();
        PlaceholderAPI.registerExpansion(expansion);
    }
    public void loadConfig() throws LoadException {
        try {
            // On first run the bundled config.yml is copied into the data folder; an existing file
            // is never overwritten.
            if(!getDataFolder().exists()) getDataFolder().mkdir();
            File file = new File(getDataFolder(), "config.yml");
            if(!file.exists()) {
                try (InputStream in = getResource("config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            config = YamlConfiguration.loadConfiguration(file);
        }catch (IOException e){
            e.printStackTrace();
            // onEnable's catch logs this and shuts down what was loaded.
            throw new LoadException("Не удалось загрузить config.yml");
        }

    }

    /**
     * Each part is checked for null because a failed load may leave the manager or expansion
     * unset; disabling the manager saves every loaded balance.
     */
    private void disable() {
        if (manager != null)
            this.manager.disable();
        if (expansion != null) {
            PlaceholderAPI.unregisterExpansion(expansion);
        }
    }

    public EcoManager getEcoManager() {
        return manager;
    }

}
