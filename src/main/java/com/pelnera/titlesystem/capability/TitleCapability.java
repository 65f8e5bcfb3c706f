/*
 * Gives static access to a player's title data, read from the player's data attachment. get
 * returns an empty Optional only for a null player, and getOrThrow unwraps that Optional, throwing
 * for a null player.
 */
package com.pelnera.titlesystem.capability;

import com.pelnera.titlesystem.registry.ModAttachments;

import java.util.Optional;

import net.minecraft.world.entity.player.Player;

/**
 * Access to a player's title data, backed by the player attachment.
 */
public final class TitleCapability {
    private TitleCapability() {}

    public static Optional<IPlayerTitleData> get(Player player) {
        return player == null ? Optional.empty() : Optional.of(player.getData(ModAttachments.PLAYER_TITLE_DATA));
    }

    public static IPlayerTitleData getOrThrow(Player player) {
        return get(player).orElseThrow(() -> new IllegalStateException("Player has no title data"));
    }
}
