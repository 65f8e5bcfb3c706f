// Stand-in for FML's ModContainer: the configs the loaded mod registered.
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    /** A config the mod asked for; the loader reads it after the constructor returns. */
    public record ConfigRequest(ModConfig.Type type, ModConfigSpec spec, String fileName) {}

    private final List<ConfigRequest> configs = new ArrayList<>();

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ConfigRequest(type, spec, fileName));
    }

    public List<ConfigRequest> getConfigRequests() { return configs; }
}
