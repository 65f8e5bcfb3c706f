// Stand-in for Minecraft's Entity: id, UUID, type, level, position and NeoForge data attachments.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType<?> type;
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private Component customName;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }

    public Component getName() {
        if (customName != null) return customName;
        // The name comes from the registry path with its first letter made upper case and
        // underscores turned to spaces, so zombie_villager gives "Zombie villager"; the game uses
        // the type's translated name instead.
        String path = BuiltInRegistries.ENTITY_TYPE.getKey(type).getPath();
        return Component.literal(Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' '));
    }

    public boolean hasCustomName() { return customName != null; }
    public void setCustomName(Component name) { this.customName = name; }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }

    /** Places the entity; the players of the stand-in world do not walk, so there is no movement to interpolate. */
    public void snapTo(double x, double y, double z) {
        this.x = xo = x;
        this.y = yo = y;
        this.z = zo = z;
    }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public EntityAttachments getAttachments() { return new EntityAttachments(getBbHeight()); }
    public float getViewYRot(float partialTick) { return yRot; }

    /** Sneaking; nobody sneaks in the stand-in world. */
    public boolean isDiscrete() { return false; }

    /** The attachment, created from its default on first use. */
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, AttachmentType::createDefault);
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return getData(type.get());
    }

    /** The attachments made so far, for the host to save. */
    public Map<AttachmentType<?>, Object> getExistingData() { return attachments; }
}
