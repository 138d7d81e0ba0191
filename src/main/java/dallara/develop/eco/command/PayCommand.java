/*
 * Moves money from one player to another, taking the amount as a positive whole number. A player
 * sender must name an online recipient, pass the optional same-IP check and the configured
 * minimum, and have enough balance. The sender's account is then debited and the recipient's
 * credited, both are told, and the transfer is written to history. A console sender skips all of
 * those checks and simply gives the amount to the named account, which may be offline.
 */
package dallara.develop.eco.command;

import dallara.develop.eco.EcoManager;
import dallara.develop.eco.EcoPlayer;
import dallara.develop.eco.Main;
import dallara.develop.eco.Message;
import dallara.develop.eco.utils.Utils;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class PayCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length != 2) {
			sender.sendMessage(Message.PAY_USE.toString());
		} else {
			Player getter = Bukkit.getPlayerExact(args[0]);
			// getPlayerExact returns null for an offline or unknown name, so this only catches a
			// player who names themself exactly.
			if (sender == getter) {
				sender.sendMessage(Message.PAY_SELF.toString());
				return true;
			}
			Long amount = null;
			try {
				amount = Long.parseLong(args[1]);
				// Zero and negative amounts are routed into the same catch, so they get the same
				// format error as non-numbers.
				if (amount <= 0)
					throw new NumberFormatException();
			} catch (NumberFormatException ignored) {
				sender.sendMessage(Message.ERROR_FORMAT.toString());
				return true;
			}
			EcoManager manager = Main.getInstance().getEcoManager();
			if (sender instanceof Player) {
				if (getter == null) {
					sender.sendMessage(Message.PAY_PLAYER_OFFLINE.toString());
				} else {
					ConfigurationSection settings = Main.getInstance().getConfig().getConfigurationSection("settings");
					// With settings.ip-check on, two players connected from the same host address
					// cannot pay each other.
					if (settings.getBoolean("ip-check") && (getter.getAddress().getAddress().getHostAddress()
							.equals(((Player) sender).getAddress().getAddress().getHostAddress()))) {
						sender.sendMessage(Message.PAY_IP.toString());
						return true;
					}
					int min = settings.getInt("min");
					if (amount < min) {
						sender.sendMessage(Message.PAY_MIN.toString());
						return true;
					}
					EcoPlayer ecoSender = manager.getEcoPlayer((Player) sender);
					if (ecoSender == null || !ecoSender.have(amount)) {
						sender.sendMessage(Message.PAY_NOT_ENOUGH.toString());
					} else {
						// The debit comes first and relies on the have() check above. The
						// recipient's account is loaded when the manager holds no cached one, so
						// the credit has an account to land on.
						ecoSender.add(-amount);
						String number = Utils.number(amount), format = Utils.vaultFromat(amount);
						sender.sendMessage(Message.PAY_SEND.toString().replace("%getter%", getter.getName())
								.replace("%amount%", number).replace("%vault-format%", format));
						EcoPlayer ecoGetter = manager.getEcoPlayer(getter);
						if (ecoGetter == null)
							ecoGetter = manager.load(getter);

						ecoGetter.add(amount);
						getter.sendMessage(Message.PAY_GET.toString().replace("%sender%", sender.getName())
								.replace("%amount%", number).replace("%vault-format%", format));
						manager.history("PAY",sender.getName(),args[0],amount);
						return true;
					}
				}
			} else {
				// The console path checks neither balance nor minimum and credits the name as
				// typed.
				String number = Utils.number(amount), format = Utils.vaultFromat(amount);
				if (getter != null) {
					getter.sendMessage(Message.PAY_GET.toString().replace("%sender%", "ADMIN")
							.replace("%amount%", number).replace("%vault-format%", format));
				}
				manager.give(args[0], amount);
				sender.sendMessage(Message.ADMIN_GIVE.toString().replace("%player%", args[0])
						.replace("%amount%", number).replace("%vault-format%", format));
				manager.history("PAY",sender.getName(),args[0],amount);
			}
		}
		return true;
	}
}
