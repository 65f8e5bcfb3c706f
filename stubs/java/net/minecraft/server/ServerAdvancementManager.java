// Stand-in for Minecraft's ServerAdvancementManager: the advancements the server knows, by id.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    /**
     * Only this fixed list exists in this stub, while the game loads every advancement from data
     * packs, so get gives null for any other id.
     */
    private static final String[] VANILLA = {"story/root", "story/mine_stone", "story/upgrade_tools",
            "story/smelt_iron", "story/obtain_armor", "story/mine_diamond", "story/enter_the_nether",
            "story/enter_the_end", "end/root", "end/kill_dragon", "end/elytra", "nether/root",
            "nether/find_fortress", "nether/summon_wither", "adventure/root", "adventure/kill_a_mob",
            "adventure/totem_of_undying", "husbandry/root", "husbandry/plant_seed"};

    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        for (String path : VANILLA) {
            Identifier id = Identifier.withDefaultNamespace(path);
            advancements.put(id, new AdvancementHolder(id));
        }
    }

    /** The advancement with that id, or null. */
    public AdvancementHolder get(Identifier id) { return advancements.get(id); }
}
