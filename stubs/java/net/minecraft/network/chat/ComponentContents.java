// Stand-in for Minecraft's component contents: literal text, or a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.Map;

public interface ComponentContents {
    /** The contents as text, before siblings are added. */
    String text();

    record Literal(String text) implements ComponentContents {}

    /** The few vanilla keys the host sends; an unknown key shows as itself. */
    record Translatable(String key, Object[] args) implements ComponentContents {
        private static final Map<String, String> LANG = Map.of(
                "multiplayer.player.joined", "%s joined the game",
                "multiplayer.player.left", "%s left the game",
                "chat.type.text", "<%s> %s");

        public String getKey() { return key; }

        @Override
        public String text() {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++)
                shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
            return String.format(LANG.getOrDefault(key, key), shown);
        }
    }
}
