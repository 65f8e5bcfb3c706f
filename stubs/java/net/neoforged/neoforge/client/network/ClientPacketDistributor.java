// Stand-in for NeoForge's ClientPacketDistributor: sends a payload from the client to the server, through the host's hub.
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload) {
        standin.Network.sendToServer(payload);
    }
}
