// Stand-in for Minecraft's ChatScreen: the open chat with its input line; it draws the chat itself, focused.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ChatScreen extends Screen {
    private final String input;

    public ChatScreen(String initial) {
        super(Component.translatable("chat_screen.title"));
        this.input = initial;
    }

    /** The world stays visible behind the chat. */
    @Override
    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {}

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        minecraft.gui.getChat().render(guiGraphics, font, minecraft.gui.getGuiTicks(), true);
        guiGraphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        guiGraphics.drawString(font, input + "_", 4, height - 12, 0xFFE0E0E0);
        super.render(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
