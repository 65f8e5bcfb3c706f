// Stand-in for Minecraft's Attributes: the attributes the mod's buffs touch, with the game's defaults and ranges.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = Holder.direct(new Attribute(0.0, 0.0, 30.0));
    public static final Holder<Attribute> ARMOR_TOUGHNESS = Holder.direct(new Attribute(0.0, 0.0, 20.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = Holder.direct(new Attribute(2.0, 0.0, 2048.0));
    public static final Holder<Attribute> LUCK = Holder.direct(new Attribute(0.0, -1024.0, 1024.0));
    public static final Holder<Attribute> MAX_HEALTH = Holder.direct(new Attribute(20.0, 1.0, 1024.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = Holder.direct(new Attribute(0.7, 0.0, 1024.0));

    private Attributes() {}
}
