// Stand-in for Minecraft's Gui: the in-game HUD state, its tick counter (private, read by reflection) and the chat.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private int tickCount;
    private final ChatComponent chat;

    public Gui(Minecraft minecraft) {
        this.chat = new ChatComponent(minecraft);
    }

    /** One client tick; the HUD's counter stands still while the game is paused. */
    public void tick(boolean paused) {
        if (!paused) tickCount++;
    }

    public int getGuiTicks() { return tickCount; }

    public ChatComponent getChat() { return chat; }
}
