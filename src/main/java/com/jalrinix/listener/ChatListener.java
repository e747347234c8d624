package com.jalrinix.listener;

import com.jalrinix.chat.ChatService;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.Listener;

/**
 * Not annotated: JalriNixPlugin registers it through an EventExecutor at chat.event-priority.
 */
public final class ChatListener implements Listener {

    private final ChatService chatService;

    public ChatListener(ChatService chatService) {
        this.chatService = chatService;
    }

    public void onAsyncChat(AsyncChatEvent event) {
        chatService.handle(event);
    }
}
