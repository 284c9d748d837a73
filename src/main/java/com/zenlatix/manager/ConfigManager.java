/*
 * Reads config.yml into typed fields once per load, using defaults for missing keys, and serves
 * them to the cleaner and command code through getters. Mob and whitelist names are upper-cased
 * into sets so they compare directly against entity type names. Countdown seconds stay as strings,
 * and the caller parses them.
 */
package com.zenlatix.manager;

import com.zenlatix.ZenlaTix;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class ConfigManager {
    
    private final ZenlaTix plugin;
    private FileConfiguration config;
    
    private boolean globalBroadcast;
    private boolean autoUpdate;
    private String prefix;
    private int clearInterval;
    private List<String> countdownIntervals;
    
    private Set<String> mobTypes;
    private boolean clearItems;
    private boolean clearFallingBlocks;
    private boolean clearVehicles;
    private boolean clearXpOrbs;
    
    private Set<String> whitelist;

    public ConfigManager(ZenlaTix plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public void loadConfig() {
        // The plugin's cached configuration; ZenlaTix.reloadPlugin refreshes it from disk before
        // calling reload.
        config = plugin.getConfig();
        
        globalBroadcast = config.getBoolean("global-broadcast", true);
        autoUpdate = config.getBoolean("auto-update", true);
        prefix = config.getString("prefix", "<gradient:#FF1F00:#FF06B9><bold>CLEANER</bold></gradient> &r");
        clearInterval = config.getInt("clear-interval", 300);
        // A missing key yields an empty list, in which case no countdown announcements are made.
        countdownIntervals = config.getStringList("countdown-intervals");
        
        mobTypes = new HashSet<>();
        List<String> mobs = config.getStringList("entities.mobs");
        for (String mob : mobs) {
            // Upper-casing lets "zombie" in the file match the type name ZOMBIE.
            mobTypes.add(mob.toUpperCase());
        }
        
        clearItems = config.getBoolean("entities.clear-items", true);
        clearFallingBlocks = config.getBoolean("entities.clear-falling-blocks", false);
        clearVehicles = config.getBoolean("entities.clear-vehicles", false);
        clearXpOrbs = config.getBoolean("entities.clear-xp-orbs", false);
        
        whitelist = new HashSet<>();
        List<String> wl = config.getStringList("entities.whitelist");
        for (String entity : wl) {
            whitelist.add(entity.toUpperCase());
        }
    }

    public void reload() {
        loadConfig();
    }

    /**
     * Converts &-prefixed colour codes to section-sign codes; null yields an empty string instead
     * of failing.
     */
    public static String color(String text) {
        if (text == null) return "";
        return ChatColor.translateAlternateColorCodes('&', text);
    }

    public boolean isGlobalBroadcast() {
        return globalBroadcast;
    }

    /**
     * Holds until loadConfig runs again and re-reads config.yml.
     */
    public void setGlobalBroadcast(boolean globalBroadcast) {
        this.globalBroadcast = globalBroadcast;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public String getPrefix() {
        return prefix;
    }

    public int getClearInterval() {
        return clearInterval;
    }

    public List<String> getCountdownIntervals() {
        return countdownIntervals;
    }

    public Set<String> getMobTypes() {
        return mobTypes;
    }

    public boolean isClearItems() {
        return clearItems;
    }

    public boolean isClearFallingBlocks() {
        return clearFallingBlocks;
    }

    public boolean isClearVehicles() {
        return clearVehicles;
    }

    public boolean isClearXpOrbs() {
        return clearXpOrbs;
    }

    public Set<String> getWhitelist() {
        return whitelist;
    }

    /**
     * Always returns true, so the timer starts on every enable and reload regardless of the file.
     */
    public boolean isAutoCleanEnabled() {
        return true;
    }
}
