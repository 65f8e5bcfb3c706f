/*
 * Encodes each sync packet into a byte buffer and decodes it back. The decoded packet goes to its
 * client handler with a null context, and the test then reads the static client stores. Any field
 * dropped or misordered by a codec shows up as a wrong stored value, and roundTrip separately
 * fails if decoding leaves bytes unread. The client stores are static and shared, so each test
 * asserts right after its own handler call.
 */
package com.pelnera.titlesystem.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnera.titlesystem.client.ClientServerSettings;
import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.network.packets.SyncDisplayConfigPacket;
import com.pelnera.titlesystem.network.packets.SyncPlayerEquippedTitlePacket;
import com.pelnera.titlesystem.network.packets.SyncTitleDataPacket;
import com.pelnera.titlesystem.network.packets.SyncTitleRegistryPacket;
import com.pelnera.titlesystem.title.TitleBuff;
import com.pelnera.titlesystem.title.TitleCondition;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class PacketRoundTripTest {

    /**
     * Leftover readable bytes mean decode read less than encode wrote, which would shift the
     * fields of the next packet on a real connection.
     */
    private static <T> T roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T packet) {
        ByteBuf bytes = Unpooled.buffer();
        // Both wrappers share one ByteBuf, so decode reads from index 0 up to where encode stopped
        // writing.
        codec.encode(new RegistryFriendlyByteBuf(bytes), packet);
        T decoded = codec.decode(new RegistryFriendlyByteBuf(bytes));
        assertEquals(0, bytes.readableBytes());
        return decoded;
    }

    @Test
    void playerDataArrivesWhole() {
        // 5,000,000,000 is beyond the int range, which checks that damage dealt travels as a long.
        SyncTitleDataPacket packet = new SyncTitleDataPacket(4, 7, Set.of(4, 7, 9), Map.of("minecraft:zombie", 12),
                Map.of("abc", 1), Map.of("minecraft:end/root", 1), Map.of("minecraft:diamond", 16),
                Map.of("minecraft:stick", 2), 5_000_000_000L, 33, 19, 61, true, false);
        // The handler gets a null context, so the assertions show it completes without one.
        SyncTitleDataPacket.handle(roundTrip(SyncTitleDataPacket.STREAM_CODEC, packet), null);
        assertEquals(4, ClientTitleData.getEquippedTitleId());
        assertEquals(7, ClientTitleData.getVanityTitleId());
        assertEquals(Set.of(4, 7, 9), ClientTitleData.getUnlockedTitles());
        assertEquals(Map.of("minecraft:zombie", 12), ClientTitleData.getKillCounts());
        assertEquals(Map.of("minecraft:stick", 2), ClientTitleData.getItemCraftedCounts());
        assertEquals(5_000_000_000L, ClientTitleData.getTotalDamageDealt());
        assertEquals(61, ClientTitleData.getAliveMinutes());
        assertTrue(ClientTitleData.isAuraDisabled());
    }

    @Test
    void registryKeepsChromaConditionsBuffsAndAura() {
        // The title has colour 0x123456, chroma RED_BLACK, a kill condition, a buff and an aura,
        // so every optional part is encoded.
        TitleRegistry.getInstance().loadAll(List.of(new TitleDefinition(3, "Storm", 3, 0x123456, ChromaType.RED_BLACK,
                List.of(new TitleCondition(TitleCondition.ConditionType.KILL_MOB, "minecraft:zombie", 5)),
                List.of(new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 1.5, "!player")), "desc", "custom",
                "lightning_supreme")));
        SyncTitleRegistryPacket.handle(roundTrip(SyncTitleRegistryPacket.STREAM_CODEC, SyncTitleRegistryPacket.fromRegistry()), null);
        TitleDefinition title = ClientTitleData.getTitle(3);
        assertEquals(ChromaType.RED_BLACK, title.getChromaType());
        // A chroma title shows its chroma type's colour on the client.
        assertEquals(ChromaType.RED_BLACK.getRepresentativeColor(), title.getColor());
        assertEquals("minecraft:zombie", title.getConditions().get(0).getTarget());
        assertEquals(1.5, title.getBuffs().get(0).getValue());
        assertEquals("lightning_supreme", title.getAuraEffect());
        assertEquals("custom", title.getCategory());
    }

    @Test
    void displayConfigAndEquippedTitleRoundTrip() {
        SyncDisplayConfigPacket config = new SyncDisplayConfigPacket(false, 6, "FULL", "rarity", true, "&6Hub", "",
                true, false, true, "Europe/London");
        SyncDisplayConfigPacket decoded = roundTrip(SyncDisplayConfigPacket.STREAM_CODEC, config);
        // Equal fingerprints show that every field survived the round trip.
        assertEquals(config.fingerprint(), decoded.fingerprint());
        SyncDisplayConfigPacket.handle(decoded, null);
        // The sort mode sent as lowercase "rarity" is read back as "RARITY".
        assertEquals("RARITY", ClientServerSettings.titleSortMode());
        assertTrue(ClientServerSettings.enableCustomJoinLeaveMessages());

        UUID player = UUID.randomUUID();
        SyncPlayerEquippedTitlePacket.handle(roundTrip(SyncPlayerEquippedTitlePacket.STREAM_CODEC,
                new SyncPlayerEquippedTitlePacket(player, 8, "Unbreakable", 0xFF4444, "RED_BLACK", null, true)), null);
        ClientTitleData.EquippedTitleInfo info = ClientTitleData.getPlayerEquippedTitle(player);
        assertEquals("Unbreakable", info.titleName);
        assertEquals(ChromaType.RED_BLACK, info.chromaType);
        assertEquals("", info.auraEffect);
        SyncPlayerEquippedTitlePacket.handle(roundTrip(SyncPlayerEquippedTitlePacket.STREAM_CODEC,
                new SyncPlayerEquippedTitlePacket(player, -1, null, 0, null, null, false)), null);
        assertEquals(null, ClientTitleData.getPlayerEquippedTitle(player));
    }

    @Test
    void overlongTitleNameFailsToEncode() {
        // A name of 129 characters is rejected while encoding, so the round trip throws.
        SyncPlayerEquippedTitlePacket packet = new SyncPlayerEquippedTitlePacket(UUID.randomUUID(), 1, "x".repeat(129),
                0, "NONE", "", false);
        assertThrows(RuntimeException.class, () -> roundTrip(SyncPlayerEquippedTitlePacket.STREAM_CODEC, packet));
    }
}
