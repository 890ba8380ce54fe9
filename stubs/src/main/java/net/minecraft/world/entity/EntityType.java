// Stand-in for the game's entity type; its id lives in ForgeRegistries.ENTITY_TYPES.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
}
