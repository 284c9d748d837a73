// Stand-in of the Bukkit/Paper API (none is served here): a world and the entities in it.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Entity;

public class World {

    private final String name;
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A copy, so entities may be removed while it is walked. */
    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    /** Called by Entity as it appears and is removed. */
    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
