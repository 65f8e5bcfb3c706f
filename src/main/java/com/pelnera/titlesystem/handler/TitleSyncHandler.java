package com.pelnera.titlesystem.handler;

import com.pelnera.titlesystem.capability.IPlayerTitleData;
import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.SyncPlayerEquippedTitlePacket;
import com.pelnera.titlesystem.network.packets.SyncTitleDataPacket;
import com.pelnera.titlesystem.network.packets.SyncTitleRegistryPacket;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Sends title state from the server to clients: a player's own data, the title registry, and the
 * title each player displays.
 */
public class TitleSyncHandler {

    /**
     * Sends the player's full data to that player and marks it clean, so the periodic sync skips it
     * until it changes again.
     */
    public static void syncPlayerData(ServerPlayer player) {
        TitleCapability.get(player).ifPresent(data -> {
            TitleNetwork.sendToPlayer(player, new SyncTitleDataPacket(
                    data.getEquippedTitleId(), data.getVanityTitleId(), data.getUnlockedTitles(),
                    data.getAllKillCounts(), data.getAllUuidKillCounts(), data.getAllAdvancementCompletions(),
                    data.getAllItemAcquiredCounts(), data.getAllItemCraftedCounts(),
                    data.getTotalDamageDealt(), data.getTotalDamageTaken(), data.getHighestHitDamage(),
                    data.getAliveMinutes(), data.isAuraDisabled(), data.isAuraDarkVariant()));
            // Marked clean only after the packet has been sent.
            data.markClean();
        });
    }

    public static void syncTitleRegistry(ServerPlayer player) {
        TitleNetwork.sendToPlayer(player, SyncTitleRegistryPacket.fromRegistry());
    }

    public static void syncTitleRegistryToAll() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Built once and sent to every player.
        SyncTitleRegistryPacket packet = SyncTitleRegistryPacket.fromRegistry();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            TitleNetwork.sendToPlayer(player, packet);
        }
    }

    /**
     * Tells every player which title this player displays, then refreshes the player's tab-list
     * name, which shows the same title.
     */
    public static void broadcastEquippedTitle(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        SyncPlayerEquippedTitlePacket packet = displayedTitlePacket(player);
        for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
            TitleNetwork.sendToPlayer(viewer, packet);
        }
        // Refreshed after the packets, so onTabListNameFormat reads the same displayed title the
        // clients were just sent.
        player.refreshTabListName();
    }

    /** Sends every online player's displayed title to one player, for example when they join. */
    public static void syncAllEquippedTitlesToPlayer(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            // The loop does not skip the receiving player, so it gets its own entry too.
            TitleNetwork.sendToPlayer(player, displayedTitlePacket(other));
        }
    }

    /**
     * A player with no displayed title, or one missing from the registry, is sent as id -1. The
     * aura is sent empty while the player has it turned off.
     */
    private static SyncPlayerEquippedTitlePacket displayedTitlePacket(ServerPlayer player) {
        IPlayerTitleData data = TitleCapability.get(player).orElse(null);
        TitleDefinition title = data == null ? null : TitleRegistry.getInstance().getTitle(data.getDisplayedTitleId());
        if (title == null) {
            // Id -1, an empty name, colour 0 and chroma "NONE" together mean no title.
            return new SyncPlayerEquippedTitlePacket(player.getUUID(), -1, "", 0, "NONE", "", false);
        }
        // The aura is empty when the title has none or the player turned it off.
        String aura = title.hasAura() && !data.isAuraDisabled() ? title.getAuraEffect() : "";
        // Chroma may be sent as null here, unlike the "NONE" sent when there is no title.
        String chroma = title.getChromaType() != null ? title.getChromaType().name() : null;
        return new SyncPlayerEquippedTitlePacket(player.getUUID(), title.getId(), title.getName(), title.getColor(),
                chroma, aura, data.isAuraDarkVariant());
    }
}
