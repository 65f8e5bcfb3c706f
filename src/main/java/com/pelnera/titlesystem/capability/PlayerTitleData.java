/*
 * Holds one player's title state (equipped title, vanity title, unlocked set, aura flags) and
 * gameplay counters, and writes them to and reads them from a ValueOutput or ValueInput. Mutators
 * report changes through one volatile dirty flag, which callers read with isDirty and reset with
 * markClean; most setters set it only when the value changes. The vanity slot must differ from the
 * equipped title and must be unlocked, so restoring code fills unlockedTitles and equippedTitleId
 * before setting vanity, as copyFrom and deserialize do. Counter maps use lowercased keys, and
 * their getters return copies.
 */
package com.pelnera.titlesystem.capability;

import com.mojang.serialization.Codec;
import com.pelnera.titlesystem.title.VanillaTitleIdMigration;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * プレイヤーの称号状態とゲームプレイメトリクスを保持する。
 */
public class PlayerTitleData implements IPlayerTitleData {

    /**
     * One codec serves all five counter maps, both for store in serialize and for read in readMap,
     * so their on-disk shapes always match.
     */
    private static final Codec<Map<String, Integer>> STRING_INT_MAP_CODEC =
            Codec.unboundedMap(Codec.STRING, Codec.INT);
    /**
     * -1 means no title, and both title slots start empty.
     */
    private int equippedTitleId = -1;
    private int vanityTitleId = -1;
    /**
     * A synchronized set locks each single call, but iterating it needs an explicit lock on the
     * set, as getUnlockedTitles and serialize take.
     */
    private final Set<Integer> unlockedTitles = Collections.synchronizedSet(new HashSet<>());
    /**
     * Every accessor lowercases keys, so "Minecraft:Zombie" and "minecraft:zombie" share one
     * count.
     */
    private final Map<String, Integer> killCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> uuidKillCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> advancementCompletions = new ConcurrentHashMap<>();
    private final Map<String, Integer> itemAcquiredCounts = new ConcurrentHashMap<>();
    private final Map<String, Integer> itemCraftedCounts = new ConcurrentHashMap<>();
    /**
     * The totals are long, but each addition takes an int amount.
     */
    private long totalDamageDealt = 0;
    private long totalDamageTaken = 0;
    private int highestHitDamage = 0;
    private int aliveMinutes = 0;
    /**
     * Outside code advances aliveTicks and aliveMinutes through their setters, which do not set
     * the dirty flag; only resetSurvivalTimer does.
     */
    private int aliveTicks = 0;
    private boolean auraDisabled = false;
    private boolean auraDarkVariant = false;

    /**
     * It starts true, so a new instance counts as changed until markClean is called.
     */
    private volatile boolean dirty = true;

    @Override
    public int getEquippedTitleId() {
        return equippedTitleId;
    }

    @Override
    public void setEquippedTitleId(int titleId) {
        // Setting the ID already equipped changes nothing and leaves the dirty flag alone.
        if (equippedTitleId != titleId) {
            this.equippedTitleId = titleId;
            // This keeps the two slots distinct: with vanity 5, equipping 5 clears vanity to -1.
            if (vanityTitleId == titleId) {
                vanityTitleId = -1;
            }
            markDirty();
        }
    }

    @Override
    public int getVanityTitleId() {
        return vanityTitleId;
    }

    @Override
    public void setVanityTitleId(int titleId) {
        // -1 is always accepted and clears the slot; other IDs are silently ignored if they are
        // negative, match the equipped title or are not unlocked. Example with equipped 3 and
        // unlocked {3, 7}: 7 is stored, while 3, 9 or -2 are ignored.
        if (titleId != -1 && (titleId < 0 || titleId == equippedTitleId || !isTitleUnlocked(titleId))) {
            return;
        }
        if (vanityTitleId != titleId) {
            vanityTitleId = titleId;
            markDirty();
        }
    }

    @Override
    public boolean hasEquippedTitle() {
        // Any negative ID counts as no title, not only -1.
        return equippedTitleId >= 0;
    }

    @Override
    public boolean isAuraDisabled() {
        return auraDisabled;
    }

    @Override
    public void setAuraDisabled(boolean disabled) {
        if (auraDisabled != disabled) {
            auraDisabled = disabled;
            markDirty();
        }
    }

    @Override
    public boolean isAuraDarkVariant() {
        return auraDarkVariant;
    }

    @Override
    public void setAuraDarkVariant(boolean darkVariant) {
        if (auraDarkVariant != darkVariant) {
            auraDarkVariant = darkVariant;
            markDirty();
        }
    }

    @Override
    public Set<Integer> getUnlockedTitles() {
        // The copy iterates the set, so it needs the set's own lock to avoid a concurrent
        // modification.
        synchronized (unlockedTitles) {
            return new HashSet<>(unlockedTitles);
        }
    }

    @Override
    public void unlockTitle(int titleId) {
        // add returns false for an ID already present, so unlocking it again does not mark the
        // data dirty.
        if (unlockedTitles.add(titleId)) {
            markDirty();
        }
    }

    @Override
    public void revokeTitle(int titleId) {
        // Revoking also clears any slot holding the ID. An ID that is not in the set changes
        // nothing, even if it is equipped.
        if (unlockedTitles.remove(titleId)) {
            if (vanityTitleId == titleId) {
                vanityTitleId = -1;
            }
            if (equippedTitleId == titleId) {
                equippedTitleId = -1;
            }
            markDirty();
        }
    }

    @Override
    public void revokeAllTitles() {
        // The dirty flag is set even when the set was already empty.
        synchronized (unlockedTitles) {
            unlockedTitles.clear();
        }
        equippedTitleId = -1;
        vanityTitleId = -1;
        markDirty();
    }

    @Override
    public boolean isTitleUnlocked(int titleId) {
        return unlockedTitles.contains(titleId);
    }

    @Override
    public int getKillCount(String mobRegistryName) {
        // A null name throws from toLowerCase; an unknown name returns 0.
        return killCounts.getOrDefault(mobRegistryName.toLowerCase(), 0);
    }

    @Override
    public void addKill(String mobRegistryName) {
        String key = mobRegistryName.toLowerCase();
        // merge stores 1 for a new key or adds 1 to the existing count.
        killCounts.merge(key, 1, Integer::sum);
        markDirty();
    }

    @Override
    public Map<String, Integer> getAllKillCounts() {
        // The copy lets callers read or change the result without touching the live map.
        return new HashMap<>(killCounts);
    }

    @Override
    public int getUuidKillCount(String entityUuid) {
        return uuidKillCounts.getOrDefault(entityUuid.toLowerCase(), 0);
    }

    @Override
    public void addUuidKill(String entityUuid) {
        String key = entityUuid.toLowerCase();
        uuidKillCounts.merge(key, 1, Integer::sum);
        markDirty();
    }

    @Override
    public Map<String, Integer> getAllUuidKillCounts() {
        return new HashMap<>(uuidKillCounts);
    }

    @Override
    public int getAdvancementCompletion(String advancementId) {
        return advancementCompletions.getOrDefault(advancementId.toLowerCase(), 0);
    }

    @Override
    public void setAdvancementCompleted(String advancementId, boolean completed) {
        String key = advancementId.toLowerCase();
        // Completion is stored only as 1. False removes the key, so the map holds only completed
        // entries and a missing key reads as 0. Completing "a" twice marks the data dirty once.
        int newValue = completed ? 1 : 0;
        int oldValue = advancementCompletions.getOrDefault(key, 0);
        if (oldValue != newValue) {
            if (newValue == 0) {
                advancementCompletions.remove(key);
            } else {
                advancementCompletions.put(key, newValue);
            }
            markDirty();
        }
    }

    @Override
    public Map<String, Integer> getAllAdvancementCompletions() {
        return new HashMap<>(advancementCompletions);
    }

    @Override
    public int getItemAcquiredCount(String itemRegistryName) {
        return itemAcquiredCounts.getOrDefault(itemRegistryName.toLowerCase(), 0);
    }

    @Override
    public void addItemAcquired(String itemRegistryName, int amount) {
        // Zero or negative amounts are ignored, so item counts only grow.
        if (amount <= 0) return;
        String key = itemRegistryName.toLowerCase();
        itemAcquiredCounts.merge(key, amount, Integer::sum);
        markDirty();
    }

    @Override
    public Map<String, Integer> getAllItemAcquiredCounts() {
        return new HashMap<>(itemAcquiredCounts);
    }

    @Override
    public int getItemCraftedCount(String itemRegistryName) {
        return itemCraftedCounts.getOrDefault(itemRegistryName.toLowerCase(), 0);
    }

    @Override
    public void addItemCrafted(String itemRegistryName, int amount) {
        if (amount <= 0) return;
        String key = itemRegistryName.toLowerCase();
        itemCraftedCounts.merge(key, amount, Integer::sum);
        markDirty();
    }

    @Override
    public Map<String, Integer> getAllItemCraftedCounts() {
        return new HashMap<>(itemCraftedCounts);
    }

    @Override
    public long getTotalDamageDealt() {
        return totalDamageDealt;
    }

    @Override
    public long getTotalDamageTaken() {
        return totalDamageTaken;
    }

    @Override
    public int getHighestHitDamage() {
        return highestHitDamage;
    }

    @Override
    public void addDamageDealt(int amount) {
        // highestHitDamage keeps the largest single positive hit: hits of 4, 10 and 6 give a total
        // of 20 and a highest of 10.
        if (amount <= 0) return;
        totalDamageDealt += amount;
        if (amount > highestHitDamage) {
            highestHitDamage = amount;
        }
        markDirty();
    }

    @Override
    public void addDamageTaken(int amount) {
        if (amount <= 0) return;
        totalDamageTaken += amount;
        markDirty();
    }

    @Override
    public int getAliveMinutes() {
        return aliveMinutes;
    }

    @Override
    public void setAliveMinutes(int minutes) {
        // The dirty flag is not set here.
        this.aliveMinutes = minutes;
    }

    @Override
    public int getAliveTicks() {
        return aliveTicks;
    }

    @Override
    public void setAliveTicks(int ticks) {
        this.aliveTicks = ticks;
    }

    @Override
    public void resetSurvivalTimer() {
        // Both timer fields reset together and the data is marked dirty.
        aliveMinutes = 0;
        aliveTicks = 0;
        markDirty();
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void markClean() {
        // The next mutation that changes a value sets the flag again.
        this.dirty = false;
    }

    @Override
    public void markDirty() {
        this.dirty = true;
    }

    @Override
    public void copyFrom(IPlayerTitleData other) {
        // Order matters here. Equipped and unlocked are copied first, then vanity goes through its
        // setter, so it is checked against the copied state. The -1 reset means a vanity ID that
        // fails the check leaves the slot empty rather than keeping this instance's old value.
        this.equippedTitleId = other.getEquippedTitleId();

        this.unlockedTitles.clear();
        this.unlockedTitles.addAll(other.getUnlockedTitles());
        this.vanityTitleId = -1;
        setVanityTitleId(other.getVanityTitleId());

        this.killCounts.clear();
        this.killCounts.putAll(other.getAllKillCounts());

        this.uuidKillCounts.clear();
        this.uuidKillCounts.putAll(other.getAllUuidKillCounts());

        this.advancementCompletions.clear();
        this.advancementCompletions.putAll(other.getAllAdvancementCompletions());

        this.itemAcquiredCounts.clear();
        this.itemAcquiredCounts.putAll(other.getAllItemAcquiredCounts());

        this.itemCraftedCounts.clear();
        this.itemCraftedCounts.putAll(other.getAllItemCraftedCounts());

        this.totalDamageDealt = other.getTotalDamageDealt();
        this.totalDamageTaken = other.getTotalDamageTaken();
        this.highestHitDamage = other.getHighestHitDamage();

        this.aliveMinutes = other.getAliveMinutes();
        this.aliveTicks = other.getAliveTicks();
        this.auraDisabled = other.isAuraDisabled();
        this.auraDarkVariant = other.isAuraDarkVariant();

        // Copying always marks the data dirty, even if nothing differed.
        markDirty();
    }

    public void serialize(ValueOutput output) {
        // Writing the current version tells deserialize to skip the ID remap on the next load.
        output.putInt("TitleIdDataVersion", VanillaTitleIdMigration.PLAYER_DATA_VERSION);
        output.putInt("EquippedTitle", equippedTitleId);
        output.putInt("VanityTitle", vanityTitleId);
        output.putBoolean("AuraDisabled", auraDisabled);
        output.putBoolean("AuraDarkVariant", auraDarkVariant);

        ValueOutput.ValueOutputList unlockedList = output.childrenList("UnlockedTitles");
        // The iteration needs the set's lock, as in getUnlockedTitles.
        synchronized (unlockedTitles) {
            for (Integer id : unlockedTitles) {
                unlockedList.addChild().putInt("Id", id);
            }
        }
        // Each map is passed as a snapshot copy, so concurrent increments cannot change it while
        // the codec encodes it.
        output.store("KillCounts", STRING_INT_MAP_CODEC, new HashMap<>(killCounts));
        output.store("UuidKillCounts", STRING_INT_MAP_CODEC, new HashMap<>(uuidKillCounts));
        output.store("AdvancementCompletions", STRING_INT_MAP_CODEC, new HashMap<>(advancementCompletions));
        output.store("ItemAcquiredCounts", STRING_INT_MAP_CODEC, new HashMap<>(itemAcquiredCounts));
        output.store("ItemCraftedCounts", STRING_INT_MAP_CODEC, new HashMap<>(itemCraftedCounts));

        output.putLong("TotalDamageDealt", totalDamageDealt);
        output.putLong("TotalDamageTaken", totalDamageTaken);
        output.putInt("HighestHitDamage", highestHitDamage);
        output.putInt("AliveMinutes", aliveMinutes);
        output.putInt("AliveTicks", aliveTicks);
    }

    public void deserialize(ValueInput input) {
        // Data with no version key reads as version 0 and is migrated. The remap is applied to the
        // equipped ID, to each unlocked ID and to the vanity ID.
        boolean migrateTitleIds = input.getIntOr("TitleIdDataVersion", 0) < 1;
        int storedEquippedTitleId = input.getIntOr("EquippedTitle", -1);
        equippedTitleId = migrateTitleIds
                ? VanillaTitleIdMigration.remap(storedEquippedTitleId)
                : storedEquippedTitleId;

        unlockedTitles.clear();
        for (ValueInput entry : input.childrenListOrEmpty("UnlockedTitles")) {
            // An entry with no "Id" is read as title 0.
            int storedId = entry.getIntOr("Id", 0);
            unlockedTitles.add(migrateTitleIds ? VanillaTitleIdMigration.remap(storedId) : storedId);
        }

        // Vanity is restored only after the equipped and unlocked state, so the setter can check
        // it. A stored vanity ID that is locked or the same as the equipped ID loads as -1.
        vanityTitleId = -1;
        int storedVanity = input.getIntOr("VanityTitle", -1);
        setVanityTitleId(migrateTitleIds ? VanillaTitleIdMigration.remap(storedVanity) : storedVanity);
        // A missing key leaves that map empty, because readMap clears it first.
        readMap(input, "KillCounts", killCounts);
        readMap(input, "UuidKillCounts", uuidKillCounts);
        readMap(input, "AdvancementCompletions", advancementCompletions);
        readMap(input, "ItemAcquiredCounts", itemAcquiredCounts);
        readMap(input, "ItemCraftedCounts", itemCraftedCounts);

        totalDamageDealt = input.getLongOr("TotalDamageDealt", 0);
        totalDamageTaken = input.getLongOr("TotalDamageTaken", 0);
        highestHitDamage = input.getIntOr("HighestHitDamage", 0);
        aliveMinutes = input.getIntOr("AliveMinutes", 0);
        aliveTicks = input.getIntOr("AliveTicks", 0);
        auraDisabled = input.getBooleanOr("AuraDisabled", false);
        auraDarkVariant = input.getBooleanOr("AuraDarkVariant", false);
        // Freshly loaded data is marked dirty.
        dirty = true;
    }

    private static void readMap(ValueInput input, String key, Map<String, Integer> destination) {
        // Clearing first makes an absent or unreadable key give an empty map instead of keeping
        // the previous entries.
        destination.clear();
        input.read(key, STRING_INT_MAP_CODEC).ifPresent(destination::putAll);
    }
}
