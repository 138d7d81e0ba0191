// Stand-in for the Bukkit API (no registry here serves it): the console or a player.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
