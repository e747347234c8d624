package com.jalrinix.hook;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlaceholderHook {

    private final JavaPlugin plugin;

    public PlaceholderHook(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public String apply(Player player, String text) {
        // PlaceholderAPI is touched only when it is enabled, so the text passes unchanged without it.
        if (!plugin.getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            return text;
        }
        return PlaceholderAPI.setPlaceholders(player, text);
    }
}
