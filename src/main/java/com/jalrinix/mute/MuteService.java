/*
 * Keeps mutes in memory keyed by player UUID and mirrors the whole map to mutes.yml in the plugin
 * data folder. The constructor loads the file, mute rewrites it after each put, and unmute
 * rewrites it after each real removal. Expired entries stay stored until get or isMuted looks them
 * up, which removes them and saves. activeMutes only filters them out.
 */
package com.jalrinix.mute;

import com.jalrinix.format.MessageFormatter;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MuteService {
    private final JavaPlugin plugin;
    private final MessageFormatter formatter;
    private final File file;
    /**
     * Holds at most one entry per target UUID, so a new mute replaces the old one.
     */
    private final ConcurrentMap<UUID, MuteEntry> mutes = new ConcurrentHashMap<>();

    public MuteService(JavaPlugin plugin, MessageFormatter formatter) {
        this.plugin = plugin;
        this.formatter = formatter;
        this.file = new File(plugin.getDataFolder(), "mutes.yml");
        load();
    }

    public void mute(CommandSender sender, UUID targetUuid, String targetName, Duration duration, String reason) {
        Instant now = Instant.now();
        UUID actorUuid = sender instanceof Player player ? player.getUniqueId() : null;
        String actorName = sender.getName();
        // For a very large duration, now.plus throws before the map is changed, and MuteCommand
        // turns that into its invalid-duration reply.
        Instant expiresAt = duration == null ? null : now.plus(duration);
        mutes.put(targetUuid, new MuteEntry(targetUuid, targetName, actorUuid, actorName, reason, now, expiresAt));
        // Each call writes every entry, expired ones included.
        save();
    }

    public boolean unmute(UUID targetUuid) {
        boolean removed = mutes.remove(targetUuid) != null;
        if (removed) save();
        return removed;
    }

    public boolean isMuted(Player player) {
        MuteEntry entry = mutes.get(player.getUniqueId());
        if (entry == null) return false;
        // Expiry is removed lazily here, so asking whether a player is muted can trigger a file
        // write.
        if (entry.expired()) {
            unmute(player.getUniqueId());
            return false;
        }
        return true;
    }

    public MuteEntry get(UUID targetUuid) {
        MuteEntry entry = mutes.get(targetUuid);
        if (entry == null) return null;
        if (entry.expired()) {
            unmute(targetUuid);
            return null;
        }
        return entry;
    }

    public Collection<MuteEntry> activeMutes() {
        ArrayList<MuteEntry> active = new ArrayList<>();
        for (MuteEntry entry : mutes.values()) {
            if (!entry.expired()) active.add(entry);
        }
        return active;
    }

    /**
     * get drops an expired mute, and the template then shows "unknown" for both placeholders.
     * Placeholders are replaced in the raw template before parsing.
     */
    public Component muteMessage(Player player) {
        MuteEntry entry = get(player.getUniqueId());
        String template = plugin.getConfig().getString("mute.message", "<red>You are muted.</red>")
                .replace("%reason%", entry == null ? "unknown" : entry.reason())
                .replace("%expires%", entry == null ? "unknown" : entry.expiresText());
        return formatter.parseFor(player, template);
    }

    public void load() {
        // Clearing first makes load a full reload, so in-memory entries absent from the file are
        // lost.
        mutes.clear();
        // A missing file yields an empty configuration, so the section is null and load returns
        // early with no mutes.
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection section = yaml.getConfigurationSection("mutes");
        if (section == null) return;
        for (String key : section.getKeys(false)) {
            // A key or actor that is not a UUID, or a malformed timestamp, throws here. Entries
            // already read stay in the map, and the exception escapes load and the constructor.
            UUID uuid = UUID.fromString(key);
            String path = "mutes." + key + ".";
            UUID actorUuid = yaml.getString(path + "actor") == null ? null : UUID.fromString(yaml.getString(path + "actor"));
            String expiresRaw = yaml.getString(path + "expiresAt");
            // A missing value or "never" loads as permanent, matching what save writes for a null
            // expiry.
            Instant expires = expiresRaw == null || expiresRaw.equals("never") ? null : Instant.parse(expiresRaw);
            mutes.put(uuid, new MuteEntry(
                    uuid,
                    yaml.getString(path + "targetName", "unknown"),
                    actorUuid,
                    yaml.getString(path + "actorName", "Console"),
                    yaml.getString(path + "reason", "No reason"),
                    Instant.parse(yaml.getString(path + "createdAt", Instant.now().toString())),
                    expires
            ));
        }
    }

    public void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        for (MuteEntry entry : mutes.values()) {
            String path = "mutes." + entry.target() + ".";
            yaml.set(path + "targetName", entry.targetName());
            // Setting null removes the key in YamlConfiguration, so console actors have no actor
            // line in the file and load reads them back as null.
            yaml.set(path + "actor", entry.actor() == null ? null : entry.actor().toString());
            yaml.set(path + "actorName", entry.actorName());
            yaml.set(path + "reason", entry.reason());
            yaml.set(path + "createdAt", entry.createdAt().toString());
            yaml.set(path + "expiresAt", entry.expiresAt() == null ? "never" : entry.expiresAt().toString());
        }
        try {
            yaml.save(file);
        } catch (IOException exception) {
            // A failed write is only logged, and the in-memory change stays in effect.
            plugin.getLogger().severe("Could not save mutes.yml: " + exception.getMessage());
        }
    }
}
