// Stand-in for Minecraft's EntityAttachments: where an entity's attachment points sit relative to its feet.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public final class EntityAttachments {
    private final float height;

    EntityAttachments(float height) {
        this.height = height;
    }

    /** The name tag sits half a block above the entity's box; the index and rotation do not move it here. */
    public Vec3 getNullable(EntityAttachment attachment, int index, float yRot) {
        return index == 0 && attachment == EntityAttachment.NAME_TAG ? new Vec3(0.0, height + 0.5, 0.0) : null;
    }
}
