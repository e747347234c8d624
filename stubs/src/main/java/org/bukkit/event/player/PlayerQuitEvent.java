// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.event.player;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class PlayerQuitEvent extends Event {
    private final Player player;
    private Component quitMessage;

    public PlayerQuitEvent(Player player, Component quitMessage) {
        this.player = player;
        this.quitMessage = quitMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public Component quitMessage() {
        return quitMessage;
    }

    /** Null turns the message off. */
    public void quitMessage(Component quitMessage) {
        this.quitMessage = quitMessage;
    }
}
