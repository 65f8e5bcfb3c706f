// Stand-in for FML's ModContainer: the loaded mod's id and the configs it registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** A config the mod asked for; the loader reads it after the constructor returns. */
    public record ConfigRequest(ModConfig.Type type, ModConfigSpec spec, String fileName) {}

    private final String modId;
    private final List<ConfigRequest> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ConfigRequest(type, spec, fileName));
    }

    public List<ConfigRequest> getConfigRequests() { return configs; }
}
