// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.event;

public abstract class Event {
}
