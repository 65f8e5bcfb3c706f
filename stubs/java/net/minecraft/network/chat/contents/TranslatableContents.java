// Stand-in for Minecraft's TranslatableContents: a translation key with its arguments, in English.
package net.minecraft.network.chat.contents;

import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    /** The few vanilla keys the host sends; an unknown key shows as itself. */
    private static final Map<String, String> LANG = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game",
            "chat.type.text", "<%s> %s");

    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    @Override
    public String text() {
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        // Only LANG's keys translate here, unlike the game's full language files.
        return String.format(LANG.getOrDefault(key, key), shown);
    }
}
