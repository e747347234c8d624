// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.event.entity;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public final class PlayerDeathEvent extends Event {
    private final Player player;
    private Component deathMessage;

    public PlayerDeathEvent(Player player, Component deathMessage) {
        this.player = player;
        this.deathMessage = deathMessage;
    }

    public Player getPlayer() {
        return player;
    }

    public Component deathMessage() {
        return deathMessage;
    }

    /** Null turns the message off. */
    public void deathMessage(Component deathMessage) {
        this.deathMessage = deathMessage;
    }
}
