// Stand-in of the Bukkit/Paper API (none is served here): a command, handed to its executor.
package org.bukkit.command;

public class Command {
}
