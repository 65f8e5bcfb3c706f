// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection, here only its measured latency.
package net.minecraft.server.network;

public class ServerGamePacketListenerImpl {
    private int latency;

    public int latency() { return latency; }
    public void setLatency(int latency) { this.latency = latency; }
}
