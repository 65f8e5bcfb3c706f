// Stand-in for Minecraft's PermissionSet: what a player or command source may do, here an operator level 0-4.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
}
