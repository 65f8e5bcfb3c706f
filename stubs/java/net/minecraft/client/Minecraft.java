// Stand-in for Minecraft's Minecraft: the client singleton (null until the host starts a client, so a dedicated server has none).
package net.minecraft.client;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui;
    public final GameRenderer gameRenderer = new GameRenderer();
    public Screen screen;
    private final Window window = new Window(854, 480, 2);
    private final SoundManager soundManager;
    /** Frames are drawn right at a tick, so entities show where the last tick left them. */
    private final DeltaTracker deltaTracker = new DeltaTracker(1.0f);
    private ClientPacketListener connection;

    /** Becomes the instance getInstance() returns. */
    public Minecraft(GameProfile user) {
        this.soundManager = new SoundManager(user.name());
        this.gui = new Gui(this);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /**
     * Replaces the open screen: the new one is sized to the GUI and initialised, then ScreenEvent.Init.Post
     * lets listeners add widgets to it. Null closes the screen.
     */
    public void setScreen(Screen newScreen) {
        // Unlike the game, the old screen gets no removed() call, and null never becomes the title
        // or death screen.
        screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(newScreen, newScreen::addEventWidget));
        }
    }

    public ClientPacketListener getConnection() { return connection; }

    public void setConnection(ClientPacketListener connection) { this.connection = connection; }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public DeltaTracker getDeltaTracker() { return deltaTracker; }

    /** The integrated server pauses while a pause screen is open. */
    public boolean isPaused() { return screen != null && screen.isPauseScreen(); }
}
