// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public final class ServicesManager {
    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider) {
        providers.put(service, provider);
    }

    /** Null when nothing provides the service. */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
