package dallara.develop.eco;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringJoiner;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/**
 * Loads the plug-in from target/classes into the stand-in server, as the server loads its jar, and
 * types console lines at it, against the MariaDB database that .ci/run creates.
 */
abstract class ServerTestBase {
    static final String HOST = env("ECO_DB_HOST", "127.0.0.1"), PORT = env("ECO_DB_PORT", "3306"),
            NAME = env("ECO_DB_NAME", "shineeco_test"), USER = env("ECO_DB_USER", "shineeco"),
            PASSWORD = env("ECO_DB_PASSWORD", "shineeco");

    @TempDir
    File folder;
    StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream out = System.out, err = System.err;

    private static String env(String name, String def) {
        String value = System.getenv(name);
        return value == null ? def : value;
    }

    @BeforeEach
    void capture() throws SQLException {
        sql("DROP TABLE IF EXISTS players, history");
        PrintStream console = new PrintStream(output, true, UTF_8);
        System.setOut(console);
        System.setErr(console);
    }

    @AfterEach
    void release() {
        if (server != null) {
            server.stop();
        }
        System.setOut(out);
        System.setErr(err);
    }

    File config() {
        return new File(folder, "plugins/ShineEco/config.yml");
    }

    /** The bundled config.yml with the database settings filled in, as a server owner edits it. */
    String configure() throws Exception {
        String text = Files.readString(Path.of("target/classes/config.yml"))
                .replace("ip: 127.0.0.1", "ip: " + HOST).replace("port: 3306", "port: " + PORT)
                .replace("'*database*'", "'" + NAME + "'").replace("'*user*'", "'" + USER + "'")
                .replace("'*password*'", "'" + PASSWORD + "'");
        config().getParentFile().mkdirs();
        Files.writeString(config().toPath(), text);
        return text;
    }

    String start() throws Exception {
        configure();
        return restart();
    }

    /** What the console printed while the server stopped, if it ran, and started with the plug-in. */
    String restart() throws Exception {
        output.reset();
        if (server != null) {
            server.stop();
        }
        new File(folder, "plugins").mkdirs();
        server = new StandInServer(folder);
        server.load(new File("target/classes"));
        return output.toString(UTF_8);
    }

    /** What the console printed for these lines. */
    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.console(line);
        }
        return output.toString(UTF_8);
    }

    /** Runs one statement with its parameters; the rows of a query, each as its values joined by spaces. */
    static List<String> sql(String statement, Object... params) throws SQLException {
        try (Connection connection = DriverManager.getConnection("jdbc:mysql://" + HOST + ":" + PORT + "/" + NAME,
                USER, PASSWORD); PreparedStatement prepared = connection.prepareStatement(statement)) {
            for (int i = 0; i < params.length; i++) {
                prepared.setObject(i + 1, params[i]);
            }
            List<String> rows = new ArrayList<>();
            if (prepared.execute()) {
                ResultSet result = prepared.getResultSet();
                while (result.next()) {
                    StringJoiner row = new StringJoiner(" ");
                    for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                        row.add(String.valueOf(result.getObject(i)));
                    }
                    rows.add(row.toString());
                }
            }
            return rows;
        }
    }

    /** The online players' balances through the placeholder, one line each. */
    String balances(String... players) {
        return run(Arrays.stream(players).map(name -> "papi " + name + " %shineeco_balance%").toArray(String[]::new));
    }

    static List<String> rows() throws SQLException {
        return sql("SELECT player, balance FROM players ORDER BY player");
    }
}
