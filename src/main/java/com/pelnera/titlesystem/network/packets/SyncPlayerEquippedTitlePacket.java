/*
 * Tells a client which title one player, identified by UUID, displays: its id, name, colour,
 * chroma type, aura effect and aura dark-variant flag. The constructor replaces null strings with
 * defaults so encode always has text to write. decode reads the fields in written order with the
 * same length caps. handle forwards everything to ClientTitleData.updatePlayerEquippedTitle.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.network.TitleNetwork;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncPlayerEquippedTitlePacket implements CustomPacketPayload {

    public static final Type<SyncPlayerEquippedTitlePacket> TYPE =
            TitleNetwork.type("sync_player_equipped_title");

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncPlayerEquippedTitlePacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncPlayerEquippedTitlePacket::encode, SyncPlayerEquippedTitlePacket::decode);

    private final UUID playerId;
    private final int titleId;
    private final String titleName;
    private final int titleColor;
    private final String chromaType;
    private final String auraEffect;
    private final boolean auraDarkVariant;

    public SyncPlayerEquippedTitlePacket(UUID playerId, int titleId, String titleName, int titleColor, String chromaType, String auraEffect, boolean auraDarkVariant) {
        this.playerId = playerId;
        this.titleId = titleId;
        // A null name becomes "", a null chroma "NONE" and a null aura "". These defaults also
        // apply to decoded packets, though decoded strings are never null.
        this.titleName = titleName != null ? titleName : "";
        this.titleColor = titleColor;
        this.chromaType = chromaType != null ? chromaType : "NONE";
        this.auraEffect = auraEffect != null ? auraEffect : "";
        this.auraDarkVariant = auraDarkVariant;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncPlayerEquippedTitlePacket msg, FriendlyByteBuf buf) {
        buf.writeUUID(msg.playerId);
        buf.writeInt(msg.titleId);
        // The caps of 128, 32 and 32 must match the readUtf limits in decode; encoding a string
        // longer than its cap throws.
        buf.writeUtf(msg.titleName, 128);
        // The colour is sent as a full 4-byte int, so every bit of the packed value is kept.
        buf.writeInt(msg.titleColor);
        buf.writeUtf(msg.chromaType, 32);
        buf.writeUtf(msg.auraEffect, 32);
        buf.writeBoolean(msg.auraDarkVariant);
    }

    public static SyncPlayerEquippedTitlePacket decode(FriendlyByteBuf buf) {
        UUID playerId = buf.readUUID();
        int titleId = buf.readInt();
        String titleName = buf.readUtf(128);
        int titleColor = buf.readInt();
        String chroma = buf.readUtf(32);
        String aura = buf.readUtf(32);
        boolean auraDarkVariant = buf.readBoolean();
        return new SyncPlayerEquippedTitlePacket(playerId, titleId, titleName, titleColor, chroma, aura, auraDarkVariant);
    }

    public static void handle(SyncPlayerEquippedTitlePacket msg, IPayloadContext context) {
        ClientTitleData.updatePlayerEquippedTitle(
            msg.playerId, msg.titleId, msg.titleName, msg.titleColor,
            msg.chromaType, msg.auraEffect, msg.auraDarkVariant
        );
    }
}
