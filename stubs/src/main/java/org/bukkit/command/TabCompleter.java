// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
