// Stand-in for Minecraft's GuiMessage: a chat message as received, and one wrapped line of it.
package net.minecraft.client;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * The game's record also carries the time, signature and tag.
 */
public record GuiMessage(Component content) {
    /** One visual line; endOfEntry marks the last wrapped line of its message. */
    public record Line(int addedTime, FormattedCharSequence content, boolean endOfEntry) {
    }
}
