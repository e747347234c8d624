// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package io.papermc.paper.event.player;

import io.papermc.paper.chat.ChatRenderer;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public final class AsyncChatEvent extends Event implements Cancellable {
    private final Player player;
    private final Component message;
    private final Set<Audience> viewers;
    private ChatRenderer renderer;
    private boolean cancelled;

    public AsyncChatEvent(Player player, Component message, Set<Audience> viewers, ChatRenderer renderer) {
        this.player = player;
        this.message = message;
        this.viewers = viewers;
        this.renderer = renderer;
    }

    public Player getPlayer() {
        return player;
    }

    public Component message() {
        return message;
    }

    /** Who the server sends the rendered message to, unless the event is cancelled. */
    public Set<Audience> viewers() {
        return viewers;
    }

    public ChatRenderer renderer() {
        return renderer;
    }

    public void renderer(ChatRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
