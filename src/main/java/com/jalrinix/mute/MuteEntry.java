/*
 * One stored mute, where a null expiresAt means permanent. expired reads the clock on every call
 * and is true only strictly after expiresAt.
 */
package com.jalrinix.mute;

import java.time.Instant;
import java.util.UUID;

public record MuteEntry(UUID target, String targetName, UUID actor, String actorName, String reason, Instant createdAt, Instant expiresAt) {
    public boolean permanent() {
        return expiresAt == null;
    }

    public boolean expired() {
        return expiresAt != null && Instant.now().isAfter(expiresAt);
    }

    public String expiresText() {
        return permanent() ? "never" : expiresAt.toString();
    }
}
