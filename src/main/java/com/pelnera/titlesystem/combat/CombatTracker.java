/*
 * Records, per player UUID, when that player was last marked as in combat, in one static
 * concurrent map shared by all callers. isInCombat and getRemainingCombatSeconds measure the time
 * since that mark against the configured lock seconds, read again on every call. clearCombat drops
 * a single player, and cleanup prunes stale entries.
 */
package com.pelnera.titlesystem.combat;

import com.pelnera.titlesystem.config.TitleConfig;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * プレイヤーの戦闘状態を追跡する。
 * 戦闘時刻をUUIDとともに記録し、有効期限を過ぎたら離脱として扱う。
 */
public class CombatTracker {

    private static final Map<UUID, Long> combatTimestamps = new ConcurrentHashMap<>();

    /**
     * プレイヤーを戦闘中としてマークする。
     */
    public static void markCombat(UUID playerId) {
        // Overwriting the earlier mark restarts the full lock window from now.
        combatTimestamps.put(playerId, System.currentTimeMillis());
    }

    /**
     * プレイヤーが戦闘中かどうかを返す。
     */
    public static boolean isInCombat(UUID playerId) {
        Long timestamp = combatTimestamps.get(playerId);
        if (timestamp == null) return false;

        long combatDurationMs = TitleConfig.SERVER.combatLockSeconds.get() * 1000L;
        return (System.currentTimeMillis() - timestamp) < combatDurationMs;
    }

    /**
     * 戦闘終了までの残り秒数を返す。戦闘中でなければ0。
     */
    public static int getRemainingCombatSeconds(UUID playerId) {
        Long timestamp = combatTimestamps.get(playerId);
        if (timestamp == null) return 0;

        long combatDurationMs = TitleConfig.SERVER.combatLockSeconds.get() * 1000L;
        long elapsed = System.currentTimeMillis() - timestamp;
        long remaining = combatDurationMs - elapsed;
        if (remaining <= 0) return 0;
        // With a 10 s lock and 8.2 s elapsed, 1800 ms remain, and rounding up reports 2 rather
        // than 1.
        return (int) Math.ceil(remaining / 1000.0);
    }

    /**
     * プレイヤーの戦闘状態をクリアする。
     */
    public static void clearCombat(UUID playerId) {
        combatTimestamps.remove(playerId);
    }

    /**
     * 古い戦闘エントリをクリーンアップする。
     */
    public static void cleanup() {
        long now = System.currentTimeMillis();
        // This age is fixed and does not depend on the configured lock length.
        long maxAge = 5 * 60 * 1000L; // 5分より古いエントリは削除
        combatTimestamps.entrySet().removeIf(entry -> (now - entry.getValue()) > maxAge);
    }
}
