// Stand-in for Minecraft's EntityType: a registered kind of entity with its size and a factory.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = new EntityType<>(null, 0.6f, 1.8f);

    private final BiFunction<EntityType<T>, Level, T> factory;
    private final float width;
    private final float height;

    private EntityType(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    public static <T extends Entity> EntityType<T> of(BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
        return new EntityType<>(factory, width, height);
    }

    /** A new entity of this type in the level; null for types the host cannot spawn (players). */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
}
