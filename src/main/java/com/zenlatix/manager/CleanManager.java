/*
 * Runs entity sweeps across all loaded worlds, either on demand or from a one-second repeating
 * timer that counts down from the configured interval. The timer announces the time left at the
 * configured countdown seconds, calls performClean at zero and then starts the count again.
 * Removal decisions read ConfigManager for each entity, and announcements go through
 * MessageManager and SoundManager. The countdown, interval and running total are kept here and
 * read by the status command.
 */
package com.zenlatix.manager;

import com.zenlatix.ZenlaTix;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CleanManager {
    
    private final ZenlaTix plugin;
    private BukkitTask autoCleanTask;
    private int timeUntilClean;
    private boolean isCleaning;
    private int cleanInterval;
    private int totalCleared;
    /**
     * Seconds left at which the countdown is announced, parsed from the config strings.
     */
    private Set<Integer> countdownIntervals;

    public CleanManager(ZenlaTix plugin) {
        this.plugin = plugin;
        this.isCleaning = false;
        this.cleanInterval = plugin.getConfigManager().getClearInterval();
        this.timeUntilClean = this.cleanInterval;
        this.totalCleared = 0;
        this.countdownIntervals = new HashSet<>();
        loadCountdownIntervals();
    }

    private void loadCountdownIntervals() {
        countdownIntervals.clear();
        // Entries that are not integers are logged and skipped; for example, "30s" is dropped
        // while "30" is kept.
        for (String interval : plugin.getConfigManager().getCountdownIntervals()) {
            try {
                countdownIntervals.add(Integer.parseInt(interval));
            } catch (NumberFormatException e) {
                plugin.getLogger().warning("Invalid countdown interval: " + interval);
            }
        }
    }

    public void startAutoClean() {
        // Cancels any running timer first, so a restart never leaves two timers counting down.
        stopAutoClean();
        this.cleanInterval = plugin.getConfigManager().getClearInterval();
        this.timeUntilClean = this.cleanInterval;
        loadCountdownIntervals();
        
        // Ticks once per second (20 ticks)
        autoCleanTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Decremented before the checks, so with an interval of 300 the first run sees 299
                // and the clean fires on the 300th run.
                timeUntilClean--;
                
                if (plugin.getConfigManager().isGlobalBroadcast()) {
                    if (countdownIntervals.contains(timeUntilClean)) {
                        String timeStr = formatTime(timeUntilClean);
                        plugin.getMessageManager().broadcastIntervalMessage(timeStr);
                        plugin.getSoundManager().broadcastIntervalSound();
                    }
                }
                
                if (timeUntilClean <= 0) {
                    performClean();
                    // Resets to the interval read at start, so a changed config only takes effect
                    // after startAutoClean runs again.
                    timeUntilClean = cleanInterval;
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    public void stopAutoClean() {
        if (autoCleanTask != null) {
            autoCleanTask.cancel();
            autoCleanTask = null;
        }
    }

    public void performClean() {
        // A nested call made while a sweep is in progress returns at once without removing
        // anything.
        if (isCleaning) return;
        isCleaning = true;
        
        boolean broadcast = plugin.getConfigManager().isGlobalBroadcast();
        int removed = 0;
        
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (shouldRemove(entity)) {
                    entity.remove();
                    removed++;
                }
            }
        }
        
        // Running total since this manager was built; startAutoClean does not reset it.
        totalCleared += removed;
        
        if (broadcast) {
            String countStr = removed + " entities";
            plugin.getMessageManager().broadcastClearMessage(countStr);
            plugin.getSoundManager().broadcastClearSound();
        }
        
        isCleaning = false;
    }
    
    /**
     * The checks run in a fixed order. Players are never removed, a whitelisted type is kept even
     * if it is listed as a mob or covered by a flag, and the mob list wins over the flags.
     */
    private boolean shouldRemove(Entity entity) {
        EntityType type = entity.getType();
        ConfigManager config = plugin.getConfigManager();
        
        if (type == EntityType.PLAYER) return false;
        
        if (config.getWhitelist().contains(type.name())) return false;
        
        if (config.getMobTypes().contains(type.name())) return true;
        
        if (config.isClearItems() && type.name().equals("ITEM")) return true;
        if (config.isClearFallingBlocks() && type == EntityType.FALLING_BLOCK) return true;
        if (config.isClearVehicles()) {
            String typeName = type.name();
            // Only empty vehicles are removed
            if (typeName.contains("MINECART") || typeName.contains("BOAT")) {
                // Any type name containing MINECART or BOAT counts, but only while it has no
                // passengers.
                if (entity.getPassengers().isEmpty()) return true;
            }
        }
        if (config.isClearXpOrbs() && type == EntityType.EXPERIENCE_ORB) return true;
        
        return false;
    }
    
    /**
     * Splits seconds into minutes and a remainder and drops a part that is zero: 90 gives "1m
     * 30s", 120 gives "2m", 45 gives "45s" and 0 gives "0s".
     */
    public String formatTime(int totalSeconds) {
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        
        if (minutes > 0 && seconds > 0) {
            return minutes + "m " + seconds + "s";
        } else if (minutes > 0) {
            return minutes + "m";
        } else {
            return seconds + "s";
        }
    }

    public int getTimeUntilClean() {
        return timeUntilClean;
    }

    public void setTimeUntilClean(int time) {
        this.timeUntilClean = time;
    }

    public boolean isCleaning() {
        return isCleaning;
    }

    public int getCleanInterval() {
        return cleanInterval;
    }

    public int getTotalCleared() {
        return totalCleared;
    }

    public String getTimeString() {
        return formatTime(timeUntilClean);
    }
}
