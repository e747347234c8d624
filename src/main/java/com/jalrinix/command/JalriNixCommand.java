/*
 * Handles /jalrinix. Only a single "reload" argument, in any case, does anything, and it needs the
 * chat.reload permission; anything else prints usage. Every branch returns true, so Bukkit never
 * adds its own usage message.
 */
package com.jalrinix.command;

import com.jalrinix.JalriNixPlugin;
import com.jalrinix.format.MessageFormatter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public final class JalriNixCommand implements CommandExecutor {

    private final JalriNixPlugin plugin;
    private final MessageFormatter formatter;

    public JalriNixCommand(JalriNixPlugin plugin, MessageFormatter formatter) {
        this.plugin = plugin;
        this.formatter = formatter;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            if (!sender.hasPermission("chat.reload")) {
                sender.sendMessage(formatter.parseFor(sender, "<red>You do not have permission.</red>"));
                return true;
            }
            plugin.reloadJalriNix();
            sender.sendMessage(formatter.parseFor(sender, "<green>JalriNix configuration reloaded.</green>"));
            return true;
        }
        sender.sendMessage(formatter.parseFor(sender, "<yellow>Usage: /jalrinix reload</yellow>"));
        return true;
    }
}
