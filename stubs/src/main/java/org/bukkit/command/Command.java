// Stand-in for the Bukkit API (no registry here serves it): a command that the server dispatches.
package org.bukkit.command;

public class Command {
}
