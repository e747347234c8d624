// Stand-in for the Paper server: it loads the plug-in named by plugin.yml, as a server does, and turns each line
// typed on its console into a player's or the console's action. It also reports the LuckPerms and PlaceholderAPI
// plug-ins as enabled, with a small LuckPerms service that keeps one primary group per player.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.luckperms.api.LuckPerms;
import net.luckperms.api.model.user.User;
import net.luckperms.api.model.user.UserManager;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server {
    private final PluginManager pluginManager = new PluginManager(Set.of("LuckPerms", "PlaceholderAPI"));
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Player> seen = new HashMap<>();
    private final Map<UUID, String> primaryGroups = new HashMap<>();
    private final Recipient console = new Recipient("console") {
        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** Starts a server in the directory, with the plug-in's data folder at plugins/NAME/ under it. */
    @SuppressWarnings("unchecked")
    public static StandInServer start(File directory) throws IOException, ReflectiveOperationException {
        // Log lines read as a server prints them: [INFO] [JalriNix] message.
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        StandInServer server = new StandInServer();
        Bukkit.setServer(server);
        server.servicesManager.register(LuckPerms.class, server.luckPerms());
        Map<String, Object> description;
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        for (String command : ((Map<String, Object>) description.get("commands")).keySet()) {
            // Aliases listed in plugin.yml are not registered, unlike on a server, so a command is
            // found only by its own name.
            server.commands.put(command.toLowerCase(Locale.ROOT), new PluginCommand(command));
        }
        for (Map.Entry<String, Object> node : ((Map<String, Object>) description.get("permissions")).entrySet()) {
            // Only each node's own default is kept; a server also grants child nodes along with
            // their parent, and it reads spellings such as notop or !op as not op, which the
            // player's check here treats as op.
            server.permissionDefaults.put(node.getKey(), String.valueOf(((Map<?, ?>) node.getValue()).get("default")));
        }
        String name = (String) description.get("name");
        server.plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        server.plugin.init(server, new File(directory, "plugins/" + name), name);
        server.plugin.onEnable();
        return server;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(new File("."));
        System.out.println("Type: join NAME [op] | quit NAME | death NAME | group NAME GROUP | NAME: text"
                + " | NAME: /command | /command | tab NAME /command args | stop");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.equals("stop"); line = input.readLine()) {
            try {
                server.handle(line);
            } catch (RuntimeException exception) {
                // A server reports a failed line and goes on with the next.
                System.out.println("Error: " + exception);
            }
        }
        server.stop();
    }

    /** Runs one console line. */
    public void handle(String line) {
        String[] words = line.trim().split(" ");
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "quit" -> quit(words[1]);
            case "death" -> death(words[1]);
            case "group" -> setPrimaryGroup(player(words[1]), words[2]);
            case "tab" -> System.out.println("[tab] " + tabComplete(player(words[1]), line.substring(line.indexOf('/'))));
            default -> {
                if (line.startsWith("/")) {
                    command(console, line);
                } else if (line.contains(": ")) {
                    chat(player(line.substring(0, line.indexOf(": "))), line.substring(line.indexOf(": ") + 2));
                } else {
                    System.out.println("Unknown line: " + line);
                }
            }
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op, permissionDefaults);
        online.put(name.toLowerCase(Locale.ROOT), player);
        seen.put(player.getUniqueId(), player);
        System.out.println(name + " joined with UUID " + player.getUniqueId());
        PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(name + " joined the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        broadcast(event.joinMessage());
        return player;
    }

    public void quit(String name) {
        Player player = player(name);
        online.remove(name.toLowerCase(Locale.ROOT));
        PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(name + " left the game", NamedTextColor.YELLOW));
        pluginManager.callEvent(event);
        broadcast(event.quitMessage());
    }

    public void death(String name) {
        Player player = player(name);
        PlayerDeathEvent event = new PlayerDeathEvent(player, Component.text(name + " died"));
        pluginManager.callEvent(event);
        broadcast(event.deathMessage());
    }

    /** The player's chat line; a line that starts with / runs a command instead. */
    public void chat(Player player, String text) {
        if (text.startsWith("/")) {
            command(player, text);
            return;
        }
        Set<Audience> viewers = new LinkedHashSet<>(online.values());
        viewers.add(console);
        AsyncChatEvent event = new AsyncChatEvent(player, Component.text(text), viewers,
                (source, displayName, message, viewer) -> Component.text("<").append(displayName).append(Component.text("> ")).append(message));
        // Paper fires this event off the main thread; here it runs on the thread that handles the
        // line, before the viewers get the message.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            for (Audience viewer : event.viewers()) {
                viewer.sendMessage(event.renderer().render(player, player.displayName(), event.message(), viewer));
            }
        }
        // Tasks that the event queued run on the main thread once it is over.
        scheduler.runPendingTasks();
    }

    /** Runs a line such as "/mute Alex spam" for the sender. */
    public void command(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage(Component.text("Unknown command."));
            return;
        }
        // No permission is tested first and a false result is ignored, whereas a server tests the
        // command's plugin.yml permission and sends its usage text on false.
        command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for the line; its last word may be empty. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getTabCompleter() == null) {
            // A server also tries the executor when it is a TabCompleter, then offers matching
            // online player names; this stub gives an empty list here, and passes on a null that a
            // completer returns.
            return List.of();
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void setPrimaryGroup(Player player, String group) {
        primaryGroups.put(player.getUniqueId(), group);
        System.out.println(player.getName() + " is now in group " + group);
    }

    public void stop() {
        plugin.onDisable();
    }

    public Recipient console() {
        return console;
    }

    public JavaPlugin plugin() {
        return plugin;
    }

    /** The online player of that name. */
    public Player player(String name) {
        Player player = getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void broadcast(Component message) {
        if (message != null) {
            online.values().forEach(player -> player.sendMessage(message));
            console.sendMessage(message);
        }
    }

    /** Every call on these proxies is one of the three that a primary-group lookup makes. */
    private LuckPerms luckPerms() {
        // A player the server has never seen is a user that LuckPerms has not loaded.
        UserManager users = proxy(UserManager.class, (userManager, getUser, uuid) -> seen.containsKey((UUID) uuid[0])
                ? proxy(User.class, (user, getPrimaryGroup, none) -> primaryGroups.getOrDefault((UUID) uuid[0], "default"))
                : null);
        return proxy(LuckPerms.class, (luckPerms, getUserManager, none) -> users);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(online.values());
    }

    @Override
    public Player getPlayerExact(String name) {
        return online.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = seen.get(uuid);
        return player != null ? player : new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return uuid;
            }
        };
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }
}
