/*
 * Builds payload types under the mod's namespace and registers every packet with its codec and
 * handler. It also offers thin send helpers for each direction. register must run during
 * RegisterPayloadHandlersEvent, before any packet is sent. Each packet class gets its TYPE from
 * type(), and the send helpers rely on those types having been registered here.
 */
package com.pelnera.titlesystem.network;

import com.pelnera.titlesystem.SolsTitleSystem;
import com.pelnera.titlesystem.network.packets.DebugTablistPacket;
import com.pelnera.titlesystem.network.packets.EquipTitlePacket;
import com.pelnera.titlesystem.network.packets.SetVanityTitlePacket;
import com.pelnera.titlesystem.network.packets.SyncDisplayConfigPacket;
import com.pelnera.titlesystem.network.packets.SyncPingPacket;
import com.pelnera.titlesystem.network.packets.SyncPlayerEquippedTitlePacket;
import com.pelnera.titlesystem.network.packets.SyncTitleDataPacket;
import com.pelnera.titlesystem.network.packets.SyncTitleRegistryPacket;
import com.pelnera.titlesystem.network.packets.TitleUnlockNotificationPacket;
import com.pelnera.titlesystem.network.packets.ToggleAuraPacket;
import com.pelnera.titlesystem.network.packets.ToggleAuraVariantPacket;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * The mod's payload channels: each packet is registered with its codec and handler in the
 * direction it travels, server to client first, then client to server.
 */
public class TitleNetwork {
    /**
     * The version string is handed to the registrar. Client and server must register the same
     * value for these channels to match.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Every packet's TYPE comes from here, so all ids share the mod id namespace. The path must be
     * unique per packet, for example "equip_title".
     */
    public static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> type(String path) {
        return new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath(SolsTitleSystem.MOD_ID, path));
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        // One registrar holds all registrations, so every payload here shares the same protocol
        // version.
        PayloadRegistrar registrar = event.registrar(PROTOCOL_VERSION);

        // Server -> client
        registrar.playToClient(SyncTitleDataPacket.TYPE, SyncTitleDataPacket.STREAM_CODEC, SyncTitleDataPacket::handle);
        // playToClient payloads are only sent by the server, and their handlers run on the client.
        registrar.playToClient(SyncTitleRegistryPacket.TYPE, SyncTitleRegistryPacket.STREAM_CODEC, SyncTitleRegistryPacket::handle);
        registrar.playToClient(SyncPlayerEquippedTitlePacket.TYPE, SyncPlayerEquippedTitlePacket.STREAM_CODEC, SyncPlayerEquippedTitlePacket::handle);
        registrar.playToClient(SyncDisplayConfigPacket.TYPE, SyncDisplayConfigPacket.STREAM_CODEC, SyncDisplayConfigPacket::handle);
        registrar.playToClient(SyncPingPacket.TYPE, SyncPingPacket.STREAM_CODEC, SyncPingPacket::handle);
        registrar.playToClient(TitleUnlockNotificationPacket.TYPE, TitleUnlockNotificationPacket.STREAM_CODEC, TitleUnlockNotificationPacket::handle);
        registrar.playToClient(DebugTablistPacket.TYPE, DebugTablistPacket.STREAM_CODEC, DebugTablistPacket::handle);

        // Client -> server
        registrar.playToServer(EquipTitlePacket.TYPE, EquipTitlePacket.STREAM_CODEC, EquipTitlePacket::handle);
        registrar.playToServer(SetVanityTitlePacket.TYPE, SetVanityTitlePacket.STREAM_CODEC, SetVanityTitlePacket::handle);
        registrar.playToServer(ToggleAuraPacket.TYPE, ToggleAuraPacket.STREAM_CODEC, ToggleAuraPacket::handle);
        registrar.playToServer(ToggleAuraVariantPacket.TYPE, ToggleAuraVariantPacket.STREAM_CODEC, ToggleAuraVariantPacket::handle);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        // The payload type must be registered as playToClient, or the send cannot be matched to a
        // channel.
        PacketDistributor.sendToPlayer(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        // ClientPacketDistributor is client-side, so this helper is only meaningful when called
        // from client code.
        ClientPacketDistributor.sendToServer(payload);
    }
}
