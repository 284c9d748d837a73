// Stand-in of the Bukkit/Paper API (none is served here): static access to the running server.
package org.bukkit;

import java.util.List;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /** Set by the server that loads the plug-in. */
    public static void setServer(Server running) {
        server = running;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }
}
