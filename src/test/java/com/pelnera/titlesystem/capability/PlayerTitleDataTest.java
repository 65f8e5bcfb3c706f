/*
 * Unit tests for PlayerTitleData covering the rules between the vanity and equipped slots, the
 * fallback for the displayed title, the dirty flag, copyFrom, the JSON save round trip, and the
 * remapping of ids in old saves. The registry is filled once before all tests with titles 1 to 20.
 * Tests rely on that range, for example id 99 being absent. Every test builds a fresh data object,
 * so only the registry is shared between them.
 */
package com.pelnera.titlesystem.capability;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.title.TitleDefinition;
import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PlayerTitleDataTest {

    @BeforeAll
    static void registry() {
        // Ids 1 through 20 exist in the registry, and id 99 used below does not.
        TitleRegistry.getInstance().loadAll(IntStream.rangeClosed(1, 20)
                .mapToObj(id -> new TitleDefinition(id, "T" + id, id, 0, ChromaType.NONE, List.of(), List.of(), ""))
                .toList());
    }

    @Test
    void vanityAndEquipSlotsNeverHoldTheSameOrALockedTitle() {
        PlayerTitleData data = new PlayerTitleData();
        data.unlockTitle(1);
        data.unlockTitle(2);
        data.setEquippedTitleId(1);
        data.setVanityTitleId(1);
        // Setting the vanity slot to the equipped title is refused, so it stays -1.
        assertEquals(-1, data.getVanityTitleId());
        data.setVanityTitleId(3);
        // Id 3 is registered but not unlocked, so the vanity slot stays empty.
        assertEquals(-1, data.getVanityTitleId());
        data.setVanityTitleId(2);
        // A set vanity title wins over the equipped one for display: 2 rather than 1.
        assertEquals(2, data.getDisplayedTitleId());
        // Equipping the vanity title clears the vanity slot.
        data.setEquippedTitleId(2);
        assertEquals(-1, data.getVanityTitleId());
        data.setVanityTitleId(1);
        // Revoking the vanity title empties that slot, and the display falls back to the equipped
        // title 2.
        data.revokeTitle(1);
        assertEquals(-1, data.getVanityTitleId());
        assertEquals(2, data.getDisplayedTitleId());
    }

    @Test
    void displayedTitleFallsBackWhenVanityLeftTheRegistry() {
        PlayerTitleData data = new PlayerTitleData();
        data.unlockTitle(4);
        data.unlockTitle(99);
        data.setEquippedTitleId(4);
        data.setVanityTitleId(99);
        // Id 99 is unlocked but not registered, so the display falls back to equipped title 4.
        assertEquals(4, data.getDisplayedTitleId());
    }

    @Test
    void dirtyFlagFollowsChangesButNotTheAliveCounters() {
        PlayerTitleData data = new PlayerTitleData();
        // A new instance starts dirty, so markClean is needed before the flag can show anything.
        assertTrue(data.isDirty());
        data.markClean();
        // The two alive counters change without marking the data dirty.
        data.setAliveTicks(100);
        data.setAliveMinutes(3);
        assertFalse(data.isDirty());
        // Adding an item with a count of 0 leaves the flag clean.
        data.addItemAcquired("minecraft:dirt", 0);
        assertFalse(data.isDirty());
        // The kill key is lower-cased: "Minecraft:Zombie" counts under "minecraft:zombie", and the
        // kill marks the data dirty.
        data.addKill("Minecraft:Zombie");
        assertTrue(data.isDirty());
        assertEquals(1, data.getKillCount("minecraft:zombie"));
    }

    @Test
    void copyFromKeepsVanityAndCounters() {
        PlayerTitleData original = new PlayerTitleData();
        original.unlockTitle(5);
        original.unlockTitle(6);
        original.setEquippedTitleId(5);
        original.setVanityTitleId(6);
        // Hits of 7 and 3 make a total of 10 and a highest hit of 7, and both are carried by
        // copyFrom.
        original.addDamageDealt(7);
        original.addDamageDealt(3);
        original.setAliveMinutes(12);
        original.setAuraDarkVariant(true);
        PlayerTitleData copy = new PlayerTitleData();
        copy.markClean();
        // The copy is cleaned first, so the isDirty check afterwards shows that copyFrom itself
        // marks it dirty.
        copy.copyFrom(original);
        assertEquals(6, copy.getVanityTitleId());
        assertEquals(5, copy.getEquippedTitleId());
        assertEquals(10, copy.getTotalDamageDealt());
        assertEquals(7, copy.getHighestHitDamage());
        assertEquals(12, copy.getAliveMinutes());
        assertTrue(copy.isAuraDarkVariant());
        assertTrue(copy.isDirty());
    }

    @Test
    void saveAndLoadRoundTrip() {
        PlayerTitleData data = new PlayerTitleData();
        data.unlockTitle(3);
        data.unlockTitle(8);
        data.setEquippedTitleId(3);
        data.setVanityTitleId(8);
        // "ABC" is read back through the key "abc", so UUID kill keys are stored lower-case.
        data.addUuidKill("ABC");
        data.addItemCrafted("minecraft:stick", 4);
        data.addDamageTaken(40);
        data.setAuraDisabled(true);
        ValueOutput output = ValueOutput.createJson();
        // The data is written to JSON and then read into a fresh instance, so every asserted field
        // must survive both directions.
        data.serialize(output);

        PlayerTitleData loaded = new PlayerTitleData();
        loaded.deserialize(ValueInput.fromJson(output.toJson()));
        assertEquals(Set.of(3, 8), loaded.getUnlockedTitles());
        assertEquals(3, loaded.getEquippedTitleId());
        assertEquals(8, loaded.getVanityTitleId());
        assertEquals(1, loaded.getUuidKillCount("abc"));
        assertEquals(4, loaded.getItemCraftedCount("minecraft:stick"));
        assertEquals(40, loaded.getTotalDamageTaken());
        assertTrue(loaded.isAuraDisabled());
    }

    @Test
    void oldSavesHaveTheirTitleIdsRemapped() {
        // No TitleIdDataVersion: ids 3 and 23 are old vanilla ids, stored before the rarity order.
        JsonObject old = new JsonObject();
        // The JSON has no TitleIdDataVersion entry, which makes deserialize treat these as old
        // ids.
        old.addProperty("EquippedTitle", 3);
        old.addProperty("VanityTitle", 23);
        JsonArray unlocked = new JsonArray();
        for (int id : new int[]{3, 23}) {
            JsonObject entry = new JsonObject();
            entry.addProperty("Id", id);
            unlocked.add(entry);
        }
        old.add("UnlockedTitles", unlocked);
        PlayerTitleData data = new PlayerTitleData();
        data.deserialize(ValueInput.fromJson(old));
        // Old 3 becomes 13 and old 23 becomes 3, in the equipped, vanity and unlocked sets alike.
        assertEquals(13, data.getEquippedTitleId());
        assertEquals(Set.of(13, 3), data.getUnlockedTitles());
        assertEquals(3, data.getVanityTitleId());
    }
}
