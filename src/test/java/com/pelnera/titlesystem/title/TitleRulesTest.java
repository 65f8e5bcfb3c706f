/*
 * Checks the title rules directly, with no game running: conditions measured against plain
 * statistic maps, a title with no conditions, which entities a buff reaches, the text a buff
 * shows, fallbacks for unknown type names, and the order and replacement of titles in the shared
 * registry. Conditions are called through met, which fills only the kill, advancement,
 * damage-dealt and highest-hit slots and leaves the others empty or zero. The registry test works
 * on the single instance from getInstance, so whatever it loads stays there for any later test in
 * the same run.
 */
package com.pelnera.titlesystem.title;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelnera.titlesystem.color.ChromaType;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TitleRulesTest {
    /**
     * One immutable empty map serves for every statistic a case does not use, so a lookup there
     * finds no entry.
     */
    private static final Map<String, Integer> NONE = Map.of();

    /**
     * Fixes the ten-argument order of isMet: kills first, advancements third, damage dealt eighth
     * and highest hit tenth; the other maps are empty and the other numbers 0.
     */
    private static boolean met(TitleCondition condition, Map<String, Integer> kills, Map<String, Integer> advancements,
                               long dealt, int highest) {
        return condition.isMet(kills, NONE, advancements, NONE, NONE, 0, 0L, dealt, 0L, highest);
    }

    @Test
    void conditionsCountTheRightStatistic() {
        Map<String, Integer> kills = Map.of("minecraft:zombie", 3, "minecraft:skeleton", 2);
        // Any hostile kill counts toward the total: 3 zombies plus 2 skeletons make 5, which meets
        // a count of 5 but not 6.
        assertTrue(met(new TitleCondition(TitleCondition.ConditionType.KILL_ANY_HOSTILE, "", 5), kills, NONE, 0, 0));
        assertFalse(met(new TitleCondition(TitleCondition.ConditionType.KILL_ANY_HOSTILE, "", 6), kills, NONE, 0, 0));
        // Targets are matched without regard to case.
        assertTrue(met(new TitleCondition(TitleCondition.ConditionType.KILL_MOB, "Minecraft:Zombie", 3), kills, NONE, 0, 0));
        // The 3 zombies fall one short of 4, so a specific mob is counted on its own, not from the
        // hostile total of 5.
        assertFalse(met(new TitleCondition(TitleCondition.ConditionType.KILL_MOB, "minecraft:zombie", 4), kills, NONE, 0, 0));
        // An advancement needs one completion even when the required count is 0.
        TitleCondition advancement = new TitleCondition(TitleCondition.ConditionType.ADVANCEMENT, "minecraft:end/root", 0);
        assertFalse(met(advancement, kills, NONE, 0, 0));
        assertTrue(met(advancement, kills, Map.of("minecraft:end/root", 1), 0, 0));
        // The highest single hit counts, not the total.
        TitleCondition hit = new TitleCondition(TitleCondition.ConditionType.HIGHEST_HIT, "", 15);
        // A total of 1000 dealt with a best hit of 14 still fails a requirement of 15, and a hit
        // of 15 passes with nothing dealt.
        assertFalse(met(hit, kills, NONE, 1000, 14));
        assertTrue(met(hit, kills, NONE, 0, 15));
        // Progress of a long total is capped rather than wrapping negative.
        TitleCondition dealt = new TitleCondition(TitleCondition.ConditionType.DAMAGE_DEALT, "", 10);
        // Long.MAX_VALUE dealt comes back as Integer.MAX_VALUE from the int progress.
        assertEquals(Integer.MAX_VALUE, dealt.getCurrentProgress(NONE, NONE, NONE, NONE, NONE, 0, 0, Long.MAX_VALUE, 0, 0));
    }

    @Test
    void titleWithoutConditionsIsNeverEarned() {
        TitleDefinition empty = new TitleDefinition(1, "Empty", 1, 0, ChromaType.NONE, List.of(), List.of(), "");
        // With both lists empty, even 999 in every number slot earns nothing, so an empty
        // condition list is not treated as met.
        assertFalse(empty.areAllConditionsMet(NONE, NONE, NONE, NONE, NONE, 999, 0, 999, 999, 999));
    }

    @Test
    void buffTargetsMatchTypesNamespacesUuidsAndNonPlayers() {
        String uuid = "43d4c80d-f308-3234-843a-8c5f2cd8c70b";
        // A null target reaches every entity, players included.
        assertTrue(new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, null).appliesToTarget("minecraft:player", uuid));
        // The target !player reaches every entity type except the player.
        TitleBuff nonPlayers = new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, "!player");
        assertFalse(nonPlayers.appliesToTarget("minecraft:player", uuid));
        assertTrue(nonPlayers.appliesToTarget("minecraft:zombie", uuid));
        // A full id matches ignoring case, and only that mob: the husk is refused.
        TitleBuff zombies = new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, "MINECRAFT:ZOMBIE");
        assertTrue(zombies.appliesToTarget("minecraft:zombie", uuid));
        assertFalse(zombies.appliesToTarget("minecraft:husk", uuid));
        // A bare namespace reaches any id in it; mymodextra fails because the match ends at the
        // colon rather than on a shared prefix.
        TitleBuff namespace = new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, "mymod");
        assertTrue(namespace.appliesToTarget("mymod:boss_mob", uuid));
        assertFalse(namespace.appliesToTarget("mymodextra:boss_mob", uuid));
        // A UUID target matches the entity's UUID whatever its case and ignores the type, so
        // another UUID fails even for a zombie.
        TitleBuff one = new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, uuid.toUpperCase());
        assertTrue(one.appliesToTarget("minecraft:zombie", uuid));
        assertFalse(one.appliesToTarget("minecraft:zombie", "00000000-0000-0000-0000-000000000000"));
    }

    @Test
    void buffTextNamesItsTarget() {
        // The id path is split at underscores and each word capitalised, so zombie_villager reads
        // Zombie Villager; the factor prints as a double, so 2 shows as 2.0.
        assertEquals("Increases Damage by 1.5x to Zombie Villager",
                new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 1.5, "minecraft:zombie_villager").getDisplayText());
        // A UUID target is shown only as Specific Entity, and a namespace as its capitalised name
        // followed by Mobs.
        assertEquals("Increases Damage by 2.0x to Specific Entity",
                new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, "43d4c80d-f308-3234-843a-8c5f2cd8c70b").getDisplayText());
        assertEquals("Increases Damage by 2.0x to Mymod Mobs",
                new TitleBuff(TitleBuff.BuffType.DAMAGE_MULTIPLIER, 2, "MYMOD").getDisplayText());
        // Speed without a target prints as a percentage, 0.1 as +10%.
        assertEquals("Increases Speed by +10%", new TitleBuff(TitleBuff.BuffType.SPEED, 0.1).getDisplayText());
        // Unknown or null type names fall back to a default instead of failing: ATTACK_DAMAGE for
        // buffs, KILL_ANY_HOSTILE for conditions.
        assertEquals(TitleBuff.BuffType.ATTACK_DAMAGE, TitleBuff.typeFromString("no_such_buff"));
        assertEquals(TitleCondition.ConditionType.KILL_ANY_HOSTILE, TitleCondition.typeFromString(null));
    }

    @Test
    void registrySortsByTierThenIdAndReplacesOnLoad() {
        TitleRegistry registry = TitleRegistry.getInstance();
        registry.loadAll(List.of(
                new TitleDefinition(1, "Epic", 1, 0, ChromaType.BLUE_WHITE, List.of(), List.of(), ""),
                new TitleDefinition(5, "Plain", 5, 0, ChromaType.NONE, List.of(), List.of(), ""),
                new TitleDefinition(3, "Common", 3, 0, ChromaType.WHITE_GRAY, List.of(), List.of(), ""),
                new TitleDefinition(2, "Ultimate", 2, 0, ChromaType.GOLD_BLACK, List.of(), List.of(), "")));
        // The ids and the third argument both run 1, 2, 3, 5, so the expected 3, 5, 1, 2 follows
        // the chroma types: WHITE_GRAY, NONE, BLUE_WHITE, GOLD_BLACK.
        assertEquals(List.of(3, 5, 1, 2), registry.getAllTitlesSorted().stream().map(TitleDefinition::getId).toList());
        // A second load replaces the whole set instead of adding to it: one title remains and id 1
        // is gone.
        registry.loadAll(List.of(new TitleDefinition(7, "Only", 7, 0, ChromaType.NONE, List.of(), List.of(), "")));
        assertEquals(1, registry.size());
        assertFalse(registry.hasTitle(1));
    }
}
