/*
 * Starts a server over a temporary directory and checks the plugin from outside: the files it
 * writes on enable, the /jalrinix command for the console and for a player without permission, a
 * reload that takes effect at the next chat line, and tab completion of names and durations. Each
 * check reads the lines a recipient received, in order, each shaped as "[name] text".
 */
package com.jalrinix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

final class JalriNixPluginTest {

    @TempDir
    Path dir;

    @Test
    void enablesWritesItsFilesAndAnswersCommands() throws Exception {
        StandInServer server = StandInServer.start(dir.toFile());
        assertTrue(Files.isRegularFile(dir.resolve("plugins/JalriNix/config.yml")));
        assertTrue(Files.isRegularFile(dir.resolve("plugins/JalriNix/mutes.yml")));

        // With no argument the console gets the usage line, then reload confirms. The third
        // console line is Sam's join message.
        server.handle("/jalrinix");
        server.handle("/jalrinix reload");
        Player sam = server.join("Sam", false);
        server.chat(sam, "/jalrinix reload");
        assertEquals(List.of("[console] <yellow>Usage: /jalrinix reload",
                "[console] <green>JalriNix configuration reloaded.",
                "[console] <green>+ Sam"), server.console().received());
        // Index 0 of Sam's lines is his own join message, so the refusal is at index 1.
        assertEquals("[Sam] <red>You do not have permission.", sam.received().get(1));
    }

    @Test
    void reloadShowsAChangedGroupFormatAtTheNextChatLine() throws Exception {
        StandInServer server = StandInServer.start(dir.toFile());
        Player alex = server.join("Alex", false);
        server.chat(alex, "one");
        Path config = dir.resolve("plugins/JalriNix/config.yml");
        // Only the line sent after the reload uses the edited default format, because the file is
        // reread by the reload.
        Files.writeString(config, Files.readString(config).replace("<gray>%player_name%:</gray>", "<blue>%player_name%></blue>"));
        server.handle("/jalrinix reload");
        server.chat(alex, "two");
        assertEquals(List.of("[Alex] <gray>Alex:</gray> one", "[Alex] <blue>Alex></blue> two"),
                alex.received().subList(1, 3));
    }

    @Test
    void tabCompletionOffersNamesAndDurations() throws Exception {
        StandInServer server = StandInServer.start(dir.toFile());
        Player alex = server.join("Alex", true);
        server.join("alice", false);
        server.join("Sam", false);
        // Name completion ignores letter case, so AL matches Alex and alice in join order and
        // leaves Sam out.
        assertEquals(List.of("Alex", "alice"), server.tabComplete(alex, "/msg AL"));
        assertEquals(List.of("Sam"), server.tabComplete(alex, "/checkmute s"));
        // A trailing space asks for the next argument: for /tempmute that is the duration, offered
        // as these fixed choices, while /mutelist offers nothing.
        assertEquals(List.of("1m", "10m", "1h", "1d", "perm"), server.tabComplete(alex, "/tempmute Sam "));
        assertEquals(List.of(), server.tabComplete(alex, "/mutelist "));
    }
}
