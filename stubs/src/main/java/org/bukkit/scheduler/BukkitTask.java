// Stand-in of the Bukkit/Paper API (none is served here): a scheduled task.
package org.bukkit.scheduler;

public interface BukkitTask {

    void cancel();
}
