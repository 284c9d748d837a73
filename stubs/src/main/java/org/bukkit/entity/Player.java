// Stand-in of the Bukkit/Paper API (none is served here): an online player. Whatever the player
// sees or hears is handed to the server's output, a line each.
package org.bukkit.entity;

import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {

    private final String name;
    private final boolean op;
    private final Consumer<String> output;

    /** An op holds every permission, anyone else none. */
    public Player(String name, boolean op, World world, Consumer<String> output) {
        super(EntityType.PLAYER, world);
        this.name = name;
        this.op = op;
        this.output = output;
    }

    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        output.accept(name + " chat: " + message);
    }

    public void sendActionBar(String message) {
        output.accept(name + " actionbar: " + message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        output.accept(name + " title: " + title);
        output.accept(name + " subtitle: " + subtitle);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        output.accept(name + " sound: " + sound + " " + volume + " " + pitch);
    }
}
