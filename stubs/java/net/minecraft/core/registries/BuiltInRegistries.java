// Stand-in for Minecraft's BuiltInRegistries: the entity types and items the host knows, by vanilla id.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();

    private static final String[] HOSTILE = {"zombie", "skeleton", "creeper", "spider", "enderman", "witch",
            "blaze", "ghast", "slime", "phantom", "drowned", "husk", "stray", "pillager", "wither_skeleton",
            "ender_dragon", "wither", "warden", "piglin_brute", "guardian", "elder_guardian", "evoker", "ravager"};
    private static final String[] PASSIVE = {"cow", "pig", "sheep", "chicken", "villager", "horse", "wolf",
            "cat", "rabbit", "iron_golem", "bee", "fox"};
    private static final String[] ITEMS = {"diamond", "iron_ingot", "gold_ingot", "emerald", "coal", "stick",
            "oak_planks", "oak_log", "cobblestone", "dirt", "bread", "apple", "golden_apple", "iron_sword",
            "diamond_sword", "netherite_ingot", "netherite_sword", "bow", "arrow", "torch", "crafting_table",
            "furnace", "chest", "iron_pickaxe", "diamond_pickaxe", "ender_pearl", "blaze_rod", "nether_star",
            "beacon", "totem_of_undying", "elytra", "dragon_egg", "wheat", "string", "rotten_flesh", "bone"};

    static {
        ENTITY_TYPE.register(Identifier.withDefaultNamespace("player"), EntityType.PLAYER);
        // Every hostile id shares one Monster type and size here, while the game gives each its
        // own class and size (a ghast is far larger).
        for (String id : HOSTILE)
            ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), EntityType.<Monster>of(Monster::new, 0.6f, 1.95f));
        for (String id : PASSIVE)
            ENTITY_TYPE.register(Identifier.withDefaultNamespace(id), EntityType.<Mob>of(Mob::new, 0.9f, 1.4f));
        // Items are bare, without the game's stack sizes or other properties.
        for (String id : ITEMS)
            ITEM.register(Identifier.withDefaultNamespace(id), new Item());
    }

    private BuiltInRegistries() {}
}
