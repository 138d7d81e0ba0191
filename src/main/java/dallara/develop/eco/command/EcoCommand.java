/*
 * Admin command for the economy, usable only with the shineeco.admin permission. The single
 * argument reload restarts the plugin by calling its disable and then its enable hook. Three
 * arguments of the form give|take|set <player> <amount> change that player's balance through the
 * manager, record the action in history under the sender's name, and report it. Any other shape,
 * including an unknown action word, falls through to the help message.
 */
package dallara.develop.eco.command;

import dallara.develop.eco.EcoManager;
import dallara.develop.eco.LocalLogger;
import dallara.develop.eco.Main;
import dallara.develop.eco.Message;
import dallara.develop.eco.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class EcoCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender.hasPermission("shineeco.admin")) {
			LocalLogger logger = Main.getInstance().getLocalLogger();
			if (args.length == 1) {
				// reload is matched ignoring case, while give, take and set below are matched
				// case-sensitively.
				if (args[0].equalsIgnoreCase("reload")) {
					Main.getInstance().onDisable();
					Main.getInstance().onEnable();
					sender.sendMessage(logger.getPrefix() + "§eПлагин перезагружен!");
					return true;
				}
			}
			EcoManager manager = Main.getInstance().getEcoManager();
			if (args.length == 3) {
				Long amount = null;
				try {
					// Any value Long accepts passes here, including zero and negatives. A
					// non-number stops with the format error before any balance changes.
					amount = Long.parseLong(args[2]);
				} catch (NumberFormatException ignored) {
					sender.sendMessage(Message.ERROR_FORMAT.toString());
					return true;
				}
				String message = null;
				switch (args[0]) {
				case "give":
					manager.give(args[1], amount);
					manager.history("GIVE",sender.getName(),args[1],amount);
					message = Message.ADMIN_GIVE.toString();
					break;
				case "take":
					manager.take(args[1], amount);
					manager.history("TAKE",sender.getName(),args[1],amount);
					message = Message.ADMIN_TAKE.toString();
					break;
				case "set":
					manager.set(args[1], amount);
					manager.history("SET",sender.getName(),args[1],amount);
					message = Message.ADMIN_SET.toString();
					break;
				}
				// message stays null for an unknown action word, so control drops to the help
				// text.
				if (message != null) {
					sender.sendMessage(message.replace("%player%", args[1]).replace("%amount%", Utils.number(amount))
							.replace("%vault-format%", Utils.vaultFromat(amount)));
					return true;
				}
			}
			sender.sendMessage(Message.HELP.toString());
		} else {
			sender.sendMessage(Message.PERMISSION.toString());
		}
		return true;
	}
}
