/*
 * Tells a client the ping of one player, identified by UUID. encode writes the UUID and then the
 * ping as a VarInt, and decode reads them in the same order. handle stores the value through
 * ClientServerSettings.updatePing. Each packet carries one player, so updating several players
 * needs several packets.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.network.TitleNetwork;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client: Sends a target player's ping to a client.
 */
public class SyncPingPacket implements CustomPacketPayload {

    public static final Type<SyncPingPacket> TYPE =
            TitleNetwork.type("sync_ping");

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPingPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncPingPacket::encode, SyncPingPacket::decode);

    private final UUID playerId;
    private final int ping;

    public SyncPingPacket(UUID playerId, int ping) {
        this.playerId = playerId;
        this.ping = ping;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncPingPacket msg, FriendlyByteBuf buf) {
        buf.writeUUID(msg.playerId);
        // As a VarInt, values 128 to 16383 take two bytes instead of the four a fixed int would
        // use.
        buf.writeVarInt(msg.ping);
    }

    public static SyncPingPacket decode(FriendlyByteBuf buf) {
        return new SyncPingPacket(buf.readUUID(), buf.readVarInt());
    }

    public static void handle(SyncPingPacket msg, IPayloadContext context) {
        ClientServerSettings.updatePing(msg.playerId, msg.ping);
    }
}
