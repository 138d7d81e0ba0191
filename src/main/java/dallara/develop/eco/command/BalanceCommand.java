/*
 * Answers a balance query. With no arguments, a player sees their own balance and the console gets
 * a fixed reply. With a name argument, a sender holding shineeco.balance sees that name's balance.
 * Each reply fills %balance% with the grouped number from Utils.number and %vault-format% with the
 * currency word form matched to the amount.
 */
package dallara.develop.eco.command;

import dallara.develop.eco.EcoManager;
import dallara.develop.eco.Main;
import dallara.develop.eco.Message;
import dallara.develop.eco.utils.Utils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BalanceCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		EcoManager manager = Main.getInstance().getEcoManager();
		if (args.length == 0) {
			if (sender instanceof Player) {
				Long balance = manager.getBalance((Player) sender);
				sender.sendMessage(Message.BALANCE_ME.toString().replace("%balance%", Utils.number(balance))
						.replace("%vault-format%", Utils.vaultFromat(balance)));
			} else {
				sender.sendMessage(Message.BALANCE_CONSOLE.toString());
			}
		} else {
			if (sender.hasPermission("shineeco.balance")) {
				// Arguments after the first are ignored, and the name goes to the manager exactly
				// as typed.
				Long balance = manager.getBalance(args[0]);
				sender.sendMessage(Message.BALANCE_OTHER.toString().replace("%player%", args[0])
						.replace("%balance%", Utils.number(balance)).replace("%vault-format%", Utils.vaultFromat(balance)));
			} else {
				sender.sendMessage(Message.PERMISSION.toString());
			}
		}
		return false;
	}
}
