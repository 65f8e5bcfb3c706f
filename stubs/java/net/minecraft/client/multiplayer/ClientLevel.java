// Stand-in for Minecraft's ClientLevel: the client's copy of the world with the players it sees; sounds are printed when heard.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    @Override
    public List<AbstractClientPlayer> players() { return players; }

    public void addPlayer(AbstractClientPlayer player) { players.add(player); }

    public void removePlayer(AbstractClientPlayer player) { players.remove(player); }

    /** Heard when the camera is within the sound's range: 16 blocks, times the volume when louder than 1. */
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        Minecraft mc = Minecraft.getInstance();
        Vec3 listener = mc.gameRenderer.getMainCamera().position();
        double range = 16.0 * Math.max(1.0f, volume);
        // distanceDelay is ignored; the game delays sounds from over 10 blocks away.
        if (listener.distanceToSqr(new Vec3(x, y, z)) > range * range)
            return;
        mc.getSoundManager().print(sound.location(), pitch, volume, " at " + SoundManager.number(x) + ","
                + SoundManager.number(y) + "," + SoundManager.number(z));
    }
}
