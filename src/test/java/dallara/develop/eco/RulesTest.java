/*
 * Checks the rules beneath the commands through the same console and database helpers. These are
 * number and currency-word formatting, how changes to offline players are stored and later merged
 * or dropped, and that bad pay and admin input only prints an answer and changes no balance.
 */
package dallara.develop.eco;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dallara.develop.eco.utils.Utils;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The rules that the commands rest on: formats, offline changes, error paths and permissions. */
class RulesTest extends ServerTestBase {

    @Test
    void numbersGroupByThousandsAndTheCurrencyWordTakesItsPluralForm() throws Exception {
        // Utils.number runs without a server and groups digits in threes with commas.
        assertEquals(List.of("0", "999", "1,000", "1,234,567"), Stream.of(0L, 999L, 1000L, 1234567L).map(Utils::number).toList());
        // 1 and 21 take монета, 3 takes монеты, and 5, 11 and 112 take монет, so numbers ending in
        // 11 to 14 follow the teens form.
        start();
        assertEquals(List.of("монета", "монеты", "монет", "монет", "монета", "монет"),
                Stream.of(1L, 3L, 5L, 11L, 21L, 112L).map(Utils::vaultFromat).toList());
    }

    @Test
    void offlineChangesAddUpResetMergeOnJoinAndSaveOverAResetDeletes() throws Exception {
        start();
        sql("INSERT INTO players (player, balance) VALUES ('Bob', 100)");
        // Offline give and take add up in one temp row, 10 - 30 = -20, and sbalance adds it to the
        // main row, 100 - 20 = 80.
        run("seco give Bob 10", "seco take Bob 30");
        assertEquals("§aБаланс игрока Bob: 80 монет\n", run("sbalance Bob"));
        assertEquals(List.of("Bob 100", "temp/Bob -20"), rows());

        // An offline set marks the main row with Long.MIN_VALUE and keeps the new value alone in
        // the temp row.
        run("seco set Bob 50");
        assertEquals("§aБаланс игрока Bob: 50 монет\n", run("sbalance Bob"));
        assertEquals(List.of("Bob " + Long.MIN_VALUE, "temp/Bob 50"), rows());

        // Joining merges the rows to 50 and deletes both of them.
        run("join Bob 127.0.0.2");
        assertEquals(List.of(), rows());
        assertEquals("50\n", balances("Bob"));

        // Another server that shares the database resets Bob while he is online here.
        sql("INSERT INTO players (player, balance) VALUES ('Bob', ?)", Long.MIN_VALUE);
        // Quitting over a reset row deletes it instead of saving Bob's 50, so no row remains.
        run("quit Bob");
        assertEquals(List.of(), rows());
    }

    @Test
    void payAndAdminErrorsAnswerAndChangeNothing() throws Exception {
        start();
        // Eve joins from Alex's IP.
        run("seco give Alex 500", "join Alex 127.0.0.1", "join Bob 127.0.0.2", "join Eve 127.0.0.1");
        // Each bad line prints one answer and moves nothing: 0 and -5 count as bad numbers, 9 is
        // too small, 501 exceeds Alex's 500, and seco needs a right that Alex lacks.
        assertEquals("""
                [Alex] §eИспользование: /spay <игрок> <сумма>
                [Alex] §cНельзя перевести деньги самому себе!
                [Alex] §cНеверный формат числа!
                [Alex] §cНеверный формат числа!
                [Alex] §cНеверный формат числа!
                [Alex] §cИгрок не в сети!
                [Alex] §cНельзя переводить деньги игроку с вашего IP!
                [Alex] §cСлишком маленькая сумма перевода!
                [Alex] §cУ вас недостаточно денег!
                §cНеверный формат числа!
                [Alex] §cУ вас нет прав!
                """, run("as Alex spay Bob", "as Alex spay Alex 5", "as Alex spay Bob abc", "as Alex spay Bob 0",
                "as Alex spay Bob -5", "as Alex spay Carl 50", "as Alex spay Eve 50", "as Alex spay Bob 9",
                "as Alex spay Bob 501", "seco give Bob x", "as Alex seco give Alex 5"));
        String help = run("seco");
        // give without an amount and an unknown subcommand both print the full help.
        assertEquals(help + help, run("seco give Bob", "seco pay Bob 5"));
        assertEquals("500\n0\n0\n", balances("Alex", "Bob", "Eve"));
        // Only the first give reached history.
        assertEquals(List.of("GIVE"), sql("SELECT type FROM history"));
    }
}
