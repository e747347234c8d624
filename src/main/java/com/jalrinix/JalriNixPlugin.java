/*
 * Wires the chat plugin together when the server enables it. It copies the default config and
 * mutes.yml, then builds the settings, formatter, hooks and services once and hands the same
 * instances to every service, listener and command. Which listeners and commands get registered
 * depends on the modules the config enables at startup. Chat is registered by hand, with explicit
 * priorities, so that one suppressor brackets the chat listener at LOWEST and MONITOR. On disable,
 * the mute state is saved.
 */
package com.jalrinix;

import com.jalrinix.chat.ChatService;
import com.jalrinix.command.JalriNixCommand;
import com.jalrinix.config.PluginSettings;
import com.jalrinix.format.MessageFormatter;
import com.jalrinix.hook.LuckPermsHook;
import com.jalrinix.hook.PlaceholderHook;
import com.jalrinix.listener.ChatListener;
import com.jalrinix.listener.DeathListener;
import com.jalrinix.listener.JoinQuitListener;
import com.jalrinix.listener.VanillaChatSuppressor;
import com.jalrinix.mention.MentionService;
import com.jalrinix.msg.MsgCommand;
import com.jalrinix.mute.MuteCommand;
import com.jalrinix.mute.MuteService;

import io.papermc.paper.event.player.AsyncChatEvent;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.java.JavaPlugin;

public final class JalriNixPlugin extends JavaPlugin {

    private PluginSettings settings;
    private MessageFormatter formatter;
    private LuckPermsHook luckPermsHook;
    private PlaceholderHook placeholderHook;
    private MentionService mentionService;
    private MuteService muteService;
    private ChatService chatService;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // With replace set to false, an existing mutes.yml is left alone, and the bundled copy is
        // only written when the file is absent.
        saveResource("mutes.yml", false);

        // The order matters: settings and formatter must exist before the services that take them,
        // and chatService comes last because it needs both hooks and the mention and mute
        // services.
        this.settings = new PluginSettings(this);
        this.formatter = new MessageFormatter();
        this.luckPermsHook = new LuckPermsHook(this);
        this.placeholderHook = new PlaceholderHook(this);
        this.mentionService = new MentionService(this, settings, formatter);
        this.muteService = new MuteService(this, formatter);
        this.chatService = new ChatService(this, settings, formatter, luckPermsHook,
                placeholderHook, mentionService, muteService);

        // Registration runs only after every field is assigned, because the listeners and commands
        // capture these instances.
        registerModules();
        registerMuteCommands();
        registerMsgCommand();
        registerAdminCommand();

        getLogger().info("JalriNix enabled.");
    }

    @Override
    public void onDisable() {
        // The null check covers an onEnable that threw before muteService was assigned.
        if (muteService != null) {
            muteService.save();
        }
    }

    private void registerModules() {
        // Modules are checked only here, so enabling a module through a reload registers nothing
        // new; ChatService.handle re-checks the chat module on each event, so disabling it by
        // reload turns the listener into a no-op.
        if (settings.moduleEnabled("chat")) {
            registerChatListener(new ChatListener(chatService));
        }
        if (settings.moduleEnabled("joinquit")) {
            getServer().getPluginManager().registerEvents(
                    new JoinQuitListener(settings, formatter, luckPermsHook, placeholderHook), this);
        }
        if (settings.moduleEnabled("death")) {
            getServer().getPluginManager().registerEvents(
                    new DeathListener(settings, formatter, luckPermsHook, placeholderHook), this);
        }
    }

    private void registerChatListener(ChatListener listener) {
        // The condition is a lambda, so it reads the config as it stands whenever it is evaluated,
        // not as it was at registration.
        VanillaChatSuppressor suppressor = new VanillaChatSuppressor(
                () -> settings.moduleEnabled("chat") && settings.forceChatHandler());
        // The same suppressor is registered at LOWEST here and at MONITOR after the chat listener,
        // so it runs both before and after the listener's configurable priority.
        registerSuppressor(AsyncChatEvent.class, suppressor, EventPriority.LOWEST);

        // Read once here, so a changed chat.event-priority takes effect only after a restart, not
        // after /jalrinix reload.
        EventPriority priority = settings.chatPriority();
        // The listener is registered with registerEvent rather than annotations, so its priority
        // can come from config; the instanceof check casts the event for onAsyncChat.
        EventExecutor executor = (ignoredListener, event) -> {
            if (event instanceof AsyncChatEvent chatEvent) {
                listener.onAsyncChat(chatEvent);
            }
        };
        // ignoreCancelled is false, so cancelled chat events still reach the listener, and
        // ChatService decides from force-chat-handler and allow-cancelled-override whether to
        // process them.
        getServer().getPluginManager().registerEvent(AsyncChatEvent.class, listener, priority,
                executor, this, false);
        registerSuppressor(AsyncChatEvent.class, suppressor, EventPriority.MONITOR);
        registerLegacySuppressors(suppressor);
    }

    /**
     * The legacy event is looked up reflectively, so the plugin still loads on builds without it;
     * the isAssignableFrom check keeps asSubclass from throwing.
     */
    private void registerLegacySuppressors(VanillaChatSuppressor suppressor) {
        try {
            Class<?> legacy = Class.forName("org.bukkit.event.player.AsyncPlayerChatEvent");
            if (Event.class.isAssignableFrom(legacy)) {
                Class<? extends Event> event = legacy.asSubclass(Event.class);
                registerSuppressor(event, suppressor, EventPriority.LOWEST);
                registerSuppressor(event, suppressor, EventPriority.MONITOR);
            }
        } catch (ClassNotFoundException ignored) {
            // Logged at fine level because a missing legacy event is a normal case, not a problem.
            getLogger().fine("Legacy chat event is not present on this Paper build.");
        }
    }

    private void registerSuppressor(Class<? extends Event> eventType, VanillaChatSuppressor suppressor,
                                    EventPriority priority) {
        // Only Cancellable events reach the suppressor; events of the type that cannot be
        // cancelled are ignored.
        EventExecutor executor = (listener, event) -> {
            if (event instanceof Cancellable cancellable) {
                suppressor.suppress(cancellable);
            }
        };
        getServer().getPluginManager().registerEvent(eventType, suppressor, priority, executor,
                this, false);
    }

    private void registerMuteCommands() {
        if (!settings.moduleEnabled("mute")) {
            return;
        }
        MuteCommand commandHandler = new MuteCommand(muteService, formatter);
        // One MuteCommand instance serves all five commands, and a name not declared for the
        // plugin returns null from getCommand and is skipped.
        for (String name : new String[]{"mute", "tempmute", "unmute", "mutelist", "checkmute"}) {
            if (getCommand(name) != null) {
                getCommand(name).setExecutor(commandHandler);
                getCommand(name).setTabCompleter(commandHandler);
            }
        }
    }

    private void registerMsgCommand() {
        // The command is skipped when the msg module is off or msg is not declared.
        if (!settings.moduleEnabled("msg") || getCommand("msg") == null) {
            return;
        }
        MsgCommand command = new MsgCommand(this, formatter, placeholderHook);
        getCommand("msg").setExecutor(command);
        getCommand("msg").setTabCompleter(command);
    }

    private void registerAdminCommand() {
        // This admin command is registered regardless of module settings, so reload stays
        // available.
        if (getCommand("jalrinix") != null) {
            getCommand("jalrinix").setExecutor(new JalriNixCommand(this, formatter));
        }
    }

    /**
     * Reload re-reads the config and drops cached formats; it does not re-register listeners or
     * commands, and it does not re-read the chat priority.
     */
    public void reloadJalriNix() {
        reloadConfig();
        chatService.clearCaches();
    }
}
