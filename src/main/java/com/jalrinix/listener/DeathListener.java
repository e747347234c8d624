/*
 * Replaces each player death's message with the death-message of the dying player's primary group,
 * rendered by GroupMessages. A blank configured message gives null, which turns the death message
 * off.
 */
package com.jalrinix.listener;

import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.LuckPermsHook;
import com.jalrinix.hook.PlaceholderHook;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class DeathListener implements Listener {

    private final GroupMessages messages;

    public DeathListener(PluginSettings settings, MessageFormatter formatter, LuckPermsHook luckPermsHook,
                         PlaceholderHook placeholderHook) {
        // Each listener builds its own GroupMessages and only passes the shared formatter and
        // hooks through.
        this.messages = new GroupMessages(settings, formatter, luckPermsHook, placeholderHook);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        event.deathMessage(messages.render(event.getPlayer(), "death-message"));
    }
}
