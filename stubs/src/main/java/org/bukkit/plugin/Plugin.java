// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.plugin;

/** JalriNix calls nothing on it: it only names the plug-in that registers or schedules something. */
public interface Plugin {
}
