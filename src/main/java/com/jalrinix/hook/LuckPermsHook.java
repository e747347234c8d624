package com.jalrinix.hook;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class LuckPermsHook {

    private final JavaPlugin plugin;

    public LuckPermsHook(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public String primaryGroup(Player player) {
        // LuckPerms classes are touched only past this check, so the plugin still loads on a server
        // without LuckPerms.
        if (!plugin.getServer().getPluginManager().isPluginEnabled("LuckPerms")) {
            return "default";
        }
        LuckPerms luckPerms = plugin.getServer().getServicesManager().load(LuckPerms.class);
        User user = luckPerms.getUserManager().getUser(player.getUniqueId());
        // A user LuckPerms has not loaded gets the default group's format.
        return user == null ? "default" : user.getPrimaryGroup();
    }
}
