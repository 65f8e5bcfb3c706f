/*
 * Declares the per-player title state: equipped and vanity titles, aura preferences, unlocked
 * titles, and the kill, advancement, item, damage and survival-time statistics. It extends
 * ValueIOSerializable so implementations can save and load themselves. It also exposes dirty
 * tracking and copyFrom for moving state from one player data instance to another.
 */
package com.pelnera.titlesystem.capability;

import com.pelnera.titlesystem.title.TitleRegistry;

import java.util.Map;
import java.util.Set;

import net.neoforged.neoforge.common.util.ValueIOSerializable;

public interface IPlayerTitleData extends ValueIOSerializable {

    int getEquippedTitleId();
    void setEquippedTitleId(int id);
    boolean hasEquippedTitle();

    int getVanityTitleId();
    void setVanityTitleId(int id);

    /**
     * The vanity title is shown only when it is non-negative, differs from the equipped one, is
     * unlocked and still exists in the registry; otherwise the equipped id is returned. With
     * vanity 7 (unlocked and registered) and equipped 3, the result is 7; with vanity -1, it is 3.
     */
    default int getDisplayedTitleId() {
        int vanityId = getVanityTitleId();
        int equippedId = getEquippedTitleId();
        if (vanityId < 0 || vanityId == equippedId) {
            return equippedId;
        }
        if (!isTitleUnlocked(vanityId) || TitleRegistry.getInstance().getTitle(vanityId) == null) {
            return equippedId;
        }
        return vanityId;
    }

    boolean isAuraDisabled();
    void setAuraDisabled(boolean disabled);

    boolean isAuraDarkVariant();
    void setAuraDarkVariant(boolean darkVariant);

    Set<Integer> getUnlockedTitles();
    void unlockTitle(int titleId);
    void revokeTitle(int titleId);
    void revokeAllTitles();
    boolean isTitleUnlocked(int titleId);

    int getKillCount(String entityId);
    void addKill(String entityId);
    Map<String, Integer> getAllKillCounts();

    int getUuidKillCount(String uuid);
    void addUuidKill(String uuid);
    Map<String, Integer> getAllUuidKillCounts();

    int getAdvancementCompletion(String advancementId);
    void setAdvancementCompleted(String advancementId, boolean completed);
    Map<String, Integer> getAllAdvancementCompletions();

    int getItemAcquiredCount(String itemId);
    void addItemAcquired(String itemId, int amount);
    Map<String, Integer> getAllItemAcquiredCounts();

    int getItemCraftedCount(String itemId);
    void addItemCrafted(String itemId, int amount);
    Map<String, Integer> getAllItemCraftedCounts();

    long getTotalDamageDealt();
    long getTotalDamageTaken();
    int getHighestHitDamage();
    void addDamageDealt(int amount);
    void addDamageTaken(int amount);

    int getAliveMinutes();
    void setAliveMinutes(int minutes);
    int getAliveTicks();
    void setAliveTicks(int ticks);
    void resetSurvivalTimer();

    boolean isDirty();
    void markClean();
    void markDirty();

    void copyFrom(IPlayerTitleData other);
}
