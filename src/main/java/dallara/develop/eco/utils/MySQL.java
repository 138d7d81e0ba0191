/*
 * Static helper around one shared MySQL connection and one shared Statement. createConnection must
 * succeed before any other call, and close releases both. Queries are built as text. Calls with %s
 * placeholders fill them through format, which doubles single quotes, while table names, column
 * lists and flag clauses such as WHERE or ORDER BY are appended verbatim. Read helpers turn rows
 * into maps keyed by column name, and write helpers turn alternating column/value arguments into
 * INSERT, UPDATE or upsert statements. Errors are printed and swallowed, so callers see empty
 * lists, zero, null or nothing instead of exceptions.
 */
package dallara.develop.eco.utils;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySQL {
	private static Connection connection;
	/**
	 * Every query runs on this one statement, so under JDBC running a new query closes the
	 * ResultSet returned by the previous one.
	 */
	private static Statement statement;
	private static ResultSet resultSet;

	/**
	 * Closes in connection, statement, result order. An SQLException is printed, and the closes
	 * after it are skipped.
	 */
	public static void close() {
		try {
			if (connection != null && !connection.isClosed()) {
				connection.close();
			}
			if (statement != null && !statement.isClosed()) {
				statement.close();
			}
			if (resultSet != null && !resultSet.isClosed()) {
				resultSet.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false when no connection could be made; the error has been printed.
	 */
	public static boolean createConnection(String ip, String port, String database, String user, String password) {
		try {
			// Loads the MySQL driver class by name so DriverManager can find it. If the class is
			// absent, the outer catch prints the error and false is returned.
			Class.forName("com.mysql.jdbc.Driver").newInstance();
			// Only the password is URL-encoded, so characters such as & or = in it do not break
			// the query string. User and the other parts go in as given.
			String url = format("jdbc:mysql://%s:%s/%s?autoReconnect=true&useSSL=false&useUnicode=true&characterEncoding=UTF-8&user=%s&password=%s",
					ip, port, database, user, URLEncoder.encode(password, "UTF-8"));

			try {
				connection = DriverManager.getConnection(url);
				statement = connection.createStatement();
				return true;
			} catch (SQLException sqlEx) {
				sqlEx.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Puts an auto-increment id primary key in front of the given column definitions, e.g.
	 * createTable("t", "name VARCHAR(16)") creates t with id and name. An existing table is left
	 * unchanged.
	 */
	public static void createTable(String table, String... column) {
		execute(new StringBuilder("CREATE TABLE IF NOT EXISTS ")
				.append(table).append(" (id INT NOT NULL AUTO_INCREMENT, ")
				.append(String.join(", ", column)).append(", PRIMARY KEY (id)")
				.append(") DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;").toString());
	}

	public static void createTablePrimary(String table, String primaryKey, String... column) {
		execute(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (")
				.append(String.join(", ", column)).append(", PRIMARY KEY (").append(primaryKey)
				.append(")) DEFAULT CHARSET=utf8 COLLATE=utf8_unicode_ci;").toString());
	}

	/**
	 * Passes ignoreException, so an error such as the column already existing is not printed.
	 */
	public static void addColumn(String table, String column) {
		execute(
				new StringBuilder("ALTER TABLE ").append(table).append(" ADD COLUMN ").append(column).toString(),true);
	}

	/**
	 * Returns null when the query fails, and the readers below treat that as an empty result.
	 */
	public static ResultSet executeQuery(String sql, String... arr) {
		try {
			return statement.executeQuery(format(sql, arr));
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void execute(String sql, String... arr) {
		execute(sql, false, arr);
	}

	public static void execute(String sql, boolean ignoreException, String... arr) {
		try {
			statement.execute(format(sql, arr));
		} catch (SQLException e) {
			if (!ignoreException) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each %s becomes a marker, and markers are filled left to right from arr with backslashes
	 * removed and single quotes doubled: format("v='%s'", "it's") gives v='it''s'. Markers beyond
	 * the number of arguments stay in the text as %replace%.
	 */
	private static String format(String url, String... arr) {
		url = url.replace("%s", "%replace%");
		for (int i = 0; i < arr.length && url.contains("%replace%"); i++) {
			url = url.replaceFirst("%replace%", arr[i].replace("\\", "").replace("'", "''"));
		}
		return url;
	}

	/**
	 * Reads the whole table, and each row becomes a map from column name to value. A failed query
	 * or read returns the rows gathered so far.
	 */
	public static List<Map<String, Object>> get(String table) {
		List<Map<String, Object>> list = new ArrayList<>();
		ResultSet set = executeQuery(new StringBuilder("SELECT * FROM ").append(table).toString());
		try {
			while (set != null && set.next()) {
				Map<String, Object> map = new HashMap<>();
				ResultSetMetaData data = set.getMetaData();
				for (int i = 1; i <= data.getColumnCount(); i++) {
					map.put(data.getColumnName(i), set.getObject(i));
				}
				list.add(map);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Returns at most limit rows, ordered by storcolumn descending. With no columns named, every
	 * column is read through the metadata; otherwise only the named ones are read.
	 */
	public static List<Map<String, Object>> getLast(String table, String storcolumn, int limit, String... column) {
		List<Map<String, Object>> list = new ArrayList<>();
		ResultSet set = executeQuery(
				new StringBuilder("SELECT ").append(column.length > 0 ? String.join(", ", column) : "*")
						.append(" FROM ").append(table).append(" ORDER BY ").append(storcolumn).append(" DESC LIMIT ")
						.append(limit).toString());
		try {
			while (set != null && set.next()) {
				Map<String, Object> map = new HashMap<>();
				if (column.length > 0) {
					for (String c : column) {
						map.put(c, set.getObject(c));
					}
				} else {
					ResultSetMetaData data = set.getMetaData();
					for (int i = 1; i <= data.getColumnCount(); i++) {
						map.put(data.getColumnName(i), set.getObject(i));
					}
				}
				list.add(map);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * flag is appended verbatim after the table name, e.g. "WHERE money > 0", so it must already
	 * be valid SQL with any literals quoted.
	 */
	public static List<Map<String, Object>> get(String table, String flag, String... column) {
		List<Map<String, Object>> list = new ArrayList<>();
		ResultSet set = executeQuery(
				new StringBuilder("SELECT ").append(column.length > 0 ? String.join(", ", column) : "*")
						.append(" FROM ").append(table).append(" ").append(flag).toString());
		try {
			while (set != null && set.next()) {
				Map<String, Object> map = new HashMap<>();
				if (column.length > 0) {
					for (String c : column) {
						map.put(c, set.getObject(c));
					}
				} else {
					ResultSetMetaData data = set.getMetaData();
					for (int i = 1; i <= data.getColumnCount(); i++) {
						map.put(data.getColumnName(i), set.getObject(i));
					}
				}
				list.add(map);
			}
			return list;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * args alternate column and value, and values go in as raw SQL. For example, add("t", "name",
	 * "'a'", "money", "5") yields INSERT INTO t (name, money) VALUES ('a', 5) ON DUPLICATE KEY
	 * UPDATE name='a', money=5, so a row with an existing key is overwritten.
	 */
	public static void add(String table, String... args) {
		List<String> column = new ArrayList<String>(), value = new ArrayList<String>(),
				update = new ArrayList<String>();
		for (int i = 0; i < args.length; i++) {
			if (i % 2 == 0) {
				column.add(args[i]);
				update.add(args[i]);
			} else {
				value.add(args[i]);
				// i / 2 is the index of the column this value pairs with; e.g. i = 3 completes the
				// second entry.
				update.set(i / 2, update.get(i / 2) + "=" + args[i]);
			}
		}
		execute(new StringBuilder("INSERT INTO ").append(table).append(" (").append(String.join(", ", column))
				.append(") VALUES (").append(String.join(", ", value)).append(") ON DUPLICATE KEY UPDATE ")
				.append(String.join(", ", update)).append(";").toString());
	}

	public static long sum(String table, String column) {
		return sum(table, column, "");
	}

	/**
	 * MySQL's SUM over no rows is NULL, which getLong reads as 0, the same value returned on
	 * failure.
	 */
	public static long sum(String table, String column, String flag) {
		ResultSet set = executeQuery(new StringBuilder("SELECT SUM(").append(column).append(") AS \"salary\" FROM ")
				.append(table).append(" ").append(flag).toString());
		try {
			if (set != null && set.next()) {
				return set.getLong("salary");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * try-with-resources closes the result set on exit. Only the first row's value is returned, or
	 * null when no row matches.
	 */
	public static Object getOnly(String table, String flag, String column) {
		try (ResultSet set = executeQuery(new StringBuilder("SELECT ").append(column).append(" FROM ").append(table)
				.append(" ").append(flag).toString())) {
			if (set.next()) {
				return set.getObject(column);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike add, values pass through getString, so strings are quoted and escaped and other
	 * objects go in by toString.
	 */
	public static void insert(String table, Object... objects) {
		List<String> keys = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < objects.length; i++) {
			if (i % 2 == 0) {
				keys.add(objects[i].toString());
			} else {
				values.add(getString(objects[i]));
			}
		}
		execute(new StringBuilder("INSERT INTO ").append(table).append(" (").append(String.join(", ", keys))
				.append(") VALUES (").append(String.join(", ", values)).append(")").toString());
	}

	public static void update(String table, String flag, Object... objects) {
		List<String> lines = new ArrayList<String>();
		String temp = "";
		for (int i = 0; i < objects.length; i++) {
			if (i % 2 == 0) {
				temp = objects[i].toString();
			} else {
				lines.add(temp + " = " + getString(objects[i]));
			}
		}
		execute(new StringBuilder("UPDATE ").append(table).append(" SET ").append(String.join(", ", lines)).append(" ")
				.append(flag).toString());
	}

	/**
	 * Upsert keyed on flag, which needs the table to have an id column. An existing matching row
	 * is updated. Otherwise objects are inserted as a new row, and flag's condition is not applied
	 * to it.
	 */
	public static void set(String table, String flag, Object... objects) {
		if (getOnly(table, flag, "id") != null) {
			update(table, flag, objects);
		} else {
			insert(table, objects);
		}
	}

	/**
	 * For example, "it's" becomes 'it''s' and the number 5 stays 5.
	 */
	private static String getString(Object object) {
		if (object instanceof String)
			return "'" + object.toString().replace("\\", "\\\\").replace("'", "''") + "'";
		return object.toString();
	}

	public static void delete(String table, String flag) {
		execute(new StringBuilder("DELETE FROM ").append(table).append(" ").append(flag).toString());
	}
}
