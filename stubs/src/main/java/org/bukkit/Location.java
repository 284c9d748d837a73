// Stand-in of the Bukkit/Paper API (none is served here): a place in a world.
package org.bukkit;

public record Location(World world) {
}
