/*
 * Replaces the join and quit messages with the join-message and quit-message of the player's
 * primary group. Both events go through one GroupMessages, which looks the group up at the moment
 * of each event.
 */
package com.jalrinix.listener;

import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.LuckPermsHook;
import com.jalrinix.hook.PlaceholderHook;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class JoinQuitListener implements Listener {

    private final GroupMessages messages;

    public JoinQuitListener(PluginSettings settings, MessageFormatter formatter, LuckPermsHook luckPermsHook,
                            PlaceholderHook placeholderHook) {
        this.messages = new GroupMessages(settings, formatter, luckPermsHook, placeholderHook);
    }

    /**
     * The key strings must match the keys that settings.groupMessage reads for a group. A blank
     * entry for a key makes render return null, and GroupMessagesTest expects no console line in
     * that case.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        event.joinMessage(messages.render(event.getPlayer(), "join-message"));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        event.quitMessage(messages.render(event.getPlayer(), "quit-message"));
    }
}
