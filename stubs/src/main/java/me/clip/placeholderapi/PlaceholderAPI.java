// Stand-in for PlaceholderAPI (no registry here serves it): keeps the registered expansions by
// identifier and fills %<identifier>_<params>% placeholders through them.
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

/**
 * Keeps registered expansions in one static map keyed by identifier, then rewrites each
 * %identifier_params% match, where the identifier ends at the first underscore; an unknown
 * identifier or a null answer leaves the match as written.
 */
public final class PlaceholderAPI {
    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%_]+)_([^%]+)%");
    private static final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    public static void registerExpansion(PlaceholderExpansion expansion) {
        expansions.put(expansion.getIdentifier(), expansion);
        System.out.println("[PlaceholderAPI] Registered expansion: " + expansion.getIdentifier() + " ["
                + expansion.getVersion() + "] by " + expansion.getAuthor());
    }

    public static void unregisterExpansion(PlaceholderExpansion expansion) {
        expansions.remove(expansion.getIdentifier(), expansion);
    }

    public static String setPlaceholders(Player player, String text) {
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            PlaceholderExpansion expansion = expansions.get(matcher.group(1));
            String value = expansion == null ? null : expansion.onPlaceholderRequest(player, matcher.group(2));
            matcher.appendReplacement(result, Matcher.quoteReplacement(value == null ? matcher.group() : value));
        }
        return matcher.appendTail(result).toString();
    }
}
