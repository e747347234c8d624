/*
 * A thin reader over the plugin's live config. Every getter calls getConfig on each call and
 * caches nothing, so values follow reloadConfig, with defaults used when keys are missing.
 */
package com.jalrinix.config;

import java.time.Duration;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class PluginSettings {

    private final JavaPlugin plugin;

    public PluginSettings(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean moduleEnabled(String module) {
        // A module counts as enabled when its key is absent.
        return plugin.getConfig().getBoolean("modules." + module, true);
    }

    public EventPriority chatPriority() {
        String configured = plugin.getConfig().getString("chat.event-priority", "HIGHEST");
        try {
            // The name is upper-cased before lookup, so "highest" works; an unknown name logs a
            // warning and falls back to HIGHEST.
            return EventPriority.valueOf(configured.toUpperCase());
        } catch (IllegalArgumentException ignored) {
            plugin.getLogger().warning("Invalid chat.event-priority '" + configured
                    + "', using HIGHEST.");
            return EventPriority.HIGHEST;
        }
    }

    public boolean forceChatHandler() {
        return plugin.getConfig().getBoolean("chat.force-chat-handler", true);
    }

    public boolean allowCancelledOverride() {
        return plugin.getConfig().getBoolean("chat.allow-cancelled-override", true);
    }

    public Duration formatCacheDuration() {
        // Clamped to at least one second, so a configured 0 or -5 yields a one-second ttl.
        long seconds = Math.max(1L, plugin.getConfig().getLong("chat.format-cache-seconds", 30L));
        return Duration.ofSeconds(seconds);
    }

    public String groupFormat(String group) {
        String format = plugin.getConfig().getString("groups." + group + ".chat-format");
        // A missing or blank group format falls back to chat.default-format, then to the built-in
        // "%player_name%: %message%".
        if (format == null || format.isBlank()) {
            format = plugin.getConfig().getString("chat.default-format", "%player_name%: %message%");
        }
        return format;
    }

    public String groupMessage(String group, String key) {
        String value = plugin.getConfig().getString("groups." + group + "." + key);
        if (value == null || value.isBlank()) {
            // The fallback is groups.default with the same key, and an empty string when that is
            // missing too, though a blank default value is returned as is.
            value = plugin.getConfig().getString("groups.default." + key, "");
        }
        return value;
    }

    public String mentionString(String key, String fallback) {
        return plugin.getConfig().getString("mention." + key, fallback);
    }

    public ConfigurationSection configSection(String path) {
        return plugin.getConfig().getConfigurationSection(path);
    }
}
