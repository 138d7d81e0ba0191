/*
 * Keeps an in-memory EcoPlayer for each loaded online player and routes every balance change by
 * whether the named player is loaded: loaded players change in memory and are written on unload or
 * disable, while others change through MySQL. Offline changes go to a row keyed "temp/" plus the
 * name, and a main row holding Long.MIN_VALUE marks an offline set; reads and EcoPlayer loading
 * combine both rows.
 */
package dallara.develop.eco;

import dallara.develop.eco.utils.MySQL;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class EcoManager {
    /**
     * Keyed by the Player object; entries come from the constructor and load, and leave through
     * unload.
     */
    private Map<Player, EcoPlayer> players = new HashMap<>();

    /**
     * Loads each player already online; every EcoPlayer queries the players table, so this must
     * run after the connection and tables exist.
     */
    public EcoManager() {
        for (Player p : Bukkit.getOnlinePlayers()) {
            players.put(p, new EcoPlayer(p));
        }
    }

    public void disable() {
        for (EcoPlayer ecoPlayer : players.values()) {
            ecoPlayer.save();
        }
    }

    /**
     * The amount is unboxed for negation, so it must not be null.
     */
    public void take(String playerName, Long amount) {
        Player p = getPlayer(playerName);
        if (p != null && players.containsKey(p)) {
            players.get(p).add(-amount);
            return;
        }
        updateBalance(playerName, -amount);
    }

    public void give(String playerName, Long amount) {
        Player p = getPlayer(playerName);
        if (p != null && players.containsKey(p)) {
            players.get(p).add(amount);
            return;
        }
        updateBalance(playerName, amount);
    }

    public void set(String playerName, Long amount) {
        Player p = getPlayer(playerName);
        if (p != null && players.containsKey(p)) {
            players.get(p).set(amount);
            return;
        }
        // Offline set: the temp row receives the new amount and the main row is overwritten with
        // the Long.MIN_VALUE marker, so later reads ignore the old balance; stored 500 then set
        // 100 gives the marker plus temp 100, and getBalance returns 100.
        MySQL.set(Main.getInstance().getTablePlayers(), "WHERE player = 'temp/"+escape(playerName)+"'", "player", "temp/"+playerName, "balance",
                amount);
        MySQL.set(Main.getInstance().getTablePlayers(), "WHERE player = '"+escape(playerName)+"'", "player", playerName, "balance",
                Long.MIN_VALUE);
    }

    private void updateBalance(String playerName, long amount) {
        String table = Main.getInstance().getTablePlayers();
        // Offline changes accumulate: with temp at 100, give 20 updates it to 120; with no temp
        // row, one is inserted holding just the delta.
        Long balance = (Long) MySQL.getOnly(table, "WHERE player = 'temp/"+escape(playerName)+"'", "balance");
        if (balance == null) {
            MySQL.insert(table, "player", "temp/"+playerName, "balance", amount);
        } else {
            MySQL.update(table, "WHERE player = 'temp/"+escape(playerName)+"'", "player", "temp/"+playerName, "balance",
                    balance + amount);
        }
    }

    public long getBalance(Player p) {
        if (players.containsKey(p)) {
            return players.get(p).getBalance();
        }
        return 0;
    }

    /**
     * For a name that is not loaded, the result is the main row (ignored when it is the marker)
     * plus the temp row, or 0 when neither exists.
     */
    public long getBalance(String playerName) {
        Player p = getPlayer(playerName);
        if (p != null && players.containsKey(p)) {
            return players.get(p).getBalance();
        }
        String table = Main.getInstance().getTablePlayers();
        Long balance = (Long) MySQL.getOnly(table, "WHERE player = '"+escape(playerName)+"'", "balance");
        // Long.MIN_VALUE marks a balance reset while offline
        if (balance != null && Long.MIN_VALUE == balance) {
            balance = null;
        }
        Long temp = (Long) MySQL.getOnly(table, "WHERE player = 'temp/"+escape(playerName)+"'", "balance");
        if (temp != null) {
            if (balance == null) {
                balance = temp;
            } else {
                balance = balance + temp;
            }
        }
        return balance == null ? 0 : balance;
    }

    private Player getPlayer(String playerName) {
        return Bukkit.getPlayerExact(playerName);
    }

    /**
     * Doubles backslashes and single quotes so the name stays inside the single-quoted literal of
     * the WHERE clauses.
     */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public EcoPlayer load(Player p) {
        EcoPlayer ecoPlayer = new EcoPlayer(p);
        players.put(p, ecoPlayer);
        return ecoPlayer;
    }

    /**
     * Removes the entry before saving it, so the balance is written once and then dropped.
     */
    public void unload(Player p) {
        if (players.containsKey(p)) {
            players.remove(p).save();
        }
    }

    public EcoPlayer getEcoPlayer(Player player) {
        return players.get(player);
    }


    public void history(String type, String sender, String player, Long amount) {
        // The event time is a 14-digit year-to-second string for the DATETIME column.
        MySQL.insert(Main.getInstance().getTableHistory(), "type", type, "sender", sender, "player", player, "amount",
                amount, "eventtime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
    }

}
