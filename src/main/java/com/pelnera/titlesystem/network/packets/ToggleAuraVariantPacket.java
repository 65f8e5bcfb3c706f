/*
 * Lets a client choose the light or dark variant of its aura, with the server storing the choice
 * and pushing it back out. The client sends one boolean. handle runs on the server, writes it into
 * the player's title capability, then resyncs the player's own data and rebroadcasts the equipped
 * title.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.handler.TitleSyncHandler;
import com.pelnera.titlesystem.network.TitleNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * オーラの明暗バリアント切り替えパケット（クライアント → サーバー）。
 * プレイヤーがオーラ効果の明るい・暗いを切り替え可能にするもの。
 */
public class ToggleAuraVariantPacket implements CustomPacketPayload {

    public static final Type<ToggleAuraVariantPacket> TYPE =
            TitleNetwork.type("toggle_aura_variant");

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAuraVariantPacket> STREAM_CODEC =
            StreamCodec.ofMember(ToggleAuraVariantPacket::encode, ToggleAuraVariantPacket::decode);

    /**
     * true selects the dark variant, and false selects the light one.
     */
    private final boolean darkVariant;

    public ToggleAuraVariantPacket(boolean darkVariant) {
        this.darkVariant = darkVariant;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(ToggleAuraVariantPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.darkVariant);
    }

    public static ToggleAuraVariantPacket decode(FriendlyByteBuf buf) {
        return new ToggleAuraVariantPacket(buf.readBoolean());
    }

    public static void handle(ToggleAuraVariantPacket msg, IPayloadContext context) {
        // Acts only for a ServerPlayer with a present capability; otherwise the packet does
        // nothing.
        if (context.player() instanceof ServerPlayer player) {
            TitleCapability.get(player).ifPresent(data -> {
                data.setAuraDarkVariant(msg.darkVariant);
                // Both sync calls come after the setter, so they send the updated variant: one to
                // the player's own data, the other to the equipped-title broadcast.
                TitleSyncHandler.syncPlayerData(player);
                TitleSyncHandler.broadcastEquippedTitle(player);
            });
        }
    }
}
