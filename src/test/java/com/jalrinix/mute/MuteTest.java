/*
 * Tests mutes with Alex as an operator and Sam as a plain player. It covers the replies of mute,
 * checkmute, mutelist and unmute, the bypass for a muted operator, persistence in mutes.yml across
 * a restart, offline targets named by UUID, duration parsing and rejection, and a tempmute from
 * the file that has already expired.
 */
package com.jalrinix.mute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

final class MuteTest {

    @TempDir
    Path dir;

    private StandInServer server;
    private Player alex;
    private Player sam;

    @BeforeEach
    void start() throws Exception {
        server = StandInServer.start(dir.toFile());
        // Alex joins with true, the case these tests treat as holding the mute permissions and the
        // bypass. Sam holds neither.
        alex = server.join("Alex", true);
        sam = server.join("Sam", false);
    }

    /**
     * Sends each line as chat from the player. It returns only the lines the player received
     * meanwhile, counted from the size before the first line.
     */
    private List<String> answers(Player player, String... lines) {
        int before = player.received().size();
        for (String line : lines) {
            server.chat(player, line);
        }
        return player.received().subList(before, player.received().size());
    }

    @Test
    void anOpMutesChecksListsAndUnmutes() {
        assertEquals(List.of("[Alex] <green>Muted Sam.",
                "[Alex] <yellow>Sam is muted.</yellow> <gray>Reason:</gray> <white>spam</white> <gray>Expires:</gray> <white>never",
                "[Alex] <gold>Active mutes:",
                "[Alex] <gray>-</gray> <white>Sam</white> <gray>reason:</gray> spam <gray>expires:</gray> never",
                "[Alex] <green>Unmuted Sam.",
                "[Alex] <green>Sam is not muted."),
                answers(alex, "/mute Sam spam", "/checkmute Sam", "/mutelist", "/unmute Sam", "/checkmute Sam"));
        // Sam lacks the permission, so his /mute is refused.
        assertEquals(List.of("[Sam] <red>You do not have permission."), answers(sam, "/mute Alex"));
    }

    @Test
    void aMutedOpWithBypassChatsAnyway() {
        // The console mutes Alex, yet his chat still reaches Sam at index 1, after Sam's own join
        // line, because of the bypass.
        server.handle("/mute Alex");
        server.chat(alex, "still here");
        assertEquals("[Sam] <gray>Alex:</gray> still here", sam.received().get(1));
    }

    @Test
    void mutesAreKeptInTheFileAcrossARestart() throws Exception {
        // A one-hour tempmute with reason flood must be written to mutes.yml by the stop. The
        // expiry printed after the restart is checked only by its start, since the exact instant
        // depends on when the test runs.
        server.handle("/tempmute Sam 1h flood");
        server.stop();
        assertTrue(Files.readString(dir.resolve("plugins/JalriNix/mutes.yml")).contains("reason: flood"));
        server = StandInServer.start(dir.toFile());
        List<String> answer = answers(server.join("Sam", false), "I am back");
        assertTrue(answer.get(0).startsWith("[Sam] <red>You are muted. Reason: flood. Expires: 20"), answer.get(0));
    }

    @Test
    void anOfflinePlayerIsNamedByUuid() {
        // A random UUID this server never saw can still be muted and is named by the UUID. Sam,
        // offline after quitting, can be muted by his UUID and the reply uses his name, but his
        // name alone is refused.
        UUID stranger = UUID.randomUUID();
        server.quit("Sam");
        assertEquals(List.of("[Alex] <green>Muted " + stranger + ".", "[Alex] <green>Muted Sam.",
                "[Alex] <red>Player must be online, or use an offline player's UUID."),
                answers(alex, "/mute " + stranger, "/mute " + sam.getUniqueId(), "/mute Sam"));
    }

    @Test
    void durationsFollowTheirRules() {
        // 1h30m sums to 90 minutes, and perm parses to null, meaning no expiry.
        assertEquals(Duration.ofMinutes(90), DurationParser.parse("1h30m"));
        assertNull(DurationParser.parse("perm"));
        // A space between parts, a zero total, an amount too large to hold and an unknown unit are
        // each rejected with IllegalArgumentException.
        for (String invalid : new String[]{"1h 30m", "0s", "99999999999999999999m", "5x"}) {
            assertThrows(IllegalArgumentException.class, () -> DurationParser.parse(invalid), invalid);
        }
        String invalidLine = "[Alex] <red>Invalid duration. Use examples like 1m, 2h, 7d, perm.";
        // A zero duration and two oversized amounts all reach the player as the same fixed line.
        assertEquals(List.of(invalidLine, invalidLine, invalidLine),
                answers(alex, "/tempmute Sam 0s", "/tempmute Sam 999999999999d", "/tempmute Sam 2635249153387078803w"));
    }

    @Test
    void anExpiredTempmuteNoLongerHoldsAndLeavesTheFile() throws Exception {
        server.stop();
        Path mutes = dir.resolve("plugins/JalriNix/mutes.yml");
        // This mute expired well before the test runs. Once Sam has chatted, his line reaches the
        // console at index 1, after his join, and his entry is gone from mutes.yml.
        Files.writeString(mutes, "mutes:\n  " + sam.getUniqueId() + ":\n    targetName: Sam\n    reason: spam\n"
                + "    createdAt: '2020-01-01T00:00:00Z'\n    expiresAt: '2020-01-01T01:00:00Z'\n");
        server = StandInServer.start(dir.toFile());
        server.chat(server.join("Sam", false), "free");
        assertEquals("[console] <gray>Sam:</gray> free", server.console().received().get(1));
        assertFalse(Files.readString(mutes).contains("Sam"));
    }
}
