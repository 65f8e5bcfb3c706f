// Stand-in for Minecraft's MouseButtonInfo: which mouse button.
package net.minecraft.client.input;

/**
 * The game's record also holds modifier keys.
 */
public record MouseButtonInfo(int button) {
}
