/*
 * Drives chat through a server with Alex and Sam joined, and checks what each viewer and the
 * console receive. The cases are group formats with placeholders, single delivery in both handler
 * modes, the module off at start, mentions, muted senders, and chat cancelled by another listener.
 * Settings change by editing config.yml and then reloading, or by restarting the server.
 */
package com.jalrinix.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Recipient;
import standin.StandInServer;

final class ChatServiceTest {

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

    /**
     * String.replace changes every occurrence of from. If from is absent, the file stays as it is
     * and the test runs on the default settings.
     */
    private void setConfig(String from, String to) throws Exception {
        Path config = dir.resolve("plugins/JalriNix/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    /**
     * Filtering by substring keeps each check free of join lines and other traffic.
     */
    private static List<String> linesWith(Recipient recipient, String text) {
        return recipient.received().stream().filter(line -> line.contains(text)).toList();
    }

    @Test
    void formatsChatByGroupWithPlaceholders() {
        server.setPrimaryGroup(alex, "admin");
        server.chat(alex, "hello <bold>all</bold>");
        server.chat(sam, "hey");
        // The admin format puts the name in a hover that shows the UUID. The bold tag the player
        // typed is kept as styling.
        String admin = "<red>[Admin]</red> <hover:show_text:'" + alex.getUniqueId() + "'>Alex</hover>: hello <bold>all";
        assertEquals(List.of("[Sam] " + admin), linesWith(sam, "hello"));
        assertEquals(List.of("[console] " + admin, "[console] <gray>Sam:</gray> hey"), server.console().received().subList(2, 4));
    }

    @Test
    void deliversChatOnceToEachViewerInBothModes() throws Exception {
        server.chat(alex, "first");
        // The first line is sent with force-chat-handler true and the second after reloading with
        // it false. Every viewer, the console included, must still see each line exactly once.
        setConfig("force-chat-handler: true", "force-chat-handler: false");
        server.handle("/jalrinix reload");
        server.chat(alex, "second");
        for (Recipient viewer : List.of(alex, sam, server.console())) {
            assertEquals(List.of("[" + viewer.getName() + "] <gray>Alex:</gray> first",
                    "[" + viewer.getName() + "] <gray>Alex:</gray> second"), linesWith(viewer, "Alex:"));
        }
    }

    @Test
    void leavesChatToTheServerWhenTheModuleIsOffAtStart() throws Exception {
        server.stop();
        // The leading spaces tie the match to the nested chat key. With the module off at start,
        // the server's own format shows, with the < before Alex escaped.
        setConfig("  chat: true", "  chat: false");
        server = StandInServer.start(dir.toFile());
        server.chat(server.join("Alex", false), "hi");
        assertEquals(List.of("[console] \\<Alex> hi"), linesWith(server.console(), "hi"));
    }

    @Test
    void mentionHighlightsAndNotifiesTheTarget() {
        server.chat(alex, "hi @Sam");
        // After his join line, Sam gets the actionbar, title, sound and highlighted chat line in
        // this order.
        assertEquals(List.of("[Sam actionbar] <yellow>Alex mentioned you",
                "[Sam title]  | <yellow>Alex mentioned you",
                "[Sam sound] minecraft:entity.experience_orb.pickup 1.0 1.2",
                "[Sam] <gray>Alex:</gray> hi <yellow>@Sam"), sam.received().subList(1, 5));
        assertEquals(List.of("[Alex] <gray>Alex:</gray> hi <yellow>@Sam"), alex.received().subList(2, 3));
    }

    @Test
    void mutedChatIsCancelledAndOnlyTheSenderIsTold() {
        // The console mutes Sam with reason spam and no duration, hence Expires: never.
        server.handle("/mute Sam spam");
        server.chat(sam, "buy gold");
        assertEquals(List.of("[Sam] <red>You are muted. Reason: spam. Expires: never."), linesWith(sam, "muted"));
        assertEquals(List.of(), linesWith(alex, "buy"));
        assertEquals(List.of(), linesWith(server.console(), "buy"));
    }

    @Test
    void chatCancelledByAnotherListenerIsHandledOnlyWithTheOverride() throws Exception {
        // This LOW-priority listener cancels every chat before JalriNix handles it. With the
        // override on, the first line still reaches Sam. After the override is turned off, the
        // second line does not.
        server.getPluginManager().registerEvent(AsyncChatEvent.class, new Listener() {}, EventPriority.LOW,
                (listener, event) -> ((AsyncChatEvent) event).setCancelled(true), server.plugin(), false);
        server.chat(alex, "first");
        setConfig("allow-cancelled-override: true", "allow-cancelled-override: false");
        server.handle("/jalrinix reload");
        server.chat(alex, "second");
        assertEquals(List.of("[Sam] <gray>Alex:</gray> first"), linesWith(sam, "Alex:"));
    }
}
