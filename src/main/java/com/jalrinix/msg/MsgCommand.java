/*
 * Sends a private message between two online players and tab-completes the target name. onCommand
 * checks permission, that the sender is a player, the argument count, and that the receiver is
 * online and not the sender, then joins the remaining arguments into the message text. That text
 * is parsed once and stripped of interaction. It is then rendered twice: as sent-format with the
 * sender as viewer, and as received-format with the receiver as viewer. Both players then hear the
 * configured sound.
 */
package com.jalrinix.msg;

import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.PlaceholderHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TranslatableComponent;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MsgCommand implements CommandExecutor, TabCompleter {
    private final JavaPlugin plugin;
    private final MessageFormatter formatter;
    private final PlaceholderHook placeholderHook;

    public MsgCommand(JavaPlugin plugin, MessageFormatter formatter, PlaceholderHook placeholderHook) {
        this.plugin = plugin;
        this.formatter = formatter;
        this.placeholderHook = placeholderHook;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission is checked before the player check, so a console without chat.msg.use gets
        // the no-permission reply rather than the players-only one.
        if (!sender.hasPermission("chat.msg.use")) {
            sender.sendMessage(formatter.parseFor(sender, plugin.getConfig().getString("msg.no-permission", "<red>You do not have permission.</red>")));
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage(formatter.parseFor(sender, "<red>Only players can use private messages.</red>"));
            return true;
        }
        if (args.length < 2) {
            player.sendMessage(formatter.parseFor(player, plugin.getConfig().getString("msg.usage", "<red>Usage: /msg <player> <message></red>")));
            return true;
        }
        // Lookup needs the exact name, so a partial name such as "Ste" finds no one and gets
        // msg.offline with %target_name% set to the typed text.
        Player receiver = Bukkit.getPlayerExact(args[0]);
        if (receiver == null || !receiver.isOnline()) {
            player.sendMessage(formatter.parseFor(player, plugin.getConfig().getString("msg.offline", "<red>Player not found.</red>").replace("%target_name%", args[0])));
            return true;
        }
        if (receiver.equals(player)) {
            player.sendMessage(formatter.parseFor(player, plugin.getConfig().getString("msg.self-message", "<red>You cannot message yourself.</red>")));
            return true;
        }
        // For args {"Alex", "hi", "there"} the message text is "hi there".
        String text = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        // Formatting tags typed by the sender still apply, but any click, hover or insertion they
        // produce is removed before the component is reused in both renders.
        Component messageComponent = withoutInteraction(formatter.parseFor(player, text));
        Component sent = render(player, receiver, player, "sent-format", messageComponent);
        Component received = render(player, receiver, receiver, "received-format", messageComponent);
        player.sendMessage(sent);
        receiver.sendMessage(received);
        playSound(player);
        playSound(receiver);
        return true;
    }

    /**
     * Builds a line in three stages. renderTemplate fills the name placeholders,
     * placeholderHook.apply resolves further placeholders against the viewer, and the result is
     * parsed with the sender before the marker is swapped. A missing config path falls back to
     * "%source_name% -> %target_name%: %message%".
     */
    private Component render(Player sender, Player receiver, Player viewer, String path, Component messageComponent) {
        String format = plugin.getConfig().getString("msg." + path, "%source_name% -> %target_name%: %message%");
        Map<String, String> values = new HashMap<>();
        values.put("%source_name%", sender.getName());
        values.put("%sender_name%", sender.getName());
        values.put("%target_name%", receiver.getName());
        values.put("%receiver_name%", receiver.getName());
        // The message is swapped in as a component after placeholders are applied, so its text is not resolved again
        values.put("%message%", "%dragonchat_msg_message%");
        String rendered = formatter.renderTemplate(format, values);
        String resolved = placeholderHook.apply(viewer, rendered);
        // The swap only happens if the marker text survives the hook and parsing as a plain
        // literal. Parsing uses the sender even when the receiver is the viewer.
        return formatter.parseFor(sender, resolved).replaceText(builder -> builder.matchLiteral("%dragonchat_msg_message%").replacement(messageComponent));
    }

    /**
     * Recurses into translatable arguments and into children, because clearing events on the root
     * alone would leave nested click or hover events active.
     */
    private static Component withoutInteraction(Component component) {
        Component result = component.clickEvent(null).hoverEvent(null).insertion(null);
        if (result instanceof TranslatableComponent translatable) {
            result = translatable.args(translatable.args().stream().map(MsgCommand::withoutInteraction).toList());
        }
        return result.children(result.children().stream().map(MsgCommand::withoutInteraction).toList());
    }

    private void playSound(Player player) {
        // The sound is on by default. It is off when msg.sound.enabled is false or when
        // msg.sound.name is set blank or null.
        if (!plugin.getConfig().getBoolean("msg.sound.enabled", true)) return;
        String soundName = plugin.getConfig().getString("msg.sound.name", "minecraft:block.note_block.pling");
        if (soundName == null || soundName.isBlank()) return;
        try {
            float volume = (float) plugin.getConfig().getDouble("msg.sound.volume", 1.0D);
            float pitch = (float) plugin.getConfig().getDouble("msg.sound.pitch", 1.2D);
            player.playSound(Sound.sound(Key.key(soundName), Sound.Source.PLAYER, volume, pitch));
        } catch (IllegalArgumentException exception) {
            plugin.getLogger().warning("Invalid msg.sound.name: " + soundName);
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Only the first argument is completed, by case-insensitive prefix, so "al" suggests
        // "Alex".
        if (!sender.hasPermission("chat.msg.use")) return Collections.emptyList();
        if (args.length == 1) {
            String prefix = args[0].toLowerCase();
            ArrayList<String> matches = new ArrayList<>();
            Bukkit.getOnlinePlayers().forEach(player -> {
                if (player.getName().toLowerCase().startsWith(prefix)) matches.add(player.getName());
            });
            return matches;
        }
        return Collections.emptyList();
    }
}
