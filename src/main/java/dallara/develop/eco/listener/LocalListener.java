/*
 * Keeps the economy manager's per-player data in step with who is online. It loads a player's
 * account on join and unloads it on quit, both at HIGHEST priority.
 */
package dallara.develop.eco.listener;

import dallara.develop.eco.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LocalListener implements Listener {
	@EventHandler(priority = EventPriority.HIGHEST)
	public void join(PlayerJoinEvent e) {
		Main.getInstance().getEcoManager().load(e.getPlayer());
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void quit(PlayerQuitEvent e) {
		Main.getInstance().getEcoManager().unload(e.getPlayer());
	}
}
