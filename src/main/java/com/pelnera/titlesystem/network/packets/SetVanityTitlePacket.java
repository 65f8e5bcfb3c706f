/*
 * Handles a client's request to change the cosmetic title a player shows, carried as a single int
 * id. handle runs on the server and does nothing unless the sender is a ServerPlayer. It refuses
 * the change during combat, unless the sender has gamemaster permission and the config enables the
 * admin bypass. It then checks the request against the player's title capability data. An accepted
 * change is stored, marked dirty, resynced to the sender and broadcast to viewers; a rejected one
 * either resyncs the sender or sends a chat message.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.capability.TitleCapability;
import com.pelnera.titlesystem.combat.CombatTracker;
import com.pelnera.titlesystem.config.TitleConfig;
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
 * Client -> Server: Set the player's vanity (display-only) title.
 * The vanity title replaces the functional title in nametags, tablist,
 * and chat - but provides NO power bonus. Functional slots are unaffected.
 */
public class SetVanityTitlePacket implements CustomPacketPayload {

    /**
     * Payload id under the mod's network namespace; it must match the id used when registering
     * this payload so the packet reaches handle.
     */
    public static final Type<SetVanityTitlePacket> TYPE =
            TitleNetwork.type("set_vanity_title");

    public static final StreamCodec<RegistryFriendlyByteBuf, SetVanityTitlePacket> STREAM_CODEC =
            StreamCodec.ofMember(SetVanityTitlePacket::encode, SetVanityTitlePacket::decode);

    /**
     * Holds -1 to clear the vanity title, otherwise an id that must be unlocked and registered;
     * any value below -1 is rejected.
     */
    private final int titleId;

    public SetVanityTitlePacket(int titleId) {
        this.titleId = titleId;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SetVanityTitlePacket msg, FriendlyByteBuf buf) {
        // The id is a fixed 4-byte int, and decode must read it back with readInt.
        buf.writeInt(msg.titleId);
    }

    public static SetVanityTitlePacket decode(FriendlyByteBuf buf) {
        return new SetVanityTitlePacket(buf.readInt());
    }

    public static void handle(SetVanityTitlePacket msg, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) return;

        // Admin bypass for combat lock
        boolean isAdmin = Commands.LEVEL_GAMEMASTERS.check(player.permissions());
        // Starts false, so if reading the config throws, the exception is swallowed and the combat
        // lock still applies to admins.
        boolean adminBypass = false;
        try {
            adminBypass = isAdmin && TitleConfig.SERVER.adminBypassCombatLock.get();
        } catch (Exception ignored) {}

        // The combat check is keyed by UUID; a blocked player sees a message such as "(7s
        // remaining)", and nothing is changed or synced.
        if (!adminBypass && CombatTracker.isInCombat(player.getUUID())) {
            int remaining = CombatTracker.getRemainingCombatSeconds(player.getUUID());
            player.sendSystemMessage(Component.literal(ChatFormatting.RED + "\u2620 " + ChatFormatting.GRAY +
                "You cannot change titles during combat! (" + remaining + "s remaining)"));
            return;
        }

        // If the player has no capability data, nothing happens and no message is sent. With
        // equipped id 5, a request for 5 is rejected and resynced, and so is -2. A request for -1
        // when vanity is already -1 returns silently.
        TitleCapability.get(player).ifPresent(data -> {
            // -1 = clear vanity (revert to functional title)
            // Reject if invalid range or matches functional
            if (msg.titleId < -1 || (msg.titleId >= 0 && msg.titleId == data.getEquippedTitleId())) {
                // Silently reject and resync the client
                TitleSyncHandler.syncPlayerData(player);
                // The resync pushes the server's values back to the client, replacing any state
                // the client assumed before sending.
                return;
            }

            // Already set
            if (msg.titleId == data.getVanityTitleId()) return;

            // Clearing skips the unlock and registry checks, so it succeeds whenever a vanity
            // title is currently set.
            if (msg.titleId == -1) {
                data.setVanityTitleId(-1);
                player.sendSystemMessage(Component.literal(
                    ChatFormatting.YELLOW + "Title vanity removed. Your functional title is unchanged."));
            } else {
                // The unlock check runs before the registry lookup, so an unlocked id missing from
                // the registry gets "Title not found!" instead.
                if (!data.isTitleUnlocked(msg.titleId)) {
                    player.sendSystemMessage(Component.literal(ChatFormatting.RED + "You haven't unlocked this title!"));
                    return;
                }
                TitleDefinition title = TitleRegistry.getInstance().getTitle(msg.titleId);
                if (title == null) {
                    player.sendSystemMessage(Component.literal(ChatFormatting.RED + "Title not found!"));
                    return;
                }
                data.setVanityTitleId(msg.titleId);
                player.sendSystemMessage(Component.literal(
                    ChatFormatting.GREEN + "Vanity title set (cosmetic only): " +
                    ChatFormatting.GOLD + title.getName()));
            }

            // Only a real change reaches this point; every early return above skips marking,
            // syncing and broadcasting.
            data.markDirty();
            TitleSyncHandler.syncPlayerData(player);
            // Broadcast vanity title to all viewers for nametag/tablist/chat display
            TitleSyncHandler.broadcastEquippedTitle(player);
        });
    }
}
