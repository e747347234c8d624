package com.jalrinix.listener;

import com.jalrinix.chat.ChatService;
import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.LuckPermsHook;
import com.jalrinix.hook.PlaceholderHook;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * The join, quit and death messages of the player's group, rendered as ChatService renders a chat
 * format.
 */
final class GroupMessages {

    private final PluginSettings settings;
    private final MessageFormatter formatter;
    private final LuckPermsHook luckPermsHook;
    private final PlaceholderHook placeholderHook;

    GroupMessages(PluginSettings settings, MessageFormatter formatter, LuckPermsHook luckPermsHook,
                  PlaceholderHook placeholderHook) {
        this.settings = settings;
        this.formatter = formatter;
        this.luckPermsHook = luckPermsHook;
        this.placeholderHook = placeholderHook;
    }

    /**
     * Returns null for a blank message, which turns that message off.
     */
    Component render(Player player, String key) {
        String group = luckPermsHook.primaryGroup(player);
        String template = settings.groupMessage(group, key);
        if (template.isBlank()) {
            return null;
        }
        // These messages carry no chat text, so %message% is left empty.
        return formatter.parseFor(player, placeholderHook.apply(player,
                formatter.renderTemplate(template, ChatService.placeholders(player, group, ""))));
    }
}
