// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();
}
