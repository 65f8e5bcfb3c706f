/*
 * Sends the server's display settings to clients: nameplate titles, title list page size, sort and
 * locked-hint level, the tablist header, subtitle, heads and clock options, custom join/leave
 * messages, and the server timezone. fromServerConfig builds a snapshot of the current config.
 * encode and decode must use the same field order. handle passes every field to
 * ClientServerSettings.update. fingerprint turns a snapshot into one string so two snapshots can
 * be compared.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.config.TitleConfig;
import com.pelnera.titlesystem.network.TitleNetwork;

import java.time.ZoneId;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * S -> C: Sends the server's configurable display settings to each client.
 *
 * <p>Fields mirror what {@link ClientServerSettings#update} takes.
 */
public class SyncDisplayConfigPacket implements CustomPacketPayload {

    public static final Type<SyncDisplayConfigPacket> TYPE =
            TitleNetwork.type("sync_display_config");

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncDisplayConfigPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncDisplayConfigPacket::encode, SyncDisplayConfigPacket::decode);

    private final boolean nameplate;
    private final int pageSize;
    private final String hintLevel;
    private final String defaultSort;
    private final boolean tablist;
    private final String header;
    private final String subtitle;
    private final boolean heads;
    private final boolean realTime;
    private final boolean joinLeave;
    /**
     * A java.time zone id such as "UTC", sent as a string.
     */
    private final String timezone;

    public SyncDisplayConfigPacket(boolean nameplate, int pageSize, String hintLevel,
            String defaultSort, boolean tablist, String header, String subtitle,
            boolean heads, boolean realTime, boolean joinLeave, String timezone) {
        this.nameplate = nameplate;
        this.pageSize = pageSize;
        this.hintLevel = hintLevel;
        this.defaultSort = defaultSort;
        this.tablist = tablist;
        this.header = header;
        this.subtitle = subtitle;
        this.heads = heads;
        this.realTime = realTime;
        this.joinLeave = joinLeave;
        this.timezone = timezone;
    }

    /**
     * Reads every config value when called, so a config change only reaches clients through a
     * newly built packet. The timezone is the server JVM's default zone id, not a config value.
     */
    public static SyncDisplayConfigPacket fromServerConfig() {
        return new SyncDisplayConfigPacket(
            TitleConfig.SERVER.showTitleInNameplate.get(),
            TitleConfig.SERVER.titlesPerPage.get(),
            TitleConfig.SERVER.lockedTitleHintLevel.get(),
            TitleConfig.SERVER.defaultTitleSort.get(),
            TitleConfig.SERVER.enableTablistRevamp.get(),
            TitleConfig.SERVER.tablistHeaderTitle.get(),
            TitleConfig.SERVER.tablistHeaderSubtitle.get(),
            TitleConfig.SERVER.tablistShowPlayerHeads.get(),
            TitleConfig.SERVER.tablistShowRealTime.get(),
            TitleConfig.SERVER.enableCustomJoinLeaveMessages.get(),
            ZoneId.systemDefault().getId()
        );
    }

    /**
     * Pipe-joined string of all settings values, so two packets can be
     * compared cheaply.
     */
    public String fingerprint() {
        // Fields are joined in constructor order; for example true, 10 and then "NAME" would give
        // "true|10|NAME|…".
        return nameplate + "|" + pageSize + "|" + hintLevel + "|" + defaultSort + "|" +
               tablist + "|" + header + "|" + subtitle + "|" + heads + "|" + realTime + "|" +
               joinLeave + "|" + timezone;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncDisplayConfigPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.nameplate);
        // The page size is sent as a VarInt, so values 0 to 127 take one byte.
        buf.writeVarInt(msg.pageSize);
        // The four text settings and the timezone use writeUtf and readUtf without an explicit
        // limit, so both sides rely on the same default maximum length.
        buf.writeUtf(msg.hintLevel);
        buf.writeUtf(msg.defaultSort);
        buf.writeBoolean(msg.tablist);
        buf.writeUtf(msg.header);
        buf.writeUtf(msg.subtitle);
        buf.writeBoolean(msg.heads);
        buf.writeBoolean(msg.realTime);
        buf.writeBoolean(msg.joinLeave);
        buf.writeUtf(msg.timezone);
    }

    /**
     * Java evaluates arguments left to right, so the reads happen in the order encode wrote them.
     * Reordering constructor parameters means changing encode, decode and handle together.
     */
    public static SyncDisplayConfigPacket decode(FriendlyByteBuf buf) {
        return new SyncDisplayConfigPacket(
            buf.readBoolean(),
            buf.readVarInt(),
            buf.readUtf(),
            buf.readUtf(),
            buf.readBoolean(),
            buf.readUtf(),
            buf.readUtf(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readBoolean(),
            buf.readUtf()
        );
    }

    /**
     * Runs on the client and replaces every cached display setting in one call.
     */
    public static void handle(SyncDisplayConfigPacket msg, IPayloadContext context) {
        ClientServerSettings.update(
            msg.nameplate,
            msg.pageSize,
            msg.hintLevel,
            msg.defaultSort,
            msg.tablist,
            msg.header,
            msg.subtitle,
            msg.heads,
            msg.realTime,
            msg.joinLeave,
            msg.timezone
        );
    }
}
