// Stand-in for NeoForge FML's IConfigSpec: the type ModConfig.getSpec() returns, and the loaded-config handle.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    /** The in-memory data a config file was loaded into. */
    interface ILoadedConfig {
        CommentedConfig config();
    }
}
