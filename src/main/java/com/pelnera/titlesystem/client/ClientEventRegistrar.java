/*
 * Registers the client-side title handlers with NeoForge. The render-pipeline hook goes on the mod
 * event bus passed in, and every other handler goes on the global game bus, NeoForge.EVENT_BUS.
 * Each call to register adds every listener again, so it is meant to run once.
 */
package com.pelnera.titlesystem.client;

import com.pelnera.titlesystem.client.gui.ChatHeadRenderer;
import com.pelnera.titlesystem.client.gui.CustomTabOverlay;
import com.pelnera.titlesystem.client.gui.InventoryTitleButton;
import com.pelnera.titlesystem.client.gui.TitleUnlockToast;
import com.pelnera.titlesystem.client.render.AuraRenderer;
import com.pelnera.titlesystem.client.render.TitleNameplateRenderer;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

public class ClientEventRegistrar {
  public static void register(IEventBus modEventBus) {
    // Render-pipeline registration is the only listener attached to the mod bus given as the
    // argument; all the listeners below go on the game bus.
    modEventBus.addListener(AuraRenderer::registerRenderPipelines);
    NeoForge.EVENT_BUS.addListener(ClientEventHandler::onClientDisconnect);
    NeoForge.EVENT_BUS.addListener(ClientEventHandler::onClientChatReceived);
    // Title nameplate rendering.
    NeoForge.EVENT_BUS.addListener(TitleNameplateRenderer::onCanRenderNameTag);
    NeoForge.EVENT_BUS.addListener(TitleNameplateRenderer::onRenderNameTag);
    NeoForge.EVENT_BUS.addListener(TitleNameplateRenderer::onRenderPlayerPost);
    // Aura effects.
    NeoForge.EVENT_BUS.addListener(AuraRenderer::onClientTick);
    NeoForge.EVENT_BUS.addListener(AuraRenderer::onRenderLevel);
    // Unlock notifications.
    NeoForge.EVENT_BUS.addListener(TitleUnlockToast::onRenderOverlay);
    // Custom tablist overlay.
    NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, CustomTabOverlay::onRenderOverlayPre);
    NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, CustomTabOverlay::onRenderOverlayPost);
    // Chat head rendering.
    NeoForge.EVENT_BUS.addListener(ChatHeadRenderer::onRenderChatPost);
    NeoForge.EVENT_BUS.addListener(ChatHeadRenderer::onRenderChatPre);
    NeoForge.EVENT_BUS.addListener(ChatHeadRenderer::onCaptureChatOrigin);
    NeoForge.EVENT_BUS.addListener(ChatHeadRenderer::onRenderChatScreenPost);
    // Titles button in the inventory screen.
    NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, InventoryTitleButton::onInventoryInit);
    NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, InventoryTitleButton::onInventoryDraw);
    NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, InventoryTitleButton::onInventoryPre);
  }

}
