// Stand-in for Minecraft's DamageSource: what caused damage, with the responsible entity if any.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public record DamageSource(Entity entity) {
    /** The responsible entity (the shooter for a projectile), or null. */
    public Entity getEntity() { return entity; }
}
