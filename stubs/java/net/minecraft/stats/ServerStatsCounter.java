// Stand-in for Minecraft's ServerStatsCounter: a player's statistic values.
package net.minecraft.stats;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new ConcurrentHashMap<>();

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    /**
     * Unlike the game, which caps the sum at Integer.MAX_VALUE, this merge can overflow.
     */
    public void increment(Stat<?> stat, int amount) { values.merge(stat, amount, Integer::sum); }
}
