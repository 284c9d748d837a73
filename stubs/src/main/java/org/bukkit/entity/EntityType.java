// Stand-in of the Bukkit/Paper API (none is served here): some of the game's entity types.
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    ITEM,
    FALLING_BLOCK,
    EXPERIENCE_ORB,
    MINECART,
    CHEST_MINECART,
    BOAT,
    ARMOR_STAND,
    ZOMBIE,
    SKELETON,
    CREEPER,
    COW
}
