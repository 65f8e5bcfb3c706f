/*
 * Registers JEI container handlers for the survival and creative inventory screens, so JEI treats
 * the title button as an occupied area. Each handler calls InventoryTitleButton.getControlBounds
 * on the screen. It reports that rectangle, grown by two pixels on every side, or nothing when the
 * button is not shown.
 */
package com.pelnera.titlesystem.client.compat;

import com.pelnera.titlesystem.client.gui.InventoryTitleButton;

import java.util.Collections;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.resources.Identifier;

@JeiPlugin
public final class TitleJeiPlugin implements IModPlugin {
    @Override
    public Identifier getPluginUid() {
        // This identifier must be unique among JEI plugins, because JEI uses it to tell plugins
        // apart.
        return Identifier.fromNamespaceAndPath("solstitlesystem", "inventory_tab");
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        register(registration, InventoryScreen.class);
        register(registration, CreativeModeInventoryScreen.class);
    }

    private static <T extends AbstractContainerScreen<?>> void register(IGuiHandlerRegistration registration, Class<T> screenType) {
        registration.addGuiContainerHandler(screenType, new IGuiContainerHandler<>() {
            @Override
            public List<Rect2i> getGuiExtraAreas(T screen) {
                int[] b = InventoryTitleButton.getControlBounds(screen);
                // The bounds array is {x, y, width, height, shown}. For example, {10, 20, 26, 28,
                // 1} becomes Rect2i(8, 18, 30, 32), which keeps a two-pixel margin around the
                // button.
                return b[4] == 0 ? Collections.emptyList()
                        : Collections.singletonList(new Rect2i(b[0] - 2, b[1] - 2, b[2] + 4, b[3] + 4));
            }
        });
    }
}
