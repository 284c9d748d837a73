/*
 * Bootstraps the plugin: onEnable copies the bundled config files out, builds the four managers in
 * dependency order, registers the two command executors and starts the periodic clean. Commands
 * and managers reach each other through the getters here, so they all share one set of state.
 * reloadPlugin re-reads every file and restarts the timer, and onDisable cancels it.
 */
package com.zenlatix;

import com.zenlatix.commands.ZenlaTixCommand;
import com.zenlatix.commands.CleanTimeCommand;
import com.zenlatix.manager.CleanManager;
import com.zenlatix.manager.ConfigManager;
import com.zenlatix.manager.MessageManager;
import com.zenlatix.manager.SoundManager;

import org.bukkit.plugin.java.JavaPlugin;

public final class ZenlaTix extends JavaPlugin {
    
    /**
     * Set in onEnable and null before it runs.
     */
    private static ZenlaTix instance;
    private ConfigManager configManager;
    private CleanManager cleanManager;
    private SoundManager soundManager;
    private MessageManager messageManager;

    @Override
    public void onEnable() {
        instance = this;
        
        saveDefaultConfig();
        // With false, a file that already exists on disk is left as it is.
        saveResource("sounds.yml", false);
        saveResource("messages.yml", false);
        
        // ConfigManager must exist before CleanManager, because the CleanManager constructor reads
        // the clear interval through getConfigManager().
        configManager = new ConfigManager(this);
        messageManager = new MessageManager(this);
        soundManager = new SoundManager(this);
        cleanManager = new CleanManager(this);
        
        getCommand("zenlatix").setExecutor(new ZenlaTixCommand(this));
        getCommand("cleartime").setExecutor(new CleanTimeCommand(this));
        
        if (configManager.isAutoCleanEnabled()) {
            cleanManager.startAutoClean();
        }
        
        getLogger().info("ZenlaTix v" + getDescription().getVersion() + " enabled!");
    }

    @Override
    public void onDisable() {
        if (cleanManager != null) {
            cleanManager.stopAutoClean();
        }
        getLogger().info("ZenlaTix disabled!");
    }

    public void reloadPlugin() {
        // Runs first so that configManager.reload reads the fresh config.yml instead of the cached
        // copy.
        reloadConfig();
        configManager.reload();
        messageManager.reload();
        soundManager.reload();
        // Stopping and then starting resets the countdown to the full interval, even when the
        // interval is unchanged.
        cleanManager.stopAutoClean();
        if (configManager.isAutoCleanEnabled()) {
            cleanManager.startAutoClean();
        }
    }

    public static ZenlaTix getInstance() {
        return instance;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public CleanManager getCleanManager() {
        return cleanManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }
}
