/*
 * PlaceholderAPI expansion under the identifier shineeco. It answers placeholders for the
 * requesting player from the manager's balance.
 */
package dallara.develop.eco.expansion;

import dallara.develop.eco.EcoManager;
import dallara.develop.eco.Main;
import dallara.develop.eco.utils.Utils;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PluginExpansion extends PlaceholderExpansion {

	@Override
	public String getAuthor() {
		return "ExampleAuthor";
	}

	@Override
	public String getIdentifier() {
		return "shineeco";
	}

	@Override
	public String getVersion() {
		return Main.getInstance().getDescription().getVersion();
	}

	@Override
	public String onPlaceholderRequest(Player p, String identifier) {
		// The identifier is split on underscores. balance gives the raw number, and
		// balance_formated gives the grouped one (e.g. 1,500). have_500 gives allow when 500 is at
		// most the balance, otherwise deny. Any other form returns an error text.
		String arr[] = identifier.split("_");
		EcoManager manager = Main.getInstance().getEcoManager();
		if (arr.length == 1) {
			if (arr[0].equals("balance"))
				return manager.getBalance(p) + "";
		} else if (arr.length == 2) {
			if (arr[0].equals("balance")) {
				if (arr[1].equals("formated"))
					return Utils.number(manager.getBalance(p));
			} else if (arr[0].equals("have")) {
				Long amount = null;
				try {
					amount = Long.parseLong(arr[1]);
				} catch (NumberFormatException ignored) {
					return ("{неправильный формат числа}");
				}
				return amount <= manager.getBalance(p) ? "allow" : "deny";
			}
		}
		return "{неправильный формат}";
	}

}
