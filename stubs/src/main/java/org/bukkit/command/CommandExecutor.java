// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
