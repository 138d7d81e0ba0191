/*
 * Holds one player's balance in memory, read from the players table when created and written back
 * by save. Loading resolves offline changes: a Long.MIN_VALUE main row means the balance was set
 * while offline, so it starts at 0 and that row is deleted, then any temp row is added and
 * deleted.
 */
package dallara.develop.eco;

import dallara.develop.eco.utils.MySQL;

import org.bukkit.entity.Player;

public class EcoPlayer {
    /**
     * Null means no stored row and no change yet; getBalance reports it as 0.
     */
    private Long balance;
    private Player player;

    public EcoPlayer(Player p) {
        player = p;
        load();
    }

    private void load() {
        // Получаем сумму игрока из БД
        String table = Main.getInstance().getTablePlayers();
        balance = (Long) MySQL.getOnly(table, "WHERE player = '"+escape(player.getName())+"'", "balance");
        if (balance != null && Long.MIN_VALUE == balance) {
            balance = 0L;
            MySQL.delete(table, "WHERE player = '"+escape(player.getName())+"'");
        }
        // Учитываем изменения, если игрок был в оффлайне
        Long temp = (Long) MySQL.getOnly(table, "WHERE player = 'temp/"+escape(player.getName())+"'", "balance");
        if(temp != null) {
            add(temp);
            MySQL.delete(table, "WHERE player = 'temp/"+escape(player.getName())+"'");
        }
    }

    public void save(){
        if (balance != null) {
            String table = Main.getInstance().getTablePlayers();
            // If the reset marker is present at save time, the row is deleted and the in-memory
            // balance is not written.
            Long stored = (Long) MySQL.getOnly(table, "WHERE player = '"+escape(player.getName())+"'", "balance");
            if (stored != null && Long.MIN_VALUE == stored) {
                MySQL.delete(table, "WHERE player = '"+escape(player.getName())+"'");
                return;
            }
            MySQL.set(table, "WHERE player = '"+escape(player.getName())+"'", "player",
                    player.getName(), "balance", balance);
        }
    }

    public Player getPlayer() {
        return player;
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public Long getBalance() {
        return balance == null ? 0 : balance;
    }

    public void add(long amount) {
        if (balance == null) {
            balance = amount;
        } else {
            balance = balance + amount;
        }
    }

    public void set(long amount) {
        balance = amount;
    }

    /**
     * A null balance satisfies only an amount of exactly 0: have(0) is true and have(5) false,
     * while with 10 stored, have(10) is true and have(11) false.
     */
    public boolean have(long amount) {
        if (balance == null) {
            if (amount == 0) {
                return true;
            } else {
                return false;
            }
        }
        if (balance >= amount) {
            return true;
        }
        return false;
    }

}
