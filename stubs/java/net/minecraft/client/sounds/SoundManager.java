// Stand-in for Minecraft's SoundManager: plays a sound by printing it as the local player hears it.
package net.minecraft.client.sounds;

import java.math.BigDecimal;
import java.math.RoundingMode;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

public class SoundManager {
    private final String listener;

    public SoundManager(String listener) {
        this.listener = listener;
    }

    public void play(SoundInstance sound) {
        print(sound.getLocation(), sound.getPitch(), sound.getVolume(), "");
    }

    /** Prints "[SOUND name] id pitch p volume v" plus any suffix (a position). */
    public void print(Identifier sound, float pitch, float volume, String suffix) {
        System.out.println("[SOUND " + listener + "] " + sound + " pitch " + number(pitch) + " volume "
                + number(volume) + suffix);
    }

    /** Up to three decimals, trailing zeros dropped: 1.02, 0.25, 0.025, 1. */
    public static String number(double value) {
        return BigDecimal.valueOf(value).setScale(3, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
