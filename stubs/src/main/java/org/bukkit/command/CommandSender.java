// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.command;

import net.kyori.adventure.audience.Audience;

/** As on Paper, a sender is an Audience, so messages reach it through sendMessage(Component). */
public interface CommandSender extends Audience {
    String getName();

    boolean hasPermission(String permission);
}
