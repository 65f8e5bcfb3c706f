// Stand-in for NeoForge's ServerLifecycleHooks: the running server, if any.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Set by the launcher when the server starts and cleared when it stops. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
