/*
 * Runs the mute, tempmute, unmute, mutelist and checkmute commands against MuteService after one
 * shared permission check, and completes their arguments. mute and tempmute share one path:
 * tempmute parses its duration with DurationParser and hands it to mute with the reason starting
 * one argument later. resolveTarget accepts an exact online name or a UUID string, so offline
 * players can only be named by UUID.
 */
package com.jalrinix.mute;

import com.jalrinix.format.MessageFormatter;

import java.time.DateTimeException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class MuteCommand implements CommandExecutor, TabCompleter {
    private final MuteService muteService;
    private final MessageFormatter formatter;

    public MuteCommand(MuteService muteService, MessageFormatter formatter) {
        this.muteService = muteService;
        this.formatter = formatter;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("chat.mute.use")) {
            sender.sendMessage(formatter.parseFor(sender, "<red>You do not have permission.</red>"));
            return true;
        }
        // Dispatch uses the registered command name, not the alias in label. An unknown name
        // returns false, which Bukkit answers with the command's usage text.
        return switch (command.getName().toLowerCase()) {
            case "mute" -> mute(sender, args, null, 1);
            case "tempmute" -> tempMute(sender, args);
            case "unmute" -> unmute(sender, args);
            case "mutelist" -> muteList(sender);
            case "checkmute" -> checkMute(sender, args);
            default -> false;
        };
    }

    /**
     * A null duration means permanent. reasonStart is the index of the first reason word, 1 for
     * /mute and 2 for /tempmute. For "/tempmute Alex 2h spam here" the args are {"Alex", "2h",
     * "spam", "here"} and the reason is "spam here". Muting an already muted player replaces the
     * entry.
     */
    private boolean mute(CommandSender sender, String[] args, Duration duration, int reasonStart) {
        if (args.length < 1) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Usage: /mute <player> [reason]</red>"));
            return true;
        }
        Target target = resolveTarget(args[0]);
        if (target == null) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Player must be online, or use an offline player's UUID.</red>"));
            return true;
        }
        String reason = args.length > reasonStart ? String.join(" ", Arrays.copyOfRange(args, reasonStart, args.length)) : "No reason";
        muteService.mute(sender, target.uuid(), target.name(), duration, reason);
        sender.sendMessage(formatter.parseFor(sender, "<green>Muted " + target.name() + ".</green>"));
        return true;
    }

    private boolean tempMute(CommandSender sender, String[] args) {
        if (args.length < 2) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Usage: /tempmute <player> <duration> [reason]</red>"));
            return true;
        }
        try {
            // "perm" and "permanent" parse to null, so "/tempmute Alex perm" makes a permanent
            // mute through the same path as /mute.
            Duration duration = DurationParser.parse(args[1]);
            // mute is called inside the try because computing the expiry in MuteService can throw
            // for huge durations, and that must reach the catch below.
            return mute(sender, args, duration, 2);
        } catch (IllegalArgumentException | ArithmeticException | DateTimeException exception) {
            // This is reached for malformed text, zero totals, over-long numbers and amounts too
            // large for a Duration or for the expiry Instant.
            sender.sendMessage(formatter.parseFor(sender, "<red>Invalid duration. Use examples like 1m, 2h, 7d, perm.</red>"));
            return true;
        }
    }

    private boolean unmute(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Usage: /unmute <player></red>"));
            return true;
        }
        Target target = resolveTarget(args[0]);
        if (target == null) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Player must be online, or use an offline player's UUID.</red>"));
            return true;
        }
        // unmute saves only when an entry was removed, and its result picks the reply.
        boolean removed = muteService.unmute(target.uuid());
        sender.sendMessage(formatter.parseFor(sender, removed ? "<green>Unmuted " + target.name() + ".</green>" : "<yellow>That player is not muted.</yellow>"));
        return true;
    }

    private boolean muteList(CommandSender sender) {
        sender.sendMessage(formatter.parseFor(sender, "<gold>Active mutes:</gold>"));
        // activeMutes filters out expired entries without deleting them, so they are hidden here
        // but still stored.
        for (MuteEntry entry : muteService.activeMutes()) {
            sender.sendMessage(formatter.parseFor(sender, "<gray>-</gray> <white>" + entry.targetName() + "</white> <gray>reason:</gray> " + entry.reason() + " <gray>expires:</gray> " + entry.expiresText()));
        }
        return true;
    }

    private boolean checkMute(CommandSender sender, String[] args) {
        if (args.length < 1) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Usage: /checkmute <player></red>"));
            return true;
        }
        Target target = resolveTarget(args[0]);
        if (target == null) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Player must be online, or use an offline player's UUID.</red>"));
            return true;
        }
        // get deletes an expired entry and returns null, so checking an expired mute reports "not
        // muted" and rewrites the file.
        MuteEntry entry = muteService.get(target.uuid());
        if (entry == null) {
            sender.sendMessage(formatter.parseFor(sender, "<green>" + target.name() + " is not muted.</green>"));
        } else {
            sender.sendMessage(formatter.parseFor(sender,
                    "<yellow>" + entry.targetName() + " is muted.</yellow> <gray>Reason:</gray> <white>" + entry.reason() + "</white> <gray>Expires:</gray> <white>" + entry.expiresText() + "</white>"));
        }
        return true;
    }

    /**
     * An online exact-name match wins. Otherwise the input must be a UUID, and a UUID of a player
     * the server has no name for resolves with the UUID text as the name. null comes back only
     * when the input is neither.
     */
    private Target resolveTarget(String input) {
        Player online = Bukkit.getPlayerExact(input);
        if (online != null) {
            return new Target(online.getUniqueId(), online.getName());
        }
        try {
            UUID uuid = UUID.fromString(input);
            OfflinePlayer offline = Bukkit.getOfflinePlayer(uuid);
            return new Target(uuid, offline.getName() == null ? uuid.toString() : offline.getName());
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("chat.mute.use")) return Collections.emptyList();
        // Names are offered for the first argument of every command except mutelist, and /tempmute
        // gets fixed duration suggestions for its second.
        if (args.length == 1 && !command.getName().equalsIgnoreCase("mutelist")) {
            String prefix = args[0].toLowerCase();
            ArrayList<String> names = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(player -> {
                if (player.getName().toLowerCase().startsWith(prefix)) names.add(player.getName());
            });
            return names;
        }
        if (args.length == 2 && command.getName().equalsIgnoreCase("tempmute")) {
            return List.of("1m", "10m", "1h", "1d", "perm");
        }
        return Collections.emptyList();
    }

    /**
     * Pairs the UUID used as the mute key with the display name stored in the entry and shown in
     * replies.
     */
    private record Target(UUID uuid, String name) {}
}
