// Stand-in for the Bukkit API (no registry here serves it): a connected player, whose messages go
// to the console as "[<player>] <message>".
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.Set;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final InetSocketAddress address;
    private final Set<String> permissions;

    public Player(String name, InetSocketAddress address, Set<String> permissions) {
        this.name = name;
        this.address = address;
        this.permissions = permissions;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    public InetSocketAddress getAddress() {
        return address;
    }
}
