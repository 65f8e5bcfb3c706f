// Stand-in for Minecraft's EntityAttachment: named points on an entity (only the name tag point is used).
package net.minecraft.world.entity;

public enum EntityAttachment {
    NAME_TAG
}
