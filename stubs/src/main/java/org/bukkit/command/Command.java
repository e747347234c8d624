// Stand-in for the Paper server API: only what JalriNix calls, so it can build and run here.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
