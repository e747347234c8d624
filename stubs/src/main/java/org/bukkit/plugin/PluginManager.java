// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public final class PluginManager {
    private final Set<String> enabledPlugins;
    private final List<Registration> registrations = new ArrayList<>();

    public PluginManager(Set<String> enabledPlugins) {
        this.enabledPlugins = enabledPlugins;
    }

    public boolean isPluginEnabled(String name) {
        return enabledPlugins.contains(name);
    }

    /** Registers each method of the listener that carries @EventHandler, for the event type it takes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null) {
                EventExecutor executor = (target, event) -> {
                    try {
                        method.invoke(target, event);
                    } catch (ReflectiveOperationException exception) {
                        throw new IllegalStateException("Could not pass " + event + " to " + target, exception);
                    }
                };
                registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener,
                        handler.priority(), executor, plugin, handler.ignoreCancelled());
            }
        }
    }

    public void registerEvent(Class<? extends Event> type, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        registrations.add(new Registration(type, listener, priority, executor, ignoreCancelled));
        // The sort is stable, so handlers of one priority keep the order they were registered in.
        registrations.sort(Comparator.comparing(Registration::priority));
    }

    /** Calls the handlers in priority order, skipping those that ignore a cancelled event. */
    public void callEvent(Event event) {
        for (Registration registration : List.copyOf(registrations)) {
            boolean cancelled = event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (registration.type().isInstance(event) && !(cancelled && registration.ignoreCancelled())) {
                registration.executor().execute(registration.listener(), event);
            }
        }
    }

    private record Registration(Class<? extends Event> type, Listener listener, EventPriority priority,
                                EventExecutor executor, boolean ignoreCancelled) {
    }
}
