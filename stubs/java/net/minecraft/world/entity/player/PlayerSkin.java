// Stand-in for Minecraft's PlayerSkin record: just the skin texture id.
package net.minecraft.world.entity.player;

import net.minecraft.resources.Identifier;

public record PlayerSkin(Identifier texture) {
}
