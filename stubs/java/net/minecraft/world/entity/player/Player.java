// Stand-in for Minecraft's Player: a living entity with a game profile and the player attributes.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
        this.uuid = profile.id();
        // Only three attributes here; the game's player also has attack speed and interaction
        // ranges.
        defineAttribute(Attributes.ATTACK_DAMAGE, 1.0);
        defineAttribute(Attributes.MOVEMENT_SPEED, 0.1);
        defineAttribute(Attributes.LUCK, 0.0);
    }

    public GameProfile getGameProfile() { return profile; }

    @Override
    public Component getName() { return Component.literal(profile.name()); }
}
