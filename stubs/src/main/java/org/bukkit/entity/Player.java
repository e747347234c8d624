// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

import standin.Recipient;

public final class Player extends Recipient implements OfflinePlayer {
    private final UUID uuid;
    private final boolean op;
    private final Map<String, String> permissionDefaults;

    public Player(String name, boolean op, Map<String, String> permissionDefaults) {
        super(name);
        // The offline-mode UUID of the name, so a player keeps one UUID from one start to the next.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
        this.permissionDefaults = permissionDefaults;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    public Component displayName() {
        return Component.text(getName());
    }

    public boolean isOnline() {
        return Bukkit.getPlayerExact(getName()) == this;
    }

    /** As on a server: the node's default in plugin.yml decides, and an undeclared node is for ops only. */
    @Override
    public boolean hasPermission(String permission) {
        return switch (permissionDefaults.getOrDefault(permission, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }
}
