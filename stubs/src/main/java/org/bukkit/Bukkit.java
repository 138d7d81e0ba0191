// Stand-in for the Bukkit API (no registry here serves it): answers from the running stand-in server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.StandInServer;

/**
 * Each call reads the server last given to setServer; player and command lookups lowercase the
 * name first.
 */
public final class Bukkit {
    private static StandInServer server;

    public static void setServer(StandInServer server) {
        Bukkit.server = server;
    }

    public static Player getPlayerExact(String name) {
        return server.players.get(name.toLowerCase());
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static PluginCommand getPluginCommand(String name) {
        return server.commands.get(name.toLowerCase());
    }

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }
}
