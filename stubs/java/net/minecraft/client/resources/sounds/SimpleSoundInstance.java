// Stand-in for Minecraft's SimpleSoundInstance: a sound played as is; forUI gives an unpositioned interface sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Keeps only the sound id, volume and pitch; the game's instance also has a sound source,
 * attenuation and position.
 */
public class SimpleSoundInstance implements SoundInstance {
    private final Identifier location;
    private final float volume;
    private final float pitch;

    private SimpleSoundInstance(Identifier location, float volume, float pitch) {
        this.location = location;
        this.volume = volume;
        this.pitch = pitch;
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), volume, pitch);
    }

    @Override public Identifier getLocation() { return location; }
    @Override public float getVolume() { return volume; }
    @Override public float getPitch() { return pitch; }
}
