// Stand-in for Minecraft's Level: a dimension holding players, with time, randomness and sounds.
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public abstract class Level {
    public final RandomSource random = RandomSource.create();
    private long gameTime;

    public abstract List<? extends Player> players();

    /** The player with that entity id, or null. */
    public Entity getEntity(int id) {
        for (Player player : players())
            if (player.getId() == id) return player;
        return null;
    }

    public long getGameTime() { return gameTime; }
    public void tickTime() { gameTime++; }

    /** The server of a server level; null on the client. */
    public MinecraftServer getServer() { return null; }

    /** Plays a sound at a position for everyone near it but the given player (null: everyone). */
    public abstract void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                                   float volume, float pitch);
}
