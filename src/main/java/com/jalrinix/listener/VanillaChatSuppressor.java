package com.jalrinix.listener;

import java.util.function.BooleanSupplier;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Listener;

public final class VanillaChatSuppressor implements Listener {

    private final BooleanSupplier enabled;

    public VanillaChatSuppressor(BooleanSupplier enabled) {
        this.enabled = enabled;
    }

    public void suppress(Cancellable event) {
        // Asked on every event, so a reload that changes the condition applies at once.
        if (enabled.getAsBoolean()) {
            event.setCancelled(true);
        }
    }
}
