/*
 * Prints lines to standard output or error behind a color-coded plugin prefix, white for info and
 * yellow for warnings.
 */
package dallara.develop.eco;

public class LocalLogger {

    private String prefix;

    public LocalLogger() {
        prefix = "§7[§6ShineEco§7] ";
    }

    public String getPrefix() {
        return prefix;
    }

    public void info(String line) {
        System.out.println(prefix + "§f" + line);
    }

    public void warn(String line) {
        System.err.println(prefix + "§e" + line);
    }

}
