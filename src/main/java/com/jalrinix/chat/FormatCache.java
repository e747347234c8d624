/*
 * Caches each player's chat format string by UUID, reusing it only while the primary group is
 * unchanged and the entry is younger than the ttl.
 */
package com.jalrinix.chat;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

public final class FormatCache {

    private final ConcurrentMap<UUID, Entry> entries = new ConcurrentHashMap<>();
    private final Duration ttl;

    public FormatCache(Duration ttl) {
        this.ttl = ttl;
    }

    public String get(Player player, String primaryGroup, Supplier<String> loader) {
        long now = System.nanoTime();
        Entry entry = entries.get(player.getUniqueId());
        // Example with a 30-second ttl: an entry 31 seconds old, or any entry after a group
        // change, is reloaded and overwritten in place rather than removed.
        if (entry != null && entry.group.equals(primaryGroup)
                && now - entry.createdNanos < ttl.toNanos()) {
            return entry.format;
        }
        String format = loader.get();
        entries.put(player.getUniqueId(), new Entry(primaryGroup, format, now));
        return format;
    }

    public void invalidate(Player player) {
        entries.remove(player.getUniqueId());
    }

    public void clear() {
        entries.clear();
    }

    private record Entry(String group, String format, long createdNanos) {
    }
}
