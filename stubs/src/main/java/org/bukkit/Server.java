// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    ServicesManager getServicesManager();

    Collection<? extends Player> getOnlinePlayers();

    /** Matches the name in any letter case; null when no such player is online. */
    Player getPlayerExact(String name);

    /** The name is null for a UUID that this server has never seen. */
    OfflinePlayer getOfflinePlayer(UUID uuid);

    /** Null for a name that plugin.yml does not declare. */
    PluginCommand getPluginCommand(String name);
}
