package com.zenlatix.commands;

import com.zenlatix.ZenlaTix;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /cleartime. Any player may use it to see the time until the next clean.
 */
public class CleanTimeCommand implements CommandExecutor {
    
    private final ZenlaTix plugin;

    public CleanTimeCommand(ZenlaTix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console senders get the same fixed reply as /zenlatix.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("[ZenlaTix] Console support coming soon.");
            return true;
        }

        plugin.getMessageManager().sendViewIntervalMessage(player, plugin.getCleanManager().getTimeString());
        plugin.getSoundManager().playViewIntervalSound(player);
        return true;
    }
}
