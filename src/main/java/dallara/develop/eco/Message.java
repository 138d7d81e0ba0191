/*
 * Named chat messages read from the message section of the configuration, each constant resolved
 * once when the enum is first used, so the config must be loaded before then. A string value is
 * used as is, a list is joined with newlines, and anything else becomes an error placeholder
 * naming the path; ampersand color codes are then translated, and toString returns the result.
 */
package dallara.develop.eco;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;

public enum Message {
    VAULT_ONE("vault.one"),
    VAULT_TWO_FOUR("vault.two-four"),
    VAULT_OTHERS("vault.others"),
    PERMISSION("permission"),
    ERROR_FORMAT("error-format"),
    PAY_SELF("pay.self"),
    PAY_USE("pay.use"),
    PAY_NOT_ENOUGH("pay.not-enough"),
    PAY_PLAYER_OFFLINE("pay.player-offline"),
    PAY_SEND("pay.send"),
    PAY_GET("pay.get"),
    PAY_IP("pay.ip"),
    PAY_MIN("pay.min"),
    HELP("help"),
    BALANCE_CONSOLE("balance.console"),
    BALANCE_ME("balance.me"),
    BALANCE_OTHER("balance.other"),
    ADMIN_TAKE("admin.take"),
    ADMIN_GIVE("admin.give"),
    ADMIN_SET("admin.set"),
    ;

    private String message;

    Message(String path) {
        ConfigurationSection messageSection = Main.getInstance().getConfig().getConfigurationSection("message");
        if (messageSection.isString(path)) {
            this.message = messageSection.getString(path);
        } else if (messageSection.isList(path)) {
            this.message = String.join("\n", messageSection.getStringList(path));
        } else {
            this.message = "{error format: " + path + "}";
        }
        this.message = ChatColor.translateAlternateColorCodes('&', this.message);
    }

    @Override
    public String toString() {
        return message;
    }
}
