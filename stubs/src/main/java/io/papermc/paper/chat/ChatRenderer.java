// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package io.papermc.paper.chat;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/** Renders a chat message for one viewer; the server calls it once per viewer. */
public interface ChatRenderer {
    Component render(Player source, Component sourceDisplayName, Component message, Audience viewer);

    static ChatRenderer viewerUnaware(ViewerUnaware renderer) {
        return (source, sourceDisplayName, message, viewer) -> renderer.render(source, sourceDisplayName, message);
    }

    interface ViewerUnaware {
        Component render(Player source, Component sourceDisplayName, Component message);
    }
}
