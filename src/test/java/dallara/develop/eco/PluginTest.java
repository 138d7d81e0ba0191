/*
 * Drives the plug-in end to end through ServerTestBase. Each test writes a config, starts a server
 * in a fresh temp folder, types console lines with run, and checks the printed text and the MySQL
 * tables through sql, rows and balances. The tables are dropped before each test, so every test
 * starts from an empty database. A player's command is typed as "as <name> ...", a placeholder as
 * "papi <name> ...", and join takes a name, an IP and optional permissions. balances reads online
 * players through the placeholder, while rows shows only what has been saved to the players table.
 */
package dallara.develop.eco;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.junit.jupiter.api.Test;

/** One test for each use of the plug-in, typed at the stand-in server's console. */
class PluginTest extends ServerTestBase {

    @Test
    void firstStartWarnsAndAnEditedConfigConnects() throws Exception {
        // With no config.yml yet, the plug-in writes one and prints the MySQL warning instead of
        // connecting, so no tables exist afterwards.
        assertTrue(restart().contains("Обновите настройки MySQL в config.yml"));
        assertTrue(config().isFile());
        assertEquals(List.of(), sql("SHOW TABLES"));

        // configure overwrites that file with real settings; the later equality check shows the
        // plug-in leaves an existing config untouched on start.
        String edited = configure();
        String started = restart();
        assertFalse(started.contains("Обновите"), started);
        assertTrue(started.contains("Registered expansion: shineeco [1.0]"), started);
        assertEquals(List.of("history", "players"), sql("SHOW TABLES"));
        assertEquals(edited, Files.readString(config().toPath()));
        // Index 1 is the second line of the help text; the other lines are not checked.
        assertEquals("§e/seco reload §7- перезагрузить плагин", run("seco").split("\n")[1]);
        // Both commands typed with no arguments print only their usage line.
        assertEquals("§eИспользование: /sbalance <игрок>\n§eИспользование: /spay <игрок> <сумма>\n",
                run("sbalance", "spay"));
    }

    @Test
    void joinLoadsAndMergesQuitAndStopSave() throws Exception {
        start();
        // The ? binds Long.MIN_VALUE, which marks Bob's main row as reset, so his balance comes
        // only from his temp row: Alex 100 + 20 = 120, Bob 50, Carl, with no rows, 0.
        sql("INSERT INTO players (player, balance) VALUES ('Alex', 100), ('temp/Alex', 20), ('Bob', ?), ('temp/Bob', 50)",
                Long.MIN_VALUE);
        run("join Alex 127.0.0.1", "join Bob 127.0.0.2", "join Carl 127.0.0.3");
        assertEquals("120\n50\n0\n", balances("Alex", "Bob", "Carl"));
        // Joining merged and deleted the temp rows and Bob's reset row, while Alex's main row
        // still holds 100 until he quits.
        assertEquals(List.of("Alex 100"), rows());

        // Quitting saves Alex's 120; Bob's online give is written only when stopping saves him, 50
        // + 10 = 60, and Carl, online at 0, leaves no row.
        run("quit Alex", "seco give Bob 10");
        assertEquals(List.of("Alex 120"), rows());
        server.stop();
        assertEquals(List.of("Alex 120", "Bob 60"), rows());
    }

    @Test
    void balanceOfYourselfAndOthers() throws Exception {
        start();
        sql("INSERT INTO players (player, balance) VALUES ('Dan', 1000), ('temp/Dan', 234)");
        // Alex is given money while offline and receives it on join; only Carl has
        // shineeco.balance.
        run("seco give Alex 1234567", "join Alex 127.0.0.1", "join Bob 127.0.0.2", "join Carl 127.0.0.3 shineeco.balance");
        // Your own balance needs no permission; the console's bare sbalance prints usage; Dan,
        // never online, reads from the database as 1000 + 234 = 1234, which takes the монеты form;
        // looking at another player needs shineeco.balance, which Bob lacks.
        assertEquals("""
                [Alex] §aВаш баланс: 1,234,567 монет
                §eИспользование: /sbalance <игрок>
                §aБаланс игрока Dan: 1,234 монеты
                [Carl] §aБаланс игрока Alex: 1,234,567 монет
                [Bob] §cУ вас нет прав!
                """, run("as Alex sbalance", "sbalance", "sbalance Dan", "as Carl sbalance Alex", "as Bob sbalance Dan"));
    }

    @Test
    void payBetweenPlayers() throws Exception {
        start();
        run("seco give Alex 500", "join Alex 127.0.0.1", "join Bob 127.0.0.2");
        assertEquals("[Alex] §aВы перевели игроку Bob 120 монет\n[Bob] §aИгрок Alex перевёл вам 120 монет\n",
                run("as Alex spay Bob 120"));
        assertEquals("380\n120\n", balances("Alex", "Bob"));
        // The transfer is logged as one PAY row from sender to receiver, and Alex keeps 500 - 120
        // = 380.
        assertEquals(List.of("Alex Bob 120"), sql("SELECT sender, player, amount FROM history WHERE type = 'PAY'"));
    }

    @Test
    void payFromTheConsole() throws Exception {
        start();
        run("join Bob 127.0.0.2");
        // From the console, the receiver sees ADMIN and history records CONSOLE; the console gets
        // a given-style answer, and the offline Carl is paid into his temp row.
        assertEquals("[Bob] §aИгрок ADMIN перевёл вам 120 монет\n§aИгроку Bob выдано 120 монет\n§aИгроку Carl выдано 21 монета\n",
                run("spay Bob 120", "spay Carl 21"));
        assertEquals("120\n", balances("Bob"));
        assertEquals(List.of("temp/Carl 21"), rows());
        assertEquals(List.of("CONSOLE Bob 120", "CONSOLE Carl 21"),
                sql("SELECT sender, player, amount FROM history WHERE type = 'PAY' ORDER BY id"));
    }

    @Test
    void adminGiveTakeSet() throws Exception {
        start();
        // Alex has shineeco.admin, so his set on the offline Bob succeeds.
        run("join Alex 127.0.0.1 shineeco.admin");
        // The online Alex ends at 100 - 30 = 70; the offline Bob gets set then given, 50 + 10 =
        // 60, which sbalance reads back from the database.
        assertEquals("""
                §aИгроку Alex выдано 100 монет
                §aУ игрока Alex снято 30 монет
                [Alex] §aБаланс игрока Bob теперь 50 монет
                §aИгроку Bob выдано 10 монет
                §aБаланс игрока Bob: 60 монет
                """, run("seco give Alex 100", "seco take Alex 30", "as Alex seco set Bob 50", "seco give Bob 10", "sbalance Bob"));
        assertEquals("70\n", balances("Alex"));
        // set on the online Alex replaces his 70 with 5, and Bob's stored 60 merges on join.
        run("seco set Alex 5", "join Bob 127.0.0.2");
        assertEquals("5\n60\n", balances("Alex", "Bob"));
        // Every admin change is logged once, in order, with its type.
        assertEquals(List.of("GIVE Alex 100", "TAKE Alex 30", "SET Bob 50", "GIVE Bob 10", "SET Alex 5"),
                sql("SELECT type, player, amount FROM history ORDER BY id"));
    }

    @Test
    void reloadKeepsBalancesAndListensOnce() throws Exception {
        start();
        run("seco give Alex 500", "join Alex 127.0.0.1", "seco give Alex 5");
        // Only the end of the output is checked; the reload answer must be its last line.
        assertTrue(run("seco reload").endsWith("§7[§6ShineEco§7] §eПлагин перезагружен!\n"));
        // Reloading saved Alex's online 505 to his row.
        assertEquals(List.of("Alex 505"), rows());
        // After the reload, Bob's offline set and give still merge on join, to 50 + 10 = 60, and
        // Alex keeps 505.
        run("seco set Bob 50", "seco give Bob 10", "join Bob 127.0.0.2");
        assertEquals("505\n60\n", balances("Alex", "Bob"));
    }

    @Test
    void placeholders() throws Exception {
        start();
        run("seco give Alex 1234567", "join Alex 127.0.0.1", "seco reload");
        // balance gives the raw number and balance_formated the grouped one; have_ answers allow
        // for 1234567, equal to the balance, and deny for 1234568; a non-number or an unknown name
        // gives a bracketed error; another identifier is left as typed.
        assertEquals("1234567 1,234,567 allow deny {неправильный формат числа} {неправильный формат} %other_x%\n",
                run("papi Alex %shineeco_balance% %shineeco_balance_formated% %shineeco_have_1234567% "
                        + "%shineeco_have_1234568% %shineeco_have_x% %shineeco_foo% %other_x%"));
        server.stop();
        // Once the server has stopped, the expansion no longer fills the placeholder, so it comes
        // back as typed.
        assertEquals("%shineeco_balance%", PlaceholderAPI.setPlaceholders(null, "%shineeco_balance%"));
    }
}
