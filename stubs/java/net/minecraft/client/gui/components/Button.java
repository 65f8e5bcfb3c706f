// Stand-in for Minecraft's Button: a widget that runs its OnPress when clicked; drawn as a framed box with its centred message.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    public static final CreateNarration DEFAULT_NARRATION = new CreateNarration() {};

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration createNarration) {
        super(x, y, width, height, message);
        // createNarration is dropped here; the game keeps it to narrate the button.
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        onPress();
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected final void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderContents(g, mouseX, mouseY, partialTick);
    }

    /** The vanilla look: a dark frame, a grey face (lighter when hovered or focused), the message centred. */
    protected void renderContents(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Plain fills stand in for the game's button sprites (normal, highlighted and disabled),
        // and the message is simply centred rather than scrolled when too wide.
        int x = getX(), y = getY();
        g.fill(x, y, x + width, y + height, 0xFF000000);
        int face = !active ? 0xFF3A3A3A : isHoveredOrFocused() ? 0xFF8A8AB0 : 0xFF6F6F6F;
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, face);
        g.drawCenteredString(Minecraft.getInstance().font, getMessage(), x + width / 2, y + (height - 8) / 2,
                active ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** How a button is narrated; narration is not spoken here. */
    public interface CreateNarration {
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }
    }
}
