// Stand-in of the Bukkit/Paper API (none is served here): offers completions for a command.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
