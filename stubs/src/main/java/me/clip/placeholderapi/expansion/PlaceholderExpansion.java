// Stand-in for PlaceholderAPI (no registry here serves it): what an expansion answers.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {
    public abstract String getAuthor();

    public abstract String getIdentifier();

    public abstract String getVersion();

    /** The value of %<identifier>_<params>%, or null to leave it as it is. */
    public abstract String onPlaceholderRequest(Player player, String params);
}
