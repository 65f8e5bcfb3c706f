/*
 * Sends a player's complete title progress to their client: equipped and vanity ids, unlocked ids,
 * five string-keyed counters, damage totals, highest hit, alive minutes and two aura flags. It
 * carries no player id, so the receiving client applies it as its own data through
 * ClientTitleData.updatePlayerData. encode writes the two ids, then each collection as an int size
 * followed by its entries, then the trailing scalars. decode reads in exactly that order into a
 * new HashSet and new HashMaps.
 */
package com.pelnera.titlesystem.network.packets;

import com.pelnera.titlesystem.client.ClientTitleData;
import com.pelnera.titlesystem.network.TitleNetwork;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public class SyncTitleDataPacket implements CustomPacketPayload {

    public static final Type<SyncTitleDataPacket> TYPE =
            TitleNetwork.type("sync_title_data");

    public static final StreamCodec<RegistryFriendlyByteBuf, SyncTitleDataPacket> STREAM_CODEC =
            StreamCodec.ofMember(SyncTitleDataPacket::encode, SyncTitleDataPacket::decode);

    private final int equippedTitleId;
    private final int vanityTitleId;
    private final Set<Integer> unlockedTitles;
    private final Map<String, Integer> killCounts;
    private final Map<String, Integer> uuidKillCounts;
    private final Map<String, Integer> advancementCompletions;
    private final Map<String, Integer> itemAcquiredCounts;
    private final Map<String, Integer> itemCraftedCounts;
    private final long totalDamageDealt;
    private final long totalDamageTaken;
    private final int highestHitDamage;
    private final int aliveMinutes;
    private final boolean auraDisabled;
    private final boolean auraDarkVariant;

    public SyncTitleDataPacket(int equippedTitleId, int vanityTitleId, Set<Integer> unlockedTitles,
                               Map<String, Integer> killCounts, Map<String, Integer> uuidKillCounts,
                               Map<String, Integer> advancementCompletions,
                               Map<String, Integer> itemAcquiredCounts,
                               Map<String, Integer> itemCraftedCounts,
                               long totalDamageDealt, long totalDamageTaken, int highestHitDamage,
                               int aliveMinutes, boolean auraDisabled, boolean auraDarkVariant) {
        this.equippedTitleId = equippedTitleId;
        this.vanityTitleId = vanityTitleId;
        // The given collections are stored without copying, so changes made to them before
        // encoding show up in the sent data.
        this.unlockedTitles = unlockedTitles;
        this.killCounts = killCounts;
        this.uuidKillCounts = uuidKillCounts;
        this.advancementCompletions = advancementCompletions;
        this.itemAcquiredCounts = itemAcquiredCounts;
        this.itemCraftedCounts = itemCraftedCounts;
        this.totalDamageDealt = totalDamageDealt;
        this.totalDamageTaken = totalDamageTaken;
        this.highestHitDamage = highestHitDamage;
        this.aliveMinutes = aliveMinutes;
        this.auraDisabled = auraDisabled;
        this.auraDarkVariant = auraDarkVariant;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void encode(SyncTitleDataPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.equippedTitleId);
        buf.writeInt(msg.vanityTitleId);

        // The size is a fixed 4-byte int. An empty set writes only 0, and a set {3, 7} writes 12
        // bytes.
        buf.writeInt(msg.unlockedTitles.size());
        for (int id : msg.unlockedTitles) {
            buf.writeInt(id);
        }
        
        buf.writeInt(msg.killCounts.size());
        for (Map.Entry<String, Integer> entry : msg.killCounts.entrySet()) {
            // Keys are capped at 256 characters, matching readUtf(256) in decode; a longer key
            // makes encoding throw.
            buf.writeUtf(entry.getKey(), 256);
            buf.writeInt(entry.getValue());
        }

        // All five maps share the same layout: a size, then key and count pairs. The order in
        // which entries are written depends on each map's iteration order.
        buf.writeInt(msg.uuidKillCounts.size());
        for (Map.Entry<String, Integer> entry : msg.uuidKillCounts.entrySet()) {
            buf.writeUtf(entry.getKey(), 256);
            buf.writeInt(entry.getValue());
        }
        
        buf.writeInt(msg.advancementCompletions.size());
        for (Map.Entry<String, Integer> entry : msg.advancementCompletions.entrySet()) {
            buf.writeUtf(entry.getKey(), 256);
            buf.writeInt(entry.getValue());
        }
        
        buf.writeInt(msg.itemAcquiredCounts.size());
        for (Map.Entry<String, Integer> entry : msg.itemAcquiredCounts.entrySet()) {
            buf.writeUtf(entry.getKey(), 256);
            buf.writeInt(entry.getValue());
        }

        buf.writeInt(msg.itemCraftedCounts.size());
        for (Map.Entry<String, Integer> entry : msg.itemCraftedCounts.entrySet()) {
            buf.writeUtf(entry.getKey(), 256);
            buf.writeInt(entry.getValue());
        }
        
        // Damage totals are 8-byte longs; the highest hit and alive minutes are 4-byte ints.
        buf.writeLong(msg.totalDamageDealt);
        buf.writeLong(msg.totalDamageTaken);
        buf.writeInt(msg.highestHitDamage);
        buf.writeInt(msg.aliveMinutes);
        buf.writeBoolean(msg.auraDisabled);
        buf.writeBoolean(msg.auraDarkVariant);
    }

    /**
     * The read order must mirror encode exactly. The five map sections share one layout, so
     * swapping two of them would silently put entries into the wrong maps instead of failing.
     */
    public static SyncTitleDataPacket decode(FriendlyByteBuf buf) {
        int equippedId = buf.readInt();
        int vanityId = buf.readInt();

        int unlockedSize = buf.readInt();
        // Repeated ids in the stream collapse into one set entry.
        Set<Integer> unlocked = new HashSet<>();
        for (int i = 0; i < unlockedSize; i++) {
            unlocked.add(buf.readInt());
        }
        
        int killSize = buf.readInt();
        Map<String, Integer> kills = new HashMap<>();
        // The loop count comes from the stream; a size of 0 or less yields an empty map. For a
        // repeated key, put keeps the last count.
        for (int i = 0; i < killSize; i++) {
            String key = buf.readUtf(256);
            int count = buf.readInt();
            kills.put(key, count);
        }

        int uuidKillSize = buf.readInt();
        Map<String, Integer> uuidKills = new HashMap<>();
        for (int i = 0; i < uuidKillSize; i++) {
            String key = buf.readUtf(256);
            int count = buf.readInt();
            uuidKills.put(key, count);
        }
        
        int advancementSize = buf.readInt();
        Map<String, Integer> advancements = new HashMap<>();
        for (int i = 0; i < advancementSize; i++) {
            String key = buf.readUtf(256);
            int count = buf.readInt();
            advancements.put(key, count);
        }
        
        int acquiredSize = buf.readInt();
        Map<String, Integer> acquired = new HashMap<>();
        for (int i = 0; i < acquiredSize; i++) {
            String key = buf.readUtf(256);
            int count = buf.readInt();
            acquired.put(key, count);
        }

        int craftedSize = buf.readInt();
        Map<String, Integer> crafted = new HashMap<>();
        for (int i = 0; i < craftedSize; i++) {
            String key = buf.readUtf(256);
            int count = buf.readInt();
            crafted.put(key, count);
        }

        long totalDamageDealt = buf.readLong();
        long totalDamageTaken = buf.readLong();
        int highestHitDamage = buf.readInt();
        int aliveMinutes = buf.readInt();
        boolean auraDisabled = buf.readBoolean();
        boolean auraDarkVariant = buf.readBoolean();

        // The arguments follow the constructor's order: the ids, the set, kills, UUID kills,
        // advancements, acquired, crafted, then the scalars.
        return new SyncTitleDataPacket(equippedId, vanityId, unlocked, kills, uuidKills, advancements, acquired, crafted, totalDamageDealt, totalDamageTaken, highestHitDamage, aliveMinutes, auraDisabled, auraDarkVariant);
    }

    public static void handle(SyncTitleDataPacket msg, IPayloadContext context) {
        // Hands over the decoded collections themselves rather than copies.
        ClientTitleData.updatePlayerData(
            msg.equippedTitleId, msg.vanityTitleId, msg.unlockedTitles,
            msg.killCounts, msg.uuidKillCounts, msg.advancementCompletions, msg.itemAcquiredCounts,
            msg.itemCraftedCounts,
            msg.totalDamageDealt, msg.totalDamageTaken, msg.highestHitDamage, msg.aliveMinutes,
            msg.auraDisabled, msg.auraDarkVariant
        );
    }
}
