/*
 * A client's request to change its functional title travels as a single int. The server-side
 * handler runs through a fixed chain of checks: sender is a server player, then the combat lock,
 * then the player's data, the id range, whether the id already matches, whether it is unlocked,
 * and whether it is in the registry. Only a request that passes every check changes the equipped
 * id. After that, buffs are reconciled, the data is marked for saving, the sender is resynced, and
 * the new title is broadcast to others.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.combat.CombatTracker;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.handler.BuffHandler;
import com.pelnera.titlesystem.handler.TitleSyncHandler;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Client -> Server: equip a title as the functional title, whose buffs apply; -1 unequips.
 */
public class EquipTitlePacket implements CustomPacketPayload {

    public static final Type<EquipTitlePacket> TYPE =
            TitleNetwork.type("equip_title");

    public static final StreamCodec<RegistryFriendlyByteBuf, EquipTitlePacket> STREAM_CODEC =
            StreamCodec.ofMember(EquipTitlePacket::encode, EquipTitlePacket::decode);

    /**
     * -1 means nothing equipped, and any value below -1 is refused in handle.
     */
    private final int titleId;

    public EquipTitlePacket(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(EquipTitlePacket msg, FriendlyByteBuf buf) {
        // writeInt always takes four bytes, matching the readInt in decode.
        buf.writeInt(msg.titleId);
    }

    public static EquipTitlePacket decode(FriendlyByteBuf buf) {
        return new EquipTitlePacket(buf.readInt());
    }

    /**
     * Checks run in the same order as SetVanityTitlePacket: combat lock (with the admin bypass),
     * then unlock, then registry.
     */
    public static void handle(EquipTitlePacket msg, IPayloadContext context) {
        // Payloads that do not come from a server player are dropped silently.
        if (!(context.player() instanceof ServerPlayer player)) return;

        // Admin means having the gamemaster permission level.
        boolean isAdmin = Commands.LEVEL_GAMEMASTERS.check(player.permissions());
        boolean adminBypass = false;
        // If reading the config throws, the bypass stays false and the combat lock still applies.
        try {
            adminBypass = isAdmin && TitleConfig.SERVER.adminBypassCombatLock.get();
        } catch (Exception ignored) {}

        // The combat check comes before any data is touched, so a locked player cannot even
        // unequip.
        if (!adminBypass && CombatTracker.isInCombat(player.getUUID())) {
            int remaining = CombatTracker.getRemainingCombatSeconds(player.getUUID());
            player.sendSystemMessage(Component.literal(ChatFormatting.RED + "\u2620 " + ChatFormatting.GRAY +
                "You cannot change titles during combat! (" + remaining + "s remaining)"));
            return;
        }

        // A player with no title data gets no change and no reply.
        TitleCapability.get(player).ifPresent(data -> {
            // Ids below -1 are invalid; the client is resynced so its screen snaps back.
            if (msg.titleId < -1) {
                TitleSyncHandler.syncPlayerData(player);
                return;
            }
            // A request for the id already equipped, including -1 when nothing is equipped,
            // returns without a message, sync or buff change.
            if (msg.titleId == data.getEquippedTitleId()) return;

            if (msg.titleId == -1) {
                data.setEquippedTitleId(-1);
                player.sendSystemMessage(Component.literal(ChatFormatting.YELLOW + "Title unequipped."));
            } else {
                // The unlock check runs before the registry lookup. An unlocked id that is missing
                // from the registry therefore gets "Title not found!".
                if (!data.isTitleUnlocked(msg.titleId)) {
                    player.sendSystemMessage(Component.literal(ChatFormatting.RED + "You haven't unlocked this title!"));
                    return;
                }
                TitleDefinition title = TitleRegistry.getInstance().getTitle(msg.titleId);
                if (title == null) {
                    player.sendSystemMessage(Component.literal(ChatFormatting.RED + "Title not found!"));
                    return;
                }
                data.setEquippedTitleId(msg.titleId);
                player.sendSystemMessage(Component.literal(
                    ChatFormatting.GREEN + "Title equipped: " + ChatFormatting.GOLD + title.getName()));
            }

            // Both branches reach here. Buffs follow the new equipped id, markDirty flags the
            // change for saving, the sender's own client is resynced, and other players learn of
            // the new title.
            BuffHandler.reconcileBuffs(player, data.getEquippedTitleId());
            data.markDirty();
            TitleSyncHandler.syncPlayerData(player);
            TitleSyncHandler.broadcastEquippedTitle(player);
        });
    }
}
