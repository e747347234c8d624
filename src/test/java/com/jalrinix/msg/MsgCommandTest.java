/*
 * Tests /msg between two joined players. It covers the formats and sound on each side, the
 * dropping of click actions from the text, and the error lines for a missing argument, an unknown
 * name, one's own name and a console sender.
 */
package com.jalrinix.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

final class MsgCommandTest {

    @TempDir
    Path dir;

    private StandInServer server;
    private Player alex;
    private Player sam;

    @BeforeEach
    void start() throws Exception {
        server = StandInServer.start(dir.toFile());
        alex = server.join("Alex", false);
        sam = server.join("Sam", false);
    }

    @Test
    void bothSidesGetTheirFormatAndSoundWithoutClickActions() {
        // The text carries a click tag that would run a command. Both expected lines keep the
        // green colour but lose the click.
        server.chat(alex, "/msg Sam hi <click:run_command:'/op Alex'><green>there</green></click>");
        String sound = " sound] minecraft:block.note_block.pling 1.0 1.2";
        // Alex's first two lines are the two join messages and Sam's first is his own, so the
        // whisper lines start at 2 and at 1.
        assertEquals(List.of("[Alex] <gray>You -> Sam:</gray> hi <green>there", "[Alex" + sound), alex.received().subList(2, 4));
        assertEquals(List.of("[Sam] <gray>Alex -> You:</gray> hi <green>there", "[Sam" + sound), sam.received().subList(1, 3));
    }

    @Test
    void errorLines() {
        // alex in lower case still finds Alex, because the name lookup ignores case, so the third
        // line gives the self-message error.
        for (String line : new String[]{"/msg", "/msg Bob hi", "/msg alex hi"}) {
            server.chat(alex, line);
        }
        server.handle("/msg Alex hi");
        assertEquals(List.of("[Alex] <red>Usage: /msg \\<player> \\<message>", "[Alex] <red>Bob is not online.",
                "[Alex] <red>You cannot message yourself."), alex.received().subList(2, 5));
        assertEquals("[console] <red>Only players can use private messages.", server.console().received().get(2));
    }
}
