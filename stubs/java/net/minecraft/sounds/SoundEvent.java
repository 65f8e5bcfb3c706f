// Stand-in for Minecraft's SoundEvent: a sound by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }

    @Override public String toString() { return location.toString(); }
}
