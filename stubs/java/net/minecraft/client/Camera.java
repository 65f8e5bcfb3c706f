// Stand-in for Minecraft's Camera: eye position and view rotation, set up from the camera entity each frame.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    /** The game pulls a detached (third-person) camera back 4 blocks. */
    private static final double THIRD_PERSON_DISTANCE = 4.0;

    private Vec3 position = Vec3.ZERO;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eyes (pitch 0), pulled back along the view in third person. */
    public void setup(Entity entity, boolean detached, float partialTick) {
        // Unlike the game, pitch stays 0 and the third-person pull-back ignores blocks.
        float yRot = entity.getViewYRot(partialTick);
        rotation.rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180f), 0f, 0f);
        double eyeY = entity.getY() + entity.getBbHeight() * 0.9;
        position = new Vec3(entity.getX(), eyeY, entity.getZ());
        if (detached) {
            Vector3f forward = rotation.transform(new Vector3f(0f, 0f, -1f));
            position = position.add(new Vec3(-forward.x * THIRD_PERSON_DISTANCE, -forward.y * THIRD_PERSON_DISTANCE,
                    -forward.z * THIRD_PERSON_DISTANCE));
        }
    }

    public Vec3 position() { return position; }

    public Quaternionf rotation() { return rotation; }
}
