// Stand-in for Minecraft's LivingEntity: health and attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Only these four attributes are set up here, so getAttribute gives null for others such
        // as ATTACK_DAMAGE or LUCK unless a subclass defines them.
        defineAttribute(Attributes.MAX_HEALTH, Attributes.MAX_HEALTH.value().getDefaultValue());
        defineAttribute(Attributes.ARMOR, 0.0);
        defineAttribute(Attributes.ARMOR_TOUGHNESS, 0.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, Attributes.MOVEMENT_SPEED.value().getDefaultValue());
        health = getMaxHealth();
    }

    protected void defineAttribute(Holder<Attribute> attribute, double base) {
        attributes.put(attribute, new AttributeInstance(attribute, base));
    }

    /** Null when this kind of entity has no such attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttribute(Attributes.MAX_HEALTH).getValue(); }
    public boolean isDeadOrDying() { return health <= 0.0f; }
}
