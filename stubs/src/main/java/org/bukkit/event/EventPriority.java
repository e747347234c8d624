// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.event;

/** Handlers are called in this order, LOWEST first. */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
