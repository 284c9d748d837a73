/*
 * Loads per-event sound settings from sounds.yml in the plugin data folder and caches a Sound,
 * volume and pitch for five events. The constructor calls loadSounds, and reload calls it again to
 * overwrite every cached value, so the play methods always use the last load. Each play method
 * hands its cached values to playSound, which skips events whose Sound is null. The broadcast
 * methods repeat this for every online player.
 */
package com.zenlatix.manager;

import com.zenlatix.ZenlaTix;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SoundManager {
    
    private final ZenlaTix plugin;
    /**
     * Replaced on each load; getSound reads from it, so it must be assigned before any getSound
     * call.
     */
    private FileConfiguration soundsConfig;
    
    // Pre-cached sounds
    private Sound intervalSound;
    private float intervalVolume;
    private float intervalPitch;
    
    private Sound clearSound;
    private float clearVolume;
    private float clearPitch;

    private Sound viewIntervalSound;
    private float viewIntervalVolume;
    private float viewIntervalPitch;
    
    private Sound reloadSound;
    private float reloadVolume;
    private float reloadPitch;

    private Sound noPermissionSound;
    private float noPermissionVolume;
    private float noPermissionPitch;

    public SoundManager(ZenlaTix plugin) {
        this.plugin = plugin;
        loadSounds();
    }

    public void loadSounds() {
        File soundsFile = new File(plugin.getDataFolder(), "sounds.yml");
        // saveResource is called with overwrite false and only when the file is missing, so a
        // server owner's edited copy is never replaced.
        if (!soundsFile.exists()) {
            plugin.saveResource("sounds.yml", false);
        }
        soundsConfig = YamlConfiguration.loadConfiguration(soundsFile);
        
        // The bundled sounds.yml is attached as defaults. If the plugin jar has no such resource,
        // the file on disk is used alone.
        InputStream defConfigStream = plugin.getResource("sounds.yml");
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
            soundsConfig.setDefaults(defConfig);
        }

        intervalSound = getSound("sounds.EVENT_INTERVAL_GLOBAL");
        intervalVolume = (float) soundsConfig.getDouble("sounds.EVENT_INTERVAL_GLOBAL.volume", 1.0);
        intervalPitch = (float) soundsConfig.getDouble("sounds.EVENT_INTERVAL_GLOBAL.pitch", 1.0);
        
        clearSound = getSound("sounds.EVENT_ENTITY_CLEAR");
        clearVolume = (float) soundsConfig.getDouble("sounds.EVENT_ENTITY_CLEAR.volume", 1.0);
        // Unlike the other events, the clear sound falls back to pitch 2.0 rather than 1.0.
        clearPitch = (float) soundsConfig.getDouble("sounds.EVENT_ENTITY_CLEAR.pitch", 2.0);

        viewIntervalSound = getSound("sounds.COMMAND_USER_VIEWINTERVAL");
        viewIntervalVolume = (float) soundsConfig.getDouble("sounds.COMMAND_USER_VIEWINTERVAL.volume", 1.0);
        viewIntervalPitch = (float) soundsConfig.getDouble("sounds.COMMAND_USER_VIEWINTERVAL.pitch", 1.0);
        
        reloadSound = getSound("sounds.COMMAND_RELOAD");
        reloadVolume = (float) soundsConfig.getDouble("sounds.COMMAND_RELOAD.volume", 1.0);
        reloadPitch = (float) soundsConfig.getDouble("sounds.COMMAND_RELOAD.pitch", 1.0);
        
        noPermissionSound = getSound("sounds.COMMAND_NOPERMISSION");
        noPermissionVolume = (float) soundsConfig.getDouble("sounds.COMMAND_NOPERMISSION.volume", 1.0);
        noPermissionPitch = (float) soundsConfig.getDouble("sounds.COMMAND_NOPERMISSION.pitch", 1.0);
    }
    
    public void reload() {
        loadSounds();
    }

    /**
     * Returns null when the event is disabled or the name is not a Sound constant. A null value
     * makes playSound do nothing for that event.
     */
    private Sound getSound(String path) {
        // A missing enabled key counts as enabled, so an event with no settings still plays the
        // default bell sound.
        boolean enabled = soundsConfig.getBoolean(path + ".enabled", true);
        if (!enabled) return null;
        
        String soundName = soundsConfig.getString(path + ".sound", "BLOCK_NOTE_BLOCK_BELL");
        try {
            // The name is upper-cased first, so a config value such as entity_player_levelup
            // resolves to ENTITY_PLAYER_LEVELUP.
            return Sound.valueOf(soundName.toUpperCase());
        } catch (IllegalArgumentException e) {
            // A bad name is logged with its config path and the event is silenced, so loading
            // continues instead of failing on the exception.
            plugin.getLogger().warning("Invalid sound: " + soundName + " at " + path);
            return null;
        }
    }

    public void playSound(Player player, Sound sound, float volume, float pitch) {
        if (sound == null) return;
        // The sound plays at the player's own location for that player only, not for others
        // nearby.
        player.playSound(player.getLocation(), sound, volume, pitch);
    }

    public void playIntervalSound(Player player) {
        playSound(player, intervalSound, intervalVolume, intervalPitch);
    }

    public void playClearSound(Player player) {
        playSound(player, clearSound, clearVolume, clearPitch);
    }

    public void playViewIntervalSound(Player player) {
        playSound(player, viewIntervalSound, viewIntervalVolume, viewIntervalPitch);
    }

    public void playReloadSound(Player player) {
        playSound(player, reloadSound, reloadVolume, reloadPitch);
    }

    public void playNoPermissionSound(Player player) {
        playSound(player, noPermissionSound, noPermissionVolume, noPermissionPitch);
    }

    public void broadcastIntervalSound() {
        // Only players online at the moment of the call hear it. Players who join later do not.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            playIntervalSound(player);
        }
    }

    public void broadcastClearSound() {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            playClearSound(player);
        }
    }
}
