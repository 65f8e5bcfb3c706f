// Stand-in for Minecraft's HoverEvent: only the show-entity hover that chat names carry.
package net.minecraft.network.chat;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;

public interface HoverEvent {
    record ShowEntity(EntityTooltipInfo entity) implements HoverEvent {}

    final class EntityTooltipInfo {
        public final UUID uuid;

        public EntityTooltipInfo(EntityType<?> type, UUID uuid, Component name) {
            // Type and name are dropped; the game keeps both.
            this.uuid = uuid;
        }
    }
}
