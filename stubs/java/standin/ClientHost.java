// Stand-in for the game client's main loop: the client half of the launcher (players seen, chat received, ticks, input lines and frames).
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.state.CameraRenderState;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityAttachment;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.CustomizeGuiOverlayEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Quaternionf;

public final class ClientHost {
    /** Players further from the camera are not drawn; name tags show within 64 blocks (32 when sneaking). */
    private static final double ENTITY_RANGE = 128.0;
    /**
     * Every player is lit at full brightness, where the game reads the light of the level around
     * it.
     */
    private static final int FULL_BRIGHT = 0xF000F0;
    /** The HUD layers drawn, in the game's order. */
    private static final List<Identifier> HUD_LAYERS = List.of(VanillaGuiLayers.CHAT, VanillaGuiLayers.TAB_LIST);

    private final Minecraft mc;
    private final GameProfile localProfile;
    private final JeiHost jei;
    /** The mouse in GUI coordinates; it moves to the window's centre when a screen opens over the game. */
    private int mouseX = -1;
    private int mouseY = -1;

    private ClientHost(Minecraft mc, GameProfile localProfile, JeiHost jei) {
        this.mc = mc;
        this.localProfile = localProfile;
        this.jei = jei;
    }

    /** Creates the client (Minecraft.getInstance() returns it from now on) in an empty level, and loads JEI plugins. */
    public static ClientHost start(GameProfile localProfile) {
        Minecraft mc = new Minecraft(localProfile);
        mc.level = new ClientLevel();
        mc.setConnection(new ClientPacketListener());
        return new ClientHost(mc, localProfile, JeiHost.load());
    }

    // ---- what the server tells the client ----

    /**
     * A tab-list entry and a player entity; the local profile's entity becomes mc.player. The local player
     * joining a client that disconnected is a new login, with a new level and connection.
     */
    public void playerJoined(GameProfile profile, double x, double y, double z, int latency) {
        boolean local = profile.id().equals(localProfile.id());
        if (mc.level == null && local) {
            mc.level = new ClientLevel();
            mc.setConnection(new ClientPacketListener());
        }
        if (mc.level == null) return;
        playerLeft(profile.id());
        mc.getConnection().addPlayer(new PlayerInfo(profile, latency));
        AbstractClientPlayer player = local ? new LocalPlayer(mc.level, profile) : new RemotePlayer(mc.level, profile);
        player.snapTo(x, y, z);
        mc.level.addPlayer(player);
        if (player instanceof LocalPlayer localPlayer) mc.player = localPlayer;
    }

    public void playerLeft(UUID id) {
        if (mc.level == null) return;
        mc.getConnection().removePlayer(id);
        AbstractClientPlayer player = find(id);
        if (player == null) return;
        mc.level.removePlayer(player);
        if (player == mc.player) mc.player = null;
    }

    /** The name the server gives the player in the tab list (null: the profile name). */
    public void playerTabListName(UUID id, Component name) {
        PlayerInfo info = mc.getConnection() == null ? null : mc.getConnection().getPlayerInfo(id);
        if (info != null) info.setTabListDisplayName(name);
    }

    /** A system line from the server: listeners may cancel it; otherwise it joins the chat and is printed. */
    public void receiveSystemChat(Component message) {
        ClientChatReceivedEvent event = NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message));
        if (event.isCanceled()) return;
        mc.gui.getChat().addMessage(event.getMessage());
        System.out.println("[CHAT " + localProfile.name() + "] " + ChatFormatting.stripFormatting(event.getMessage().getString()));
    }

    /** One client tick: the HUD counter and level time advance unless paused; then ClientTickEvent.Post and a frame. */
    public void tick() {
        boolean paused = mc.isPaused();
        mc.gui.tick(paused);
        if (!paused && mc.level != null) mc.level.tickTime();
        // Only Post is fired; NeoForge also fires ClientTickEvent.Pre before the tick.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        unseenFrame();
    }

    /** Leaving the server: LoggingOut, then the screen, level, player and connection are gone. */
    public void disconnect() {
        if (mc.level == null) return;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.setScreen(null);
        mc.player = null;
        mc.level = null;
        mc.setConnection(null);
    }

    // ---- input lines ----

    /** The client's input lines; false for a line that is not one of them. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "screen" -> screen(words.length == 2 ? words[1] : "");
            case "click" -> {
                try {
                    click(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                } catch (RuntimeException e) {
                    System.out.println("[CLIENT] usage: click <x> <y>");
                }
            }
            case "hold", "release" -> {
                if (words.length == 2 && words[1].equals("tab")) mc.options.keyPlayerList.setDown(words[0].equals("hold"));
                else System.out.println("[CLIENT] usage: hold tab | release tab");
            }
            case "camera" -> {
                if (words.length == 2 && words[1].equals("first")) mc.options.setCameraType(CameraType.FIRST_PERSON);
                else if (words.length == 2 && words[1].equals("third")) mc.options.setCameraType(CameraType.THIRD_PERSON_BACK);
                else System.out.println("[CLIENT] usage: camera first|third");
            }
            case "frame" -> {
                if (words.length == 2) frame(Path.of(words[1]));
                else System.out.println("[CLIENT] usage: frame <file.png>");
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    private void screen(String which) {
        if (!which.equals("close") && mc.player == null) {
            System.out.println("[CLIENT] not in a world");
            return;
        }
        Screen before = mc.screen;
        switch (which) {
            case "inventory" -> mc.setScreen(new InventoryScreen(mc.player));
            case "creative" -> {
                CreativeModeInventoryScreen creative = new CreativeModeInventoryScreen(mc.player);
                creative.selectTab(CreativeModeInventoryScreen.INVENTORY_TAB);
                mc.setScreen(creative);
            }
            case "chat" -> mc.setScreen(new ChatScreen(""));
            case "close" -> {
                if (mc.screen != null) mc.screen.onClose(); // as Escape does
            }
            default -> {
                System.out.println("[CLIENT] usage: screen inventory|creative|chat|close");
                return;
            }
        }
        reportScreen(before);
    }

    /** A left click at GUI coordinates on the open screen, which hands it to its children. */
    private void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        unseenFrame(); // the screen as drawn with the mouse moved there
        Screen screen = mc.screen;
        if (screen == null) {
            System.out.println("[CLICK] " + x + "," + y + " -> no screen");
            return;
        }
        String target = "screen " + name(screen);
        for (GuiEventListener child : screen.children()) {
            if (child.isMouseOver(x, y)) {
                target = child instanceof AbstractWidget widget
                        ? name(widget) + " \"" + widget.getMessage().getString() + "\"" : name(child);
                break;
            }
        }
        System.out.println("[CLICK] " + x + "," + y + " -> " + target);
        if (!screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(0)), false)) System.out.println("[CLICK] ignored");
        reportScreen(screen);
    }

    private void reportScreen(Screen before) {
        if (mc.screen == before) return;
        if (before == null) {
            mouseX = mc.getWindow().getGuiScaledWidth() / 2;
            mouseY = mc.getWindow().getGuiScaledHeight() / 2;
        }
        System.out.println("[SCREEN] " + (mc.screen == null ? "none" : name(mc.screen)));
    }

    private static String name(Object o) {
        String simple = o.getClass().getSimpleName();
        return simple.isEmpty() ? o.getClass().getName() : simple;
    }

    // ---- frames ----

    /** Draws the world, the HUD and the open screen into a GUI-sized image, writes it and prints what was drawn. */
    private void frame(Path file) {
        RenderType.drainDrawLog(); // only this frame's draws are reported
        SubmitNodeCollector collector = new SubmitNodeCollector();
        GuiGraphics g = render(collector);
        try {
            g.writePng(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[FRAME] " + file);
        List<String> lines = new ArrayList<>(g.drawLog());
        lines.addAll(collector.submitted());
        lines.addAll(RenderType.drainDrawLog());
        for (String drawn : lines) System.out.println("  " + drawn);
        if (mc.screen instanceof AbstractContainerScreen<?>)
            for (Rect2i area : jei.extraAreas(mc.screen))
                System.out.println("[JEI] extra area " + area.getX() + "," + area.getY() + " "
                        + area.getWidth() + "x" + area.getHeight());
    }

    /** The game draws frames all the time; this is one of those between the host's lines, drawn but not shown. */
    private void unseenFrame() {
        render(new SubmitNodeCollector());
        RenderType.drainDrawLog();
    }

    /** One frame: the world and HUD while in a world, then the open screen between ScreenEvent.Render.Pre and Post. */
    private GuiGraphics render(SubmitNodeCollector collector) {
        GuiGraphics g = new GuiGraphics(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
        float partialTick = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        if (mc.level != null && mc.player != null) {
            renderWorld(g, collector, partialTick);
            renderHud(g);
        } else {
            g.fill(0, 0, g.guiWidth(), g.guiHeight(), 0xFF000000);
        }
        Screen screen = mc.screen;
        if (screen != null) {
            if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, mouseX, mouseY)).isCanceled())
                screen.render(g, mouseX, mouseY, partialTick);
            NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, mouseX, mouseY));
        }
        return g;
    }

    /**
     * Sky and ground, then each player in range: the name tag of other players (CanRender, then DoRender and,
     * unless cancelled, the vanilla tag), RenderPlayerEvent.Post (the local player only in third person); then the
     * AfterTranslucentBlocks stage.
     */
    private void renderWorld(GuiGraphics g, SubmitNodeCollector collector, float partialTick) {
        boolean thirdPerson = !mc.options.getCameraType().isFirstPerson();
        Camera camera = mc.gameRenderer.getMainCamera();
        camera.setup(mc.player, thirdPerson, partialTick);
        Vec3 cam = camera.position();
        CameraRenderState cameraState = new CameraRenderState();
        cameraState.orientation = new Quaternionf(camera.rotation());
        // The world is two flat fills; unlike the game, no blocks or non-player entities are
        // drawn.
        g.fill(0, 0, g.guiWidth(), g.guiHeight() / 2, 0xFF78A7FF);
        g.fill(0, g.guiHeight() / 2, g.guiWidth(), g.guiHeight(), 0xFF5D8C3A);

        for (AbstractClientPlayer player : new ArrayList<>(mc.level.players())) {
            boolean local = player == mc.player;
            if (local && !thirdPerson) continue;
            double distanceSq = player.position().distanceToSqr(cam);
            if (distanceSq > ENTITY_RANGE * ENTITY_RANGE) continue;
            AvatarRenderState state = new AvatarRenderState();
            state.id = player.getId();
            state.isDiscrete = player.isDiscrete();
            state.lightCoords = FULL_BRIGHT;
            PoseStack poseStack = new PoseStack();
            poseStack.translate(lerp(partialTick, player.xo, player.getX()) - cam.x,
                    lerp(partialTick, player.yo, player.getY()) - cam.y, lerp(partialTick, player.zo, player.getZ()) - cam.z);
            if (!local) {
                Component nameTag = NeoForge.EVENT_BUS.post(new RenderNameTagEvent.CanRender(player, player.getName())).getContent();
                double tagRange = player.isDiscrete() ? 32.0 : 64.0;
                if (nameTag != null && distanceSq < tagRange * tagRange) {
                    RenderNameTagEvent.DoRender event = NeoForge.EVENT_BUS.post(
                            new RenderNameTagEvent.DoRender(state, poseStack, collector, cameraState, partialTick));
                    if (!event.isCanceled()) submitNameTag(player, nameTag, state, poseStack, collector, cameraState, partialTick);
                }
            }
            // NeoForge also fires a cancellable RenderPlayerEvent.Pre before drawing a player;
            // only Post is fired here, and no player model is drawn.
            NeoForge.EVENT_BUS.post(new RenderPlayerEvent.Post<>(state, poseStack, collector, partialTick));
        }
        // Only this stage is fired; the game fires a RenderLevelStageEvent for each of many stages
        // in a frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterTranslucentBlocks(new PoseStack()));
    }

    /** The vanilla tag: half a block over the name-tag point, facing the camera; see-through with a background, then solid unless sneaking. */
    private void submitNameTag(AbstractClientPlayer player, Component text, AvatarRenderState state, PoseStack poseStack,
                               SubmitNodeCollector collector, CameraRenderState cameraState, float partialTick) {
        Vec3 at = player.getAttachments().getNullable(EntityAttachment.NAME_TAG, 0, player.getViewYRot(partialTick));
        if (at == null) return;
        poseStack.pushPose();
        poseStack.translate(at.x, at.y + 0.5, at.z);
        poseStack.mulPose(cameraState.orientation);
        poseStack.scale(0.025f, -0.025f, 0.025f);
        float x = -mc.font.width(text) / 2.0f;
        int background = (int) (mc.options.getBackgroundOpacity(0.25f) * 255.0f) << 24;
        collector.submitText(poseStack, x, 0, text.getVisualOrderText(), false,
                state.isDiscrete ? Font.DisplayMode.NORMAL : Font.DisplayMode.SEE_THROUGH, state.lightCoords,
                0x20FFFFFF, background, 0);
        if (!state.isDiscrete)
            collector.submitText(poseStack, x, 0, text.getVisualOrderText(), false, Font.DisplayMode.NORMAL,
                    state.lightCoords, 0xFFFFFFFF, 0, 0);
        poseStack.popPose();
    }

    private static double lerp(float t, double from, double to) {
        return from + (to - from) * t;
    }

    /** Each layer between RenderGuiLayerEvent.Pre (cancelling skips the layer and its Post) and Post; then RenderGuiEvent.Post. */
    private void renderHud(GuiGraphics g) {
        for (Identifier layer : HUD_LAYERS) {
            if (NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(g, layer)).isCanceled()) continue;
            if (layer.equals(VanillaGuiLayers.CHAT)) renderChatLayer(g);
            else if (layer.equals(VanillaGuiLayers.TAB_LIST)) renderTabListLayer(g);
            NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Post(g, layer));
        }
        // NeoForge also fires RenderGuiEvent.Pre before the layers; only Post is fired here.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
    }

    /** The unfocused chat, from the origin listeners see in CustomizeGuiOverlayEvent.Chat; an open chat screen draws it instead. */
    private void renderChatLayer(GuiGraphics g) {
        ChatComponent chat = mc.gui.getChat();
        if (chat.isChatFocused()) return;
        CustomizeGuiOverlayEvent.Chat event = NeoForge.EVENT_BUS.post(new CustomizeGuiOverlayEvent.Chat(0, g.guiHeight() - 40));
        g.pose().pushMatrix();
        g.pose().translate(event.getPosX(), (float) ((event.getPosY() - g.guiHeight() + 40) / chat.getScale()));
        chat.render(g, mc.font, mc.gui.getGuiTicks(), false);
        g.pose().popMatrix();
    }

    /** While the player-list key is held: a plain list of the online players, head and name, sorted by name. */
    private void renderTabListLayer(GuiGraphics g) {
        // Vanilla's tab list also shows latency, a header and footer, and puts spectators last and
        // groups teams before sorting by name; this one sorts by name only.
        if (!mc.options.keyPlayerList.isDown() || mc.getConnection() == null) return;
        List<PlayerInfo> players = new ArrayList<>(mc.getConnection().getOnlinePlayers());
        players.sort(Comparator.comparing(info -> info.getProfile().name(), String.CASE_INSENSITIVE_ORDER));
        int nameWidth = 0;
        for (PlayerInfo info : players) nameWidth = Math.max(nameWidth, mc.font.width(tabName(info)));
        int rowWidth = 9 + nameWidth + 2;
        int x = g.guiWidth() / 2 - rowWidth / 2, y = 10;
        g.fill(x - 1, y - 1, x + rowWidth + 1, y + players.size() * 9, 0x80000000);
        for (int i = 0; i < players.size(); i++) {
            int rowY = y + i * 9;
            g.fill(x, rowY, x + rowWidth, rowY + 8, 0x20FFFFFF);
            PlayerFaceRenderer.draw(g, players.get(i).getSkin(), x, rowY, 8);
            g.drawString(mc.font, tabName(players.get(i)), x + 9, rowY, 0xFFFFFFFF);
        }
    }

    private static Component tabName(PlayerInfo info) {
        return info.getTabListDisplayName() != null ? info.getTabListDisplayName() : Component.literal(info.getProfile().name());
    }

    private AbstractClientPlayer find(UUID id) {
        if (mc.level == null) return null;
        for (AbstractClientPlayer player : mc.level.players())
            if (player.getUUID().equals(id)) return player;
        return null;
    }
}
