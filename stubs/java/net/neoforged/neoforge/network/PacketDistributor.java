// Stand-in for NeoForge's PacketDistributor: sends a payload from the server to one player, through the host's hub.
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        standin.Network.sendToPlayer(player, payload);
    }
}
