// Stand-in for the PlaceholderAPI plug-in, which no registry here serves: it sets two placeholders of its own.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public final class PlaceholderAPI {
    private PlaceholderAPI() {}

    /** Sets %player_name% and %player_uuid% for the player; every other %…% is left as it is. */
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", player.getName())
                .replace("%player_uuid%", player.getUniqueId().toString());
    }
}
