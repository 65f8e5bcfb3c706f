/*
 * Carries the display data for a newly unlocked title from server to client and shows it as a
 * toast there. The server builds the packet with the title name, rarity name, rarity tier and
 * color. encode writes those four values, decode reads them back in the same order, and handle
 * passes them straight to TitleUnlockToast.show.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.gui.TitleUnlockToast;
import com.pelnera.titlesystem.network.TitleNetwork;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * 称号解除通知パケット（サーバー → クライアント）。
 * 解除された称号のトーストを表示する。
 */
public class TitleUnlockNotificationPacket implements CustomPacketPayload {

    public static final Type<TitleUnlockNotificationPacket> TYPE =
        TitleNetwork.type("title_unlock_notification");

    public static final StreamCodec<RegistryFriendlyByteBuf, TitleUnlockNotificationPacket> STREAM_CODEC =
        StreamCodec.ofMember(TitleUnlockNotificationPacket::encode, TitleUnlockNotificationPacket::decode);

    /**
     * Values are held as received and forwarded unchanged to the toast; the packet does no lookup
     * of its own.
     */
    private final String titleName;
    private final String rarityName;
    private final int rarityTier;
    private final int titleColor;

    public TitleUnlockNotificationPacket(String titleName, String rarityName, int rarityTier, int titleColor) {
        this.titleName = titleName;
        this.rarityName = rarityName;
        this.rarityTier = rarityTier;
        this.titleColor = titleColor;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(TitleUnlockNotificationPacket msg, FriendlyByteBuf buf) {
        // Field order and caps here define the wire format: names are capped at 128 and 64
        // characters, and the two ints are fixed four-byte writes.
        buf.writeUtf(msg.titleName, 128);
        buf.writeUtf(msg.rarityName, 64);
        buf.writeInt(msg.rarityTier);
        buf.writeInt(msg.titleColor);
    }

    public static TitleUnlockNotificationPacket decode(FriendlyByteBuf buf) {
        // Reads must mirror encode exactly, with the same order and the same caps; swapping two
        // reads would shift every later field.
        String titleName = buf.readUtf(128);
        String rarityName = buf.readUtf(64);
        int rarityTier = buf.readInt();
        int titleColor = buf.readInt();
        return new TitleUnlockNotificationPacket(titleName, rarityName, rarityTier, titleColor);
    }

    /**
     * クライアント側で処理: トースト表示。
     */
    public static void handle(TitleUnlockNotificationPacket msg, IPayloadContext context) {
        TitleUnlockToast.show(msg.titleName, msg.rarityName, msg.rarityTier, msg.titleColor);
    }
}
