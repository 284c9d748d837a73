// Stand-in of the Bukkit/Paper API (none is served here): an entity in a world.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {

    private final EntityType type;
    private final World world;
    private final List<Entity> passengers = new ArrayList<>();

    /** The entity appears in the world. */
    public Entity(EntityType type, World world) {
        this.type = type;
        this.world = world;
        world.addEntity(this);
    }

    public EntityType getType() {
        return type;
    }

    public void remove() {
        world.removeEntity(this);
    }

    /** The riders, which may be added to. */
    public List<Entity> getPassengers() {
        return passengers;
    }

    public Location getLocation() {
        return new Location(world);
    }
}
