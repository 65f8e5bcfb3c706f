// Stand-in for Minecraft's DefaultPlayerSkin: the built-in skins, one picked from a player's UUID.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerSkin;

public final class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};
    /** Each name once slim and once wide. */
    private static final List<PlayerSkin> SKINS = new ArrayList<>();
    private static final PlayerSkin DEFAULT = skin("steve", false);

    static {
        for (String name : NAMES) {
            SKINS.add(skin(name, true));
            SKINS.add(skin(name, false));
        }
    }

    private DefaultPlayerSkin() {
    }

    private static PlayerSkin skin(String name, boolean slim) {
        // The slim or wide model shows only in the path here, while the game's skin also records
        // its model type.
        return new PlayerSkin(Identifier.withDefaultNamespace("entity/player/" + (slim ? "slim/" : "wide/") + name));
    }

    public static PlayerSkin get(UUID uuid) {
        return SKINS.get(Math.floorMod(uuid.hashCode(), SKINS.size()));
    }

    public static PlayerSkin getDefaultSkin() {
        return DEFAULT;
    }
}
