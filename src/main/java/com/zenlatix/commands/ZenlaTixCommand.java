/*
 * Handles the /zenlatix admin command and its tab completion. A player with zenlatix.admin picks
 * one of four subcommands, and each reaches into the plugin's managers. reload re-reads all files
 * and reports the time taken, status prints the clean timer figures, clean runs a sweep at once,
 * and toggle flips the in-memory broadcast flag.
 */
package com.zenlatix.commands;

import com.zenlatix.ZenlaTix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /zenlatix. Only players may use it, and every subcommand needs zenlatix.admin.
 */
public class ZenlaTixCommand implements CommandExecutor, TabCompleter {
    
    private final ZenlaTix plugin;
    
    /**
     * Also serves as the list offered by tab completion, in this order.
     */
    private static final List<String> SUB_COMMANDS = Arrays.asList("reload", "status", "clean", "toggle");

    public ZenlaTixCommand(ZenlaTix plugin) {
        this.plugin = plugin;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();
        
        if (args.length == 1) {
            // Lower-casing the typed text lets "RE" complete to "reload". Only the first argument
            // gets suggestions; later arguments get an empty list.
            String input = args[0].toLowerCase();
            completions = SUB_COMMANDS.stream()
                    .filter(s -> s.startsWith(input))
                    .collect(Collectors.toList());
        }
        
        return completions;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Non-player senders get a reply and stop here, before any permission check.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[ZenlaTix] Console support coming soon.");
            return true;
        }

        // A bare /zenlatix gets the same message and sound as a missing permission or an unknown
        // subcommand.
        if (args.length == 0) {
            plugin.getMessageManager().sendNoPermissionMessage(player);
            plugin.getSoundManager().playNoPermissionSound(player);
            return true;
        }

        if (!player.hasPermission("zenlatix.admin")) {
            plugin.getMessageManager().sendNoPermissionMessage(player);
            plugin.getSoundManager().playNoPermissionSound(player);
            return true;
        }

        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // Wall-clock milliseconds around the reload, for example "12", are passed to the
                // message as the {0} placeholder.
                long start = System.currentTimeMillis();
                plugin.reloadPlugin();
                long elapsed = System.currentTimeMillis() - start;
                
                plugin.getMessageManager().sendReloadMessage(player, String.valueOf(elapsed));
                plugin.getSoundManager().playReloadSound(player);
            }
            case "status" -> {
                String prefix = plugin.getMessageManager().getPrefix();
                // Shows the configured interval rather than the time left, for example "300s"; the
                // next line shows the time left.
                player.sendMessage(plugin.getMessageManager().parse(prefix + " &f » &fAuto Clean: &e" + plugin.getCleanManager().getCleanInterval() + "s"));
                player.sendMessage(plugin.getMessageManager().parse(prefix + " &f » &fTime Until Clean: &e" + plugin.getCleanManager().getTimeString()));
                player.sendMessage(plugin.getMessageManager().parse(prefix + " &f » &fTotal Cleared: &e" + plugin.getCleanManager().getTotalCleared()));
                player.sendMessage(plugin.getMessageManager().parse(prefix + " &f » &fBroadcast: &e" + (plugin.getConfigManager().isGlobalBroadcast() ? "ON" : "OFF")));
            }
            case "clean" -> {
                // Runs immediately without touching the countdown, so the next timed clean still
                // comes on schedule. The result is only announced when broadcast is on.
                plugin.getCleanManager().performClean();
            }
            case "toggle" -> {
                // The new value lives only in memory, so a reload restores the value from
                // config.yml. It controls both the countdown announcements and the clear
                // announcements.
                boolean enabled = !plugin.getConfigManager().isGlobalBroadcast();
                plugin.getConfigManager().setGlobalBroadcast(enabled);
                String prefix = plugin.getMessageManager().getPrefix();
                player.sendMessage(plugin.getMessageManager().parse(prefix + " &f » &fBroadcast is now: &e" + (enabled ? "ON" : "OFF")));
            }
            default -> {
                plugin.getMessageManager().sendNoPermissionMessage(player);
                plugin.getSoundManager().playNoPermissionSound(player);
            }
        }

        return true;
    }
}
