// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Queued; the server runs it on its main thread once the current event is done. */
    public void runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
    }

    public void runPendingTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
    }
}
