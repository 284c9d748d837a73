// Stand-in of the Bukkit/Paper API (none is served here): what a plug-in asks of its server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public interface Server {

    Collection<? extends Player> getOnlinePlayers();

    List<World> getWorlds();

    /** Runs task after delay ticks, then every period ticks, on the server's tick loop. */
    BukkitTask runTaskTimer(Runnable task, long delay, long period);
}
