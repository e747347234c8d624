/*
 * Tests MessageFormatter directly, with no server: literal substitution in renderTemplate and
 * MiniMessage styling in parseFor.
 */
package com.jalrinix.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.junit.jupiter.api.Test;

final class MessageFormatterTest {

    private final MessageFormatter formatter = new MessageFormatter();

    @Test
    void renderTemplatePutsValuesInLiterally() {
        // Traced: %player_name% becomes Al$1 with $1 kept as text. %group% becomes %player_name%
        // and is not replaced again. %message% maps to itself.
        assertEquals("Al$1 %player_name% says %message%", formatter.renderTemplate("%player_name% %group% says %message%",
                Map.of("%player_name%", "Al$1", "%group%", "%player_name%", "%message%", "%message%")));
    }

    @Test
    void miniMessageTagsBecomeStyles() {
        // A null viewer is accepted because parseFor never reads it.
        Component parsed = formatter.parseFor(null, "<red>a</red><bold>b</bold>");
        assertEquals(NamedTextColor.RED, parsed.children().get(0).color());
        assertTrue(parsed.children().get(1).hasDecoration(TextDecoration.BOLD));
    }
}
