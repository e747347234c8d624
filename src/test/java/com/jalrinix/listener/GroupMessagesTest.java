/*
 * Checks the group join, quit and death messages on a running server, and that a blank configured
 * message produces no line at all.
 */
package com.jalrinix.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

final class GroupMessagesTest {

    @TempDir
    Path dir;

    private StandInServer server;

    @BeforeEach
    void start() throws Exception {
        server = StandInServer.start(dir.toFile());
    }

    @Test
    void joinAndQuitShowTheGroupsMessages() {
        Player alex = server.join("Alex", false);
        server.setPrimaryGroup(alex, "admin");
        server.join("Sam", false);
        // Alex's group is set only after he joins, so his join line uses the default format and
        // his quit line uses the admin one.
        server.quit("Alex");
        assertEquals(List.of("[console] <green>+ Alex", "[console] <green>+ Sam", "[console] <gold>Admin Alex left."),
                server.console().received());
    }

    @Test
    void deathShowsTheGroupsDeathMessage() {
        Player sam = server.join("Sam", false);
        server.death("Sam");
        // Index 0 is Sam's own join line, and the death message reaches Sam as well.
        assertEquals("[Sam] <gray>Sam died.", sam.received().get(1));
    }

    @Test
    void aBlankMessageTurnsThatMessageOff() throws Exception {
        server.stop();
        Path config = dir.resolve("plugins/JalriNix/config.yml");
        // Stopping first means the edit is in place before the next start reads the file. Both
        // players join while in the default group, whose join message is now empty, so the console
        // receives nothing.
        Files.writeString(config, Files.readString(config).replace("\"<green>+ %player_name%</green>\"", "\"\""));
        server = StandInServer.start(dir.toFile());
        server.setPrimaryGroup(server.join("Alex", false), "admin");
        server.join("Sam", false);
        assertEquals(List.of(), server.console().received());
    }
}
