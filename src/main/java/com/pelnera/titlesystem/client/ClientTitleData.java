/*
 * Client-side mirror of the local player's title progress, the title catalog sent by the server,
 * and the title info for each player by UUID. updatePlayerData and updateTitleRegistry replace
 * whole snapshots, and each then rebuilds the local player's entry in playerTitles from the
 * displayed title id, the aura flags and the registry. Other players' entries come only through
 * updatePlayerEquippedTitle. Collection getters return copies, so callers never change the cache.
 * toggleAura and setAuraVariant send a packet to the server, while the setAura setters only change
 * local state and rebuild the local entry.
 */
package com.pelnera.titlesystem.client;

import com.pelnera.titlesystem.color.ChromaType;
import com.pelnera.titlesystem.network.TitleNetwork;
import com.pelnera.titlesystem.network.packets.ToggleAuraPacket;
import com.pelnera.titlesystem.network.packets.ToggleAuraVariantPacket;
import com.pelnera.titlesystem.title.TitleDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;

public class ClientTitleData {

  /**
   * -1 means no title is equipped; hasEquippedTitle treats any negative id as none.
   */
  private static int equippedTitleId = -1;
  private static int vanityTitleId = -1;
  /**
   * A synchronized wrapper, so single calls are locked, but copying it must hold the set's own
   * lock while iterating.
   */
  private static final Set<Integer> unlockedTitles = Collections.synchronizedSet(new HashSet<>());
  private static final Map<String, Integer> killCounts = new ConcurrentHashMap<>();
  private static final Map<String, Integer> uuidKillCounts = new ConcurrentHashMap<>();
  private static final Map<String, Integer> advancementCompletions = new ConcurrentHashMap<>();
  private static final Map<String, Integer> itemAcquiredCounts = new ConcurrentHashMap<>();
  private static final Map<String, Integer> itemCraftedCounts = new ConcurrentHashMap<>();
  private static long totalDamageDealt = 0;
  private static long totalDamageTaken = 0;
  private static int highestHitDamage = 0;
  private static int aliveMinutes = 0;
  private static boolean auraDisabled = false;
  private static boolean auraDarkVariant = false;

  /**
   * Replaced wholesale by updateTitleRegistry. Every read iterates it under its lock.
   */
  private static final List<TitleDefinition> titleRegistry = Collections.synchronizedList(new ArrayList<>());

  private static final Map<UUID, EquippedTitleInfo> playerTitles = new ConcurrentHashMap<>();

  public static int getEquippedTitleId() {
    return equippedTitleId;
  }

  public static int getVanityTitleId() {
    return vanityTitleId;
  }

  /**
   * The vanity title wins only if it is set, differs from the equipped title, is unlocked and
   * exists in the registry. For example, with equipped 3 and vanity 7 unlocked and registered, the
   * result is 7. If 7 is locked or unknown, the result is 3.
   */
  public static int getDisplayedTitleId() {
    if (
      vanityTitleId >= 0 &&
      vanityTitleId != equippedTitleId &&
      isTitleUnlocked(vanityTitleId) &&
      getTitle(vanityTitleId) != null
    ) {
      return vanityTitleId;
    }
    return equippedTitleId;
  }

  public static boolean hasEquippedTitle() {
    return equippedTitleId >= 0;
  }

  public static Set<Integer> getUnlockedTitles() {
    // Locks the set because the HashSet constructor iterates it, and iterating a synchronized
    // wrapper without its lock can fail if another thread writes to it.
    synchronized (unlockedTitles) {
      return new HashSet<>(unlockedTitles);
    }
  }

  public static boolean isTitleUnlocked(int titleId) {
    return unlockedTitles.contains(titleId);
  }

  public static Map<String, Integer> getKillCounts() {
    return new HashMap<>(killCounts);
  }

  public static Map<String, Integer> getUuidKillCounts() {
    return new HashMap<>(uuidKillCounts);
  }

  public static Map<String, Integer> getAdvancementCompletions() {
    return new HashMap<>(advancementCompletions);
  }

  public static Map<String, Integer> getItemAcquiredCounts() {
    return new HashMap<>(itemAcquiredCounts);
  }

  public static Map<String, Integer> getItemCraftedCounts() {
    return new HashMap<>(itemCraftedCounts);
  }

  public static long getTotalDamageDealt() {
    return totalDamageDealt;
  }

  public static long getTotalDamageTaken() {
    return totalDamageTaken;
  }

  public static int getHighestHitDamage() {
    return highestHitDamage;
  }

  public static int getAliveMinutes() {
    return aliveMinutes;
  }

  public static boolean isAuraDisabled() {
    return auraDisabled;
  }

  /**
   * Changes only local state, then rebuilds the local entry so its aura field follows the new
   * flag.
   */
  public static void setAuraDisabled(boolean disabled) {
    auraDisabled = disabled;
    refreshLocalEquippedTitle();
  }

  public static boolean isAuraDarkVariant() {
    return auraDarkVariant;
  }

  public static void setAuraDarkVariant(boolean darkVariant) {
    auraDarkVariant = darkVariant;
    refreshLocalEquippedTitle();
  }

  /**
   * Flips the flag and tells the server, but does not rebuild the local playerTitles entry here.
   */
  public static void toggleAura() {
    auraDisabled = !auraDisabled;
    TitleNetwork.sendToServer(new ToggleAuraPacket(auraDisabled));
  }

  public static void setAuraVariant(boolean darkVariant) {
    auraDarkVariant = darkVariant;
    TitleNetwork.sendToServer(new ToggleAuraVariantPacket(darkVariant));
  }

  public static void updatePlayerData(
    int equippedId,
    int vanityId,
    Set<Integer> unlocked,
    Map<String, Integer> kills,
    Map<String, Integer> uuidKills,
    Map<String, Integer> advancements,
    Map<String, Integer> acquired,
    Map<String, Integer> crafted,
    long dealtDamage,
    long takenDamage,
    int hitDamage,
    int aliveMins,
    boolean auraOff,
    boolean auraDark
  ) {
    equippedTitleId = equippedId;
    vanityTitleId = vanityId;
    auraDisabled = auraOff;
    auraDarkVariant = auraDark;
    // The clear and refill happen under one lock, so a reader copying the set never sees it
    // half-filled.
    synchronized (unlockedTitles) {
      unlockedTitles.clear();
      unlockedTitles.addAll(unlocked);
    }
    killCounts.clear();
    killCounts.putAll(kills);
    uuidKillCounts.clear();
    uuidKillCounts.putAll(uuidKills);
    advancementCompletions.clear();
    advancementCompletions.putAll(advancements);
    itemAcquiredCounts.clear();
    itemAcquiredCounts.putAll(acquired);
    itemCraftedCounts.clear();
    itemCraftedCounts.putAll(crafted);
    totalDamageDealt = dealtDamage;
    totalDamageTaken = takenDamage;
    highestHitDamage = hitDamage;
    aliveMinutes = aliveMins;
    // Runs last so the rebuilt entry uses the new ids and aura flags.
    refreshLocalEquippedTitle();
  }

  public static List<TitleDefinition> getTitleRegistry() {
    synchronized (titleRegistry) {
      return new ArrayList<>(titleRegistry);
    }
  }

  public static TitleDefinition getTitle(int id) {
    synchronized (titleRegistry) {
      for (TitleDefinition t : titleRegistry) {
        if (t.getId() == id) return t;
      }
      return null;
    }
  }

  public static void updateTitleRegistry(List<TitleDefinition> titles) {
    synchronized (titleRegistry) {
      titleRegistry.clear();
      titleRegistry.addAll(titles);
    }
    // Rebuilds after the swap so a displayed id that only now appears in the registry resolves to
    // an entry.
    refreshLocalEquippedTitle();
  }

  public static void updatePlayerEquippedTitle(
    UUID playerId,
    int titleId,
    String titleName,
    int titleColor,
    String chromaType,
    String auraEffect,
    boolean auraDarkVariant
  ) {
    // A negative id removes the player's entry instead of storing a title.
    if (titleId < 0) {
      playerTitles.remove(playerId);
    } else {
      playerTitles.put(
        playerId,
        new EquippedTitleInfo(
          titleId,
          titleName,
          titleColor,
          ChromaType.fromString(chromaType),
          auraEffect,
          auraDarkVariant
        )
      );
    }
  }

  public static EquippedTitleInfo getPlayerEquippedTitle(UUID playerId) {
    return playerTitles.get(playerId);
  }

  public static EquippedTitleInfo getLocalEquippedTitleInfo() {
    int displayId = getDisplayedTitleId();
    if (displayId < 0) return null;
    TitleDefinition title = getTitle(displayId);
    if (title == null) return null;
    // Aura is empty when the title has none or the player turned auras off, so hasAura() on the
    // result is false in both cases.
    String aura = title.hasAura() && !auraDisabled ? title.getAuraEffect() : "";
    return new EquippedTitleInfo(
      displayId,
      title.getName(),
      title.getColor(),
      title.getChromaType(),
      aura,
      auraDarkVariant
    );
  }

  public static boolean playerHasTitle(UUID playerId) {
    return playerTitles.containsKey(playerId);
  }

  public static void clearAll() {
    // Unlike the update methods, this does not rebuild the local entry, so playerTitles stays
    // empty until the next update.
    equippedTitleId = -1;
    vanityTitleId = -1;
    unlockedTitles.clear();
    killCounts.clear();
    uuidKillCounts.clear();
    advancementCompletions.clear();
    itemAcquiredCounts.clear();
    itemCraftedCounts.clear();
    totalDamageDealt = 0;
    totalDamageTaken = 0;
    highestHitDamage = 0;
    aliveMinutes = 0;
    auraDisabled = false;
    auraDarkVariant = false;
    titleRegistry.clear();
    playerTitles.clear();
  }

  /**
   * Data from server packets is still stored before the local player exists. This early return
   * only skips the entry, which the next update call then fills in.
   */
  private static void refreshLocalEquippedTitle() {
    Minecraft mc = Minecraft.getInstance();
    if (mc == null || mc.player == null) {
      return;
    }
    EquippedTitleInfo info = getLocalEquippedTitleInfo();
    if (info == null) {
      playerTitles.remove(mc.player.getUUID());
    } else {
      playerTitles.put(mc.player.getUUID(), info);
    }
  }

  public static class EquippedTitleInfo {
    public final int titleId;
    public final String titleName;
    public final int titleColor;
    public final ChromaType chromaType;
    public final String auraEffect;
    public final boolean auraDarkVariant;

    public EquippedTitleInfo(
      int titleId,
      String titleName,
      int titleColor,
      ChromaType chromaType,
      String auraEffect,
      boolean auraDarkVariant
    ) {
      this.titleId = titleId;
      this.titleName = titleName;
      this.titleColor = titleColor;
      this.chromaType = chromaType;
      // A null aura is stored as an empty string, so hasAura() only needs to check for emptiness
      // on entries built here.
      this.auraEffect = auraEffect != null ? auraEffect : "";
      this.auraDarkVariant = auraDarkVariant;
    }

    public boolean hasAura() {
      return auraEffect != null && !auraEffect.isEmpty();
    }
  }
}
