package com.jalrinix.format;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.command.CommandSender;

public final class MessageFormatter {

    private final MiniMessage miniMessage = MiniMessage.miniMessage();

    /**
     * Callers name who will see the text; MiniMessage parsing itself is the same for every viewer.
     */
    public Component parseFor(CommandSender viewer, String text) {
        return miniMessage.deserialize(text);
    }

    public String renderTemplate(String template, Map<String, String> values) {
        // One pass over the template, with each value put in literally, so a value that holds a
        // key or a $ is not read again.
        Pattern keys = Pattern.compile(values.keySet().stream().map(Pattern::quote)
                .collect(Collectors.joining("|")));
        return keys.matcher(template).replaceAll(match -> Matcher.quoteReplacement(values.get(match.group())));
    }
}
