/*
 * Carries one boolean from the server to the client, and the client handler passes it straight to
 * the tab overlay's debug switch. Encoding writes exactly that boolean, and decoding reads it
 * back.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.gui.CustomTabOverlay;
import com.pelnera.titlesystem.network.TitleNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> Client: turns the fake debug entries of the custom tab list on or off.
 */
public class DebugTablistPacket implements CustomPacketPayload {

    public static final Type<DebugTablistPacket> TYPE =
            TitleNetwork.type("debug_tablist");

    /**
     * ofMember pairs encode(msg, buf) with decode(buf). Both must agree on the single boolean, or
     * the buffer is misread.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DebugTablistPacket> STREAM_CODEC =
            StreamCodec.ofMember(DebugTablistPacket::encode, DebugTablistPacket::decode);

    /**
     * True turns the debug entries on and false turns them off.
     */
    private final boolean active;

    public DebugTablistPacket(boolean active) {
        this.active = active;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(DebugTablistPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.active);
    }

    public static DebugTablistPacket decode(FriendlyByteBuf buf) {
        return new DebugTablistPacket(buf.readBoolean());
    }

    /**
     * The context is not used: the value goes directly into the overlay's static state on the
     * client.
     */
    public static void handle(DebugTablistPacket msg, IPayloadContext context) {
        CustomTabOverlay.setDebugTablist(msg.active);
    }
}
