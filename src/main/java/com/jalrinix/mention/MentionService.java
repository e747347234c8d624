/*
 * Detects "@name" mentions in a chat message and alerts the mentioned players. It also restyles
 * each online player's "@name" inside the message component. handleMentions scans a lowercased
 * plain-text copy of the message against each player recipient and calls notifyMention on a match.
 * notifyMention sends an action bar, a title and a sound, each read through settings.mentionString
 * and skipped when blank.
 */
package com.jalrinix.mention;

import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;

import java.util.Set;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.key.Key;
import net.kyori.adventure.sound.Sound;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class MentionService {
    private final JavaPlugin plugin;
    private final PluginSettings settings;
    private final MessageFormatter formatter;

    public MentionService(JavaPlugin plugin, PluginSettings settings, MessageFormatter formatter) {
        this.plugin = plugin;
        this.settings = settings;
        this.formatter = formatter;
    }

    public void handleMentions(Player sender, Set<Audience> recipients, Component message) {
        String plain = PlainTextComponentSerializer.plainText().serialize(message).toLowerCase();
        for (Audience audience : recipients) {
            if (!(audience instanceof Player target) || target.equals(sender)) {
                continue;
            }
            if (plain.contains("@" + target.getName().toLowerCase()) && sender.hasPermission("chat.mention")) {
                notifyMention(sender, target);
            }
        }
    }

    public Component highlightOnlinePlayers(Component message) {
        Component result = message;
        for (Player player : Bukkit.getOnlinePlayers()) {
            String token = "@" + player.getName();
            Component highlight = formatter.parseFor(player, settings.mentionString("format", "<yellow>@%player_name%</yellow>")
                    .replace("%player_name%", player.getName()));
            // matchLiteral ignores the case rule of handleMentions, so "@steve" is not highlighted
            // for a player named Steve. Each pass runs on the result of the previous one.
            result = result.replaceText(builder -> builder.matchLiteral(token).replacement(highlight));
        }
        return result;
    }

    private void notifyMention(Player sender, Player target) {
        String actionbar = settings.mentionString("actionbar", "")
                .replace("%sender_name%", sender.getName())
                .replace("%player_name%", target.getName());
        if (!actionbar.isBlank()) {
            target.sendActionBar(formatter.parseFor(target, actionbar));
        }
        String title = settings.mentionString("title", "")
                .replace("%sender_name%", sender.getName())
                .replace("%player_name%", target.getName());
        String subtitle = settings.mentionString("subtitle", "")
                .replace("%sender_name%", sender.getName())
                .replace("%player_name%", target.getName());
        // The title is shown when either part is non-blank, and the blank part is still passed
        // through parseFor as an empty line.
        if (!title.isBlank() || !subtitle.isBlank()) {
            target.showTitle(Title.title(formatter.parseFor(target, title), formatter.parseFor(target, subtitle)));
        }
        String sound = settings.mentionString("sound", "");
        if (!sound.isBlank()) {
            try {
                // Volume and pitch come straight from the plugin config, not from settings. A
                // malformed key makes Key.key throw IllegalArgumentException, which is logged, and
                // the action bar and title already sent still stand.
                float volume = (float) plugin.getConfig().getDouble("mention.volume", 1.0D);
                float pitch = (float) plugin.getConfig().getDouble("mention.pitch", 1.2D);
                target.playSound(Sound.sound(Key.key(sound), Sound.Source.PLAYER, volume, pitch));
            } catch (IllegalArgumentException exception) {
                plugin.getLogger().warning("Invalid mention.sound: " + sound);
            }
        }
    }
}
