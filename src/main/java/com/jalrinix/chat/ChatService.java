/*
 * Turns each AsyncChatEvent into the final chat line. It skips the event when the chat module is
 * off or the event is cancelled without an override, and blocks muted players. Otherwise it fills
 * the player's group format with placeholders, parses it, and splices the player's own parsed
 * message in as a component. When mentions are enabled it handles and highlights them. Delivery
 * either cancels the event and sends the component to a snapshot of viewers on the main thread, or
 * installs a renderer that returns the same component to everyone. Format lookups go through
 * FormatCache, which clearCaches empties on reload.
 */
package com.jalrinix.chat;

import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.LuckPermsHook;
import com.jalrinix.hook.PlaceholderHook;
import com.jalrinix.mention.MentionService;
import com.jalrinix.mute.MuteService;

import io.papermc.paper.chat.ChatRenderer;
import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ChatService {

    private final JavaPlugin plugin;
    private final PluginSettings settings;
    private final MessageFormatter formatter;
    private final LuckPermsHook luckPermsHook;
    private final PlaceholderHook placeholderHook;
    private final MentionService mentionService;
    private final MuteService muteService;
    /**
     * Built from formatCacheDuration at construction, so a changed format-cache-seconds needs a
     * restart, while clearCaches only empties it.
     */
    private final FormatCache formatCache;

    public ChatService(JavaPlugin plugin, PluginSettings settings, MessageFormatter formatter,
                       LuckPermsHook luckPermsHook, PlaceholderHook placeholderHook,
                       MentionService mentionService, MuteService muteService) {
        this.plugin = plugin;
        this.settings = settings;
        this.formatter = formatter;
        this.luckPermsHook = luckPermsHook;
        this.placeholderHook = placeholderHook;
        this.mentionService = mentionService;
        this.muteService = muteService;
        this.formatCache = new FormatCache(settings.formatCacheDuration());
    }

    public void handle(AsyncChatEvent event) {
        if (!settings.moduleEnabled("chat")) {
            return;
        }
        Player player = event.getPlayer();
        // A cancelled event is processed only when both force-chat-handler and
        // allow-cancelled-override are true; with force true and override false, it returns here.
        if (event.isCancelled() && (!settings.forceChatHandler() || !settings.allowCancelledOverride())) {
            return;
        }
        // The mute check applies only while the mute module is on; the event is cancelled, so the
        // muted message is not broadcast.
        if (settings.moduleEnabled("mute") && muteService.isMuted(player)
                && !player.hasPermission("chat.bypassmute")) {
            event.setCancelled(true);
            player.sendMessage(muteService.muteMessage(player));
            return;
        }

        // The message is flattened to plain text and parsed on its own, so it joins the line as a
        // finished component rather than as text inside the template.
        Component message = formatter.parseFor(player, PlainTextComponentSerializer.plainText()
                .serialize(event.message()));
        String primaryGroup = luckPermsHook.primaryGroup(player);
        // The loader runs only on a cache miss, that is, a new player, a changed primary group or
        // an expired entry.
        String format = formatCache.get(player, primaryGroup,
                () -> settings.groupFormat(primaryGroup));
        // The %message% token is carried through renderTemplate and the placeholder hook
        // unchanged, then swapped for the message component below, so what the player typed never
        // passes through the format's placeholder or markup handling.
        String formatWithMessage = placeholderHook.apply(player,
                formatter.renderTemplate(format, placeholders(player, primaryGroup, "%message%")));
        Component rendered = formatter.parseFor(player, formatWithMessage)
                .replaceText(builder -> builder.matchLiteral("%message%").replacement(message));

        if (settings.moduleEnabled("mention")) {
            // Mentions are processed against the assembled line before online-player names are
            // highlighted in it.
            mentionService.handleMentions(player, event.viewers(), rendered);
            rendered = mentionService.highlightOnlinePlayers(rendered);
        }
        Component finalMessage = rendered;
        if (settings.forceChatHandler()) {
            event.setCancelled(true);
            // The viewers are copied because the send happens later, in a main-thread task, and
            // needs a fixed set.
            Set<Audience> viewers = Set.copyOf(event.viewers());
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                for (Audience viewer : viewers) {
                    viewer.sendMessage(finalMessage);
                }
            });
        } else {
            // viewerUnaware renders once and ignores source and display name, giving every viewer
            // the prebuilt component.
            event.renderer(ChatRenderer.viewerUnaware((source, sourceDisplayName, ignored) -> finalMessage));
        }
    }

    public void clearCaches() {
        formatCache.clear();
    }

    /**
     * Keys include the percent signs; handle passes the literal "%message%" as the message so the
     * token survives template rendering.
     */
    public static Map<String, String> placeholders(Player player, String primaryGroup, String message) {
        Map<String, String> values = new HashMap<>();
        values.put("%player_name%", player.getName());
        values.put("%player_displayname%", PlainTextComponentSerializer.plainText()
                .serialize(player.displayName()));
        values.put("%dragonchat_group%", primaryGroup);
        values.put("%message%", message);
        return values;
    }
}
