/*
 * Lets a client turn its own aura display off or on, with the server storing the choice and
 * pushing it back out. The client sends one boolean. handle runs on the server, writes the flag
 * into the player's title capability, then resyncs the player's data and rebroadcasts the equipped
 * title. It also plays a short thunder cue when the aura is switched on while a title is
 * displayed.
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * オーラのON/OFF切り替えパケット（クライアント → サーバー）。
 * 各プレイヤーが自分のオーラ表示を個別にON/OFF可能。
 */
public class ToggleAuraPacket implements CustomPacketPayload {

    public static final Type<ToggleAuraPacket> TYPE =
        TitleNetwork.type("toggle_aura");

    public static final StreamCodec<RegistryFriendlyByteBuf, ToggleAuraPacket> STREAM_CODEC =
        StreamCodec.ofMember(ToggleAuraPacket::encode, ToggleAuraPacket::decode);

    /**
     * true means the aura is being turned off, and false means it is being turned back on.
     */
    private final boolean disabled;

    public ToggleAuraPacket(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(ToggleAuraPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.disabled);
    }

    public static ToggleAuraPacket decode(FriendlyByteBuf buf) {
        return new ToggleAuraPacket(buf.readBoolean());
    }

    /**
     * サーバー側で処理: オーラ無効状態を Capability に保存し同期する。
     */
    public static void handle(ToggleAuraPacket msg, IPayloadContext context) {
        // Anything other than a ServerPlayer is ignored, as is a player whose capability is
        // absent.
        if (context.player() instanceof ServerPlayer player) {
            TitleCapability.get(player).ifPresent(data -> {
                data.setAuraDisabled(msg.disabled);
                // The flag is stored before both sync calls, so the data they send already holds
                // the new setting.
                TitleSyncHandler.syncPlayerData(player);
                // 称号情報を再ブロードキャストする
                TitleSyncHandler.broadcastEquippedTitle(player);
                // オーラON時かつ称号装備中のみサウンドを鳴らす
                if (!msg.disabled) {
                    int displayedId = data.getDisplayedTitleId();
                    // Example: a displayed id of -1 skips the sound, while 0 or any higher id
                    // plays it.
                    if (displayedId >= 0) {
                        try {
                            // Volume is 0.15, and pitch is 1.5 plus a random 0 to 0.5, so it lands
                            // between 1.5 and 2.0. A null player argument leaves nobody excluded
                            // from hearing it.
                            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.LIGHTNING_BOLT_THUNDER,
                                SoundSource.PLAYERS, 0.15f, 1.5f + player.level().random.nextFloat() * 0.5f);
                        } catch (Exception e) {
                            // サウンド再生の失敗は無視
                        }
                    }
                }
            });
        }
    }
}
