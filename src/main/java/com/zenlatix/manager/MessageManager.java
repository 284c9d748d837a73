/*
 * Loads messages.yml with the bundled copy as defaults and turns its entries into chat lines,
 * action bars and titles for each event. parse converts the tags used in the file (gradient, bold,
 * italic, underline and reset) and &-codes into legacy section-sign formatting, expanding each
 * gradient into one hex colour per character. Each public send method points the three private
 * senders at one message path, and the broadcast methods repeat a send for every online player.
 */
package com.zenlatix.manager;

import com.zenlatix.ZenlaTix;

import java.awt.Color;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageManager {
    
    private final ZenlaTix plugin;
    private FileConfiguration messagesConfig;
    private String prefix;
    
    public MessageManager(ZenlaTix plugin) {
        this.plugin = plugin;
        loadMessages();
    }
    
    public void loadMessages() {
        // If the file has been deleted since enable, it is written again from the jar before
        // loading.
        File messagesFile = new File(plugin.getDataFolder(), "messages.yml");
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
        
        messagesConfig = YamlConfiguration.loadConfiguration(messagesFile);
        
        InputStream defConfigStream = plugin.getResource("messages.yml");
        // Through these defaults, keys missing from the file on disk fall back to the bundled
        // values.
        if (defConfigStream != null) {
            YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(new InputStreamReader(defConfigStream));
            messagesConfig.setDefaults(defConfig);
        }
        
        // Read once per load; parse substitutes it for {PREFIX}.
        prefix = messagesConfig.getString("messages.prefix", "<gradient:FF1F00:FF06B9><bold>CLEANER</bold></gradient>");
    }
    
    public void reload() {
        loadMessages();
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    // Builds the legacy hex colour sequence (§x§r§r§g§g§b§b)
    private String hexToMinecraft(int r, int g, int b) {
        // Formats each channel as two lower-case hex digits, then puts a section sign before each
        // digit; for example, 255, 0, 16 gives "ff0010" and then §x§f§f§0§0§1§0.
        String hex = String.format("%02x%02x%02x", r, g, b);
        StringBuilder result = new StringBuilder("§x");
        for (char c : hex.toCharArray()) {
            result.append('§').append(c);
        }
        return result.toString();
    }
    
    private Color lerpColor(Color c1, Color c2, float t) {
        // Blends each channel linearly and truncates to int: t of 0 gives c1, t of 1 gives c2, and
        // halfway between 0 and 200 gives 100.
        int r = (int) (c1.getRed() + (c2.getRed() - c1.getRed()) * t);
        int g = (int) (c1.getGreen() + (c2.getGreen() - c1.getGreen()) * t);
        int b = (int) (c1.getBlue() + (c2.getBlue() - c1.getBlue()) * t);
        return new Color(r, g, b);
    }
    
    private String buildGradient(String text, String color1Hex, String color2Hex, boolean bold) {
        Color c1 = Color.decode("#" + color1Hex);
        Color c2 = Color.decode("#" + color2Hex);
        
        if (text.isEmpty()) return "";
        
        StringBuilder result = new StringBuilder();
        int len = text.length();
        
        for (int i = 0; i < len; i++) {
            // Spreads t evenly from 0 at the first character to 1 at the last. For "ABC" the
            // values are 0, 0.5 and 1, and a single character takes the first colour.
            float t = len == 1 ? 0 : (float) i / (len - 1);
            Color current = lerpColor(c1, c2, t);
            result.append(hexToMinecraft(current.getRed(), current.getGreen(), current.getBlue()));
            // A colour code clears earlier formatting, so bold is repeated after each character's
            // colour.
            if (bold) result.append("§l");
            result.append(text.charAt(i));
        }
        
        return result.toString();
    }
    
    public String parse(String message) {
        if (message == null || message.isEmpty()) return "";
        
        // Replaced before tag processing, so gradient tags inside the prefix are expanded too.
        message = message.replace("{PREFIX}", prefix);
        
        // Replace each <gradient:from:to>...</gradient> block with per-character colours
        while (message.contains("<gradient:")) {
            int start = message.indexOf("<gradient:");
            int tagEnd = message.indexOf(">", start);
            // A tag with no closing angle bracket, colours that don't split into exactly two
            // pieces, or a missing </gradient> all stop the loop and leave the rest of the text
            // unconverted.
            if (tagEnd == -1) break;
            
            String tag = message.substring(start, tagEnd + 1);
            // Skips the 10 characters of "<gradient:" and drops the trailing ">", so
            // "<gradient:ff0000:0000ff>" yields "ff0000:0000ff".
            String colors = tag.substring(10, tag.length() - 1);
            String[] parts = colors.split(":");
            if (parts.length != 2) break;
            
            String color1 = parts[0];
            String color2 = parts[1];
            
            int closeStart = message.indexOf("</gradient>", tagEnd);
            if (closeStart == -1) break;
            
            String innerText = message.substring(tagEnd + 1, closeStart);
            
            // Bold anywhere inside the block applies to the whole gradient.
            boolean hasBold = innerText.contains("<bold>");
            innerText = innerText.replace("<bold>", "").replace("</bold>", "");
            
            String gradientText = buildGradient(innerText, color1, color2, hasBold);
            // 11 is the length of "</gradient>". The whole block, tags included, is replaced, and
            // the loop then looks for the next gradient.
            message = message.substring(0, start) + gradientText + message.substring(closeStart + 11);
        }
        
        message = message.replace("<bold>", "§l");
        message = message.replace("</bold>", "");
        message = message.replace("<italic>", "§o");
        message = message.replace("</italic>", "");
        message = message.replace("<underline>", "§n");
        message = message.replace("</underline>", "");
        message = message.replace("<reset>", "§r");
        
        // The match is case-insensitive, so &A and &a both become §a; characters outside 0-9, a-f,
        // k-o and r are left as they are.
        message = message.replaceAll("(?i)&([0-9a-fk-or])", "§$1");
        
        return message;
    }
    
    /**
     * Placeholders come in pairs, and only the second value of each pair is used. Pair n fills
     * "{n}", so {"0", "5m"} turns "{0} left" into "5m left". Chat is on unless the path turns it
     * off, and each line in the list is sent separately.
     */
    private void sendChat(Player player, String path, String... placeholders) {
        if (messagesConfig.getBoolean(path + "chatMessage.enabled", true)) {
            List<String> content = messagesConfig.getStringList(path + "chatMessage.content");
            for (String line : content) {
                String formatted = line;
                for (int i = 0; i < placeholders.length; i += 2) {
                    formatted = formatted.replace("{" + (i / 2) + "}", placeholders[i + 1]);
                }
                player.sendMessage(parse(formatted));
            }
        }
    }
    
    private void sendActionbar(Player player, String path, String... placeholders) {
        // Off unless enabled, whereas chat and titles are on unless disabled.
        if (messagesConfig.getBoolean(path + "actionbar.enabled", false)) {
            String content = messagesConfig.getString(path + "actionbar.content", "");
            for (int i = 0; i < placeholders.length; i += 2) {
                content = content.replace("{" + (i / 2) + "}", placeholders[i + 1]);
            }
            player.sendActionBar(parse(content));
        }
    }
    
    private void sendTitle(Player player, String path, String... placeholders) {
        if (messagesConfig.getBoolean(path + "titles.enabled", true)) {
            String titleContent = messagesConfig.getString(path + "titles.titleContent", "");
            String subtitleContent = messagesConfig.getString(path + "titles.subtitleContent", "");
            
            for (int i = 0; i < placeholders.length; i += 2) {
                titleContent = titleContent.replace("{" + (i / 2) + "}", placeholders[i + 1]);
                subtitleContent = subtitleContent.replace("{" + (i / 2) + "}", placeholders[i + 1]);
            }
            
            // Fade-in, stay and fade-out are given in ticks: half a second, two seconds and half a
            // second.
            player.sendTitle(parse(titleContent), parse(subtitleContent), 10, 40, 10);
        }
    }
    
    public void sendIntervalMessage(Player player, String timeLeft) {
        String path = "messages.EVENT_INTERVAL_GLOBAL.";
        String[] p = new String[]{"0", timeLeft};
        
        sendChat(player, path, p);
        sendActionbar(player, path, p);
        sendTitle(player, path, p);
    }
    
    public void sendClearMessage(Player player, String count) {
        String path = "messages.EVENT_ENTITY_CLEAR.";
        String[] p = new String[]{"0", count};
        
        sendChat(player, path, p);
        sendActionbar(player, path, p);
        sendTitle(player, path, p);
    }
    
    public void sendViewIntervalMessage(Player player, String timeLeft) {
        String path = "messages.COMMAND_USER_VIEWINTERVAL.";
        String[] p = new String[]{"0", timeLeft};
        
        sendChat(player, path, p);
        sendActionbar(player, path, p);
        sendTitle(player, path, p);
    }
    
    public void sendReloadMessage(Player player, String ms) {
        String path = "messages.COMMAND_RELOAD.";
        String[] p = new String[]{"0", ms};
        
        sendChat(player, path, p);
        sendActionbar(player, path, p);
        sendTitle(player, path, p);
    }
    
    public void sendNoPermissionMessage(Player player) {
        String path = "messages.COMMAND_NOPERMISSION.";
        
        sendChat(player, path);
        sendActionbar(player, path);
        sendTitle(player, path);
    }
    
    public void broadcastIntervalMessage(String timeLeft) {
        // Sends to each player in turn, so each one gets every enabled channel of the message.
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            sendIntervalMessage(player, timeLeft);
        }
    }
    
    public void broadcastClearMessage(String count) {
        for (Player player : plugin.getServer().getOnlinePlayers()) {
            sendClearMessage(player, count);
        }
    }
}
