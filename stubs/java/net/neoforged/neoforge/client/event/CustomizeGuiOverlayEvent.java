// Stand-in for NeoForge's CustomizeGuiOverlayEvent: fired while HUD parts draw; Chat carries the chat's origin.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class CustomizeGuiOverlayEvent extends Event {
    /** Fired just before the (unfocused) chat draws; the chat is drawn from (posX, posY). */
    public static class Chat extends CustomizeGuiOverlayEvent {
        private final int posX;
        private final int posY;

        public Chat(int posX, int posY) {
            this.posX = posX;
            this.posY = posY;
        }

        public int getPosX() { return posX; }

        public int getPosY() { return posY; }
    }
}
