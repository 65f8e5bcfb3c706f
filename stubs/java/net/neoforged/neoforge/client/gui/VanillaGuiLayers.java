// Stand-in for NeoForge's VanillaGuiLayers: the names of the vanilla HUD layers the mod hooks.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.Identifier;

public final class VanillaGuiLayers {
    /**
     * Only two of NeoForge's many layers.
     */
    public static final Identifier CHAT = Identifier.withDefaultNamespace("chat");
    public static final Identifier TAB_LIST = Identifier.withDefaultNamespace("tab_list");

    private VanillaGuiLayers() {}
}
