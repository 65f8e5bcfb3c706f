// Stand-in for Minecraft's PermissionCheck: passes for permission sets at or above a required operator level.
package net.minecraft.server.permissions;

public record PermissionCheck(int requiredLevel) {
    public boolean check(PermissionSet permissions) {
        return permissions.level() >= requiredLevel;
    }
}
