// Stand-in for Minecraft's ServerLevel: a server dimension; sounds played in it are printed.
package net.minecraft.server.level;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Identifier dimension;

    public ServerLevel(MinecraftServer server, Identifier dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public Identifier dimension() { return dimension; }

    @Override
    public List<ServerPlayer> players() {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.level() == this).collect(Collectors.toList());
    }

    public MinecraftServer getServer() { return server; }

    /** Heard within 16 blocks per unit of volume (at least 16), as the game's range. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        double range = 16.0 * Math.max(1.0f, volume);
        String heardBy = players().stream().filter(p -> p != except && p.position().distanceToSqr(
                new net.minecraft.world.phys.Vec3(x, y, z)) <= range * range)
                .map(p -> p.getGameProfile().name()).collect(Collectors.joining(", "));
        // This prints the sound and the names of the players in range, where the game instead
        // sends a sound packet to each of those players.
        System.out.printf("[SOUND] %s %s at %.1f,%.1f,%.1f volume %.2f pitch %.2f heard by [%s]%n",
                sound, source.name().toLowerCase(), x, y, z, volume, pitch, heardBy);
    }
}
