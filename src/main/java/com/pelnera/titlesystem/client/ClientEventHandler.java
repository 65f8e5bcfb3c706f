package com.pelnera.titlesystem.client;

import com.pelnera.titlesystem.client.gui.CustomTabOverlay;

import net.minecraft.network.chat.contents.TranslatableContents;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;

/**
 * Client connection and chat listeners.
 */
public class ClientEventHandler {

  /**
   * Drops everything synced from the server, so the next server starts from a clean state.
   */
  @SubscribeEvent
  public static void onClientDisconnect(ClientPlayerNetworkEvent.LoggingOut event) {
    ClientTitleData.clearAll();
    ClientServerSettings.reset();
    // The debug tab list is turned off too, so it does not carry over to the next server.
    CustomTabOverlay.setDebugTablist(false);
  }

  /**
   * While the server sends its own join and leave lines, the vanilla ones would show twice, so they
   * are hidden.
   */
  @SubscribeEvent
  public static void onClientChatReceived(ClientChatReceivedEvent event) {
    if (!ClientServerSettings.enableCustomJoinLeaveMessages()) return;
    // Only translatable messages are checked; a join line sent as literal text is never hidden
    // here.
    if (event.getMessage().getContents() instanceof TranslatableContents translatable) {
      String key = translatable.getKey();
      if ("multiplayer.player.joined".equals(key) || "multiplayer.player.left".equals(key)) {
        event.setCanceled(true);
      }
    }
  }
}
