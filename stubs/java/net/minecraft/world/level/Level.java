// Stand-in for Minecraft's Level: a dimension holding players, with time and randomness.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public final RandomSource random = RandomSource.create();
    private long gameTime;

    public abstract List<? extends Player> players();

    /** The player with that entity id, or null. */
    public Entity getEntity(int id) {
        // Only players are searched here; in Minecraft any entity in the level with that id is
        // found.
        for (Player player : players())
            if (player.getId() == id) return player;
        return null;
    }

    public long getGameTime() { return gameTime; }
    public void tickTime() { gameTime++; }
}
