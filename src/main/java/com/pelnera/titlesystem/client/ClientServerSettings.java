/*
 * Holds the server-sent settings on the client as static volatile fields, so a value written on
 * one thread is seen by readers on any other. update overwrites them all together and marks the
 * cache synced. reset drops the sync flag and cached pings and restores the tablist flag and sort
 * values to their defaults, but keeps the other fields as last received. The sort mode is a
 * client-side override that is seeded from the server default on the first sync.
 */
package com.pelnera.titlesystem.client;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Client-side cache of server-controlled settings.
 */
public final class ClientServerSettings {

  /**
   * Stays false until the first update and again after reset; enableCustomJoinLeaveMessages()
   * checks it.
   */
  private static volatile boolean synced = false;
  private static volatile boolean showTitleInNameplate = true;
  private static volatile int titlesPerPage = 8;
  private static volatile String lockedTitleHintLevel = "PARTIAL";
  private static volatile String defaultTitleSort = "ID";
  /**
   * Null until the first sync and again after reset; titleSortMode() then falls back to
   * defaultTitleSort.
   */
  private static volatile String titleSortMode;
  private static volatile boolean enableTablistRevamp = false;
  private static volatile String tablistHeaderTitle = "Minecraft Server";
  private static volatile String tablistHeaderSubtitle = "";
  private static volatile boolean tablistShowPlayerHeads = true;
  private static volatile boolean tablistShowRealTime = true;
  private static volatile boolean enableCustomJoinLeaveMessages = false;
  private static volatile String serverTimezone = "UTC";
  // Latest known ping per player.
  private static final ConcurrentMap<UUID, Integer> LIVE_PINGS = new ConcurrentHashMap<>();

  private ClientServerSettings() {}

  public static void update(boolean showTitle, int perPage, String lockedHint, String sortDefault,
      boolean tablistEnabled, String tabHeader, String tabSubtitle,
      boolean tabHeads, boolean tabShowTime, boolean customJoinLeave, String serverTz) {
    // Read before synced is set at the end, so only the first update after startup or reset seeds
    // titleSortMode. If the user switched to RARITY and the server later sends "id", the default
    // becomes ID but the mode stays RARITY.
    boolean firstSync = !synced;
    showTitleInNameplate = showTitle;
    titlesPerPage = perPage;
    lockedTitleHintLevel = lockedHint;
    // Any value other than "rarity" (ignoring case) maps to ID: "Rarity" gives RARITY, while null
    // or "NAME" gives ID.
    defaultTitleSort = normalizeTitleSort(sortDefault);
    if (firstSync || titleSortMode == null) titleSortMode = defaultTitleSort;
    enableTablistRevamp = tablistEnabled;
    tablistHeaderTitle = tabHeader;
    tablistHeaderSubtitle = tabSubtitle;
    tablistShowPlayerHeads = tabHeads;
    tablistShowRealTime = tabShowTime;
    enableCustomJoinLeaveMessages = customJoinLeave;
    serverTimezone = serverTz;
    synced = true;
  }

  public static void updatePing(UUID player, int ms) { LIVE_PINGS.put(player, ms); }

  /**
   * Returns fallback when no ping has been received for this player.
   */
  public static int getPing(UUID player, int fallback) {
    Integer ms = LIVE_PINGS.get(player);
    return ms != null ? ms : fallback;
  }

  /** Clears the synced state and cached pings. */
  public static void reset() {
    synced = false;
    enableTablistRevamp = false;
    defaultTitleSort = "ID";
    titleSortMode = null;
    LIVE_PINGS.clear();
  }

  public static boolean isSynced()                { return synced; }
  public static boolean showTitleInNameplate()    { return showTitleInNameplate; }
  public static int titlesPerPage()               { return titlesPerPage; }
  public static String lockedTitleHintLevel()     { return lockedTitleHintLevel; }
  public static String titleSortMode()            { return titleSortMode != null ? titleSortMode : defaultTitleSort; }
  public static void toggleTitleSortMode() {
    // Based on the effective mode, so with a null override and a RARITY default the result is ID.
    // The explicit value is stored and survives later updates.
    titleSortMode = "RARITY".equals(titleSortMode()) ? "ID" : "RARITY";
  }
  private static String normalizeTitleSort(String value) {
    return "RARITY".equalsIgnoreCase(value) ? "RARITY" : "ID";
  }
  public static boolean enableTablistRevamp()     { return enableTablistRevamp; }
  public static String tablistHeaderTitle()       { return tablistHeaderTitle; }
  public static String tablistHeaderSubtitle()    { return tablistHeaderSubtitle; }
  public static boolean tablistShowPlayerHeads()  { return tablistShowPlayerHeads; }
  public static boolean tablistShowRealTime()     { return tablistShowRealTime; }
  /** Only true once settings have been synced and the server enabled it. */
  public static boolean enableCustomJoinLeaveMessages() {
    return synced && enableCustomJoinLeaveMessages;
  }
  public static String serverTimezone()           { return serverTimezone; }
}
