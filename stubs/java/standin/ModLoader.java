// Stand-in for the NeoForge loader: finds the @Mod class listed in META-INF/neoforge.mods.toml, constructs it with
// the mod bus and container, loads its configs and fires the loading events in the loader's order.
package standin;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    private ModLoader() {}

    /** Loads the mod for the given side; returns its mod bus. */
    public static IEventBus load(Dist dist) throws Exception {
        FMLEnvironment.setDist(dist);
        URL toml = ModLoader.class.getClassLoader().getResource(MODS_TOML);
        if (toml == null) throw new IllegalStateException("No " + MODS_TOML + " on the classpath");
        Set<String> modIds = listedModIds(toml);
        Path root = Paths.get(toml.toURI()).getParent().getParent();

        for (Class<?> modClass : findModClasses(root)) {
            String modId = modClass.getAnnotation(Mod.class).value();
            if (!modIds.contains(modId)) {
                throw new IllegalStateException("@Mod class " + modClass.getName() + " has id " + modId
                        + ", which " + MODS_TOML + " does not list");
            }
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer();
            // Only a public constructor taking exactly an IEventBus and a ModContainer, in that
            // order, is used here, while NeoForge also accepts mod constructors with other
            // parameter sets, such as one that takes a Dist.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);

            for (ModContainer.ConfigRequest request : container.getConfigRequests()) {
                // A dedicated server has no client settings.
                if (request.type() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
                ModConfig config = ModConfig.load(request.spec(), request.fileName(), FMLPaths.CONFIGDIR.get());
                modBus.post(new ModConfigEvent.Loading(config));
            }
            modBus.post(new RegisterEvent());
            Network.register(modBus);
            if (dist == Dist.CLIENT) modBus.post(new RegisterRenderPipelinesEvent());
            FMLCommonSetupEvent setup = modBus.post(new FMLCommonSetupEvent());
            setup.runQueuedWork();
            // Returns after the first @Mod class found, so only one mod is constructed and set up,
            // whereas NeoForge loads every mod it discovers.
            return modBus;
        }
        throw new IllegalStateException("No @Mod class found under " + root);
    }

    private static Set<String> listedModIds(URL toml) throws IOException {
        try (InputStream in = toml.openStream()) {
            CommentedConfig config = new TomlParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            List<CommentedConfig> mods = config.get("mods");
            return mods.stream().map(mod -> (String) mod.get("modId")).collect(Collectors.toSet());
        }
    }

    /** Top-level classes under the mod's root that carry @Mod; they are loaded without being initialised. */
    private static List<Class<?>> findModClasses(Path root) throws IOException, ClassNotFoundException {
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(root::relativize).map(Path::toString)
                    .filter(name -> name.endsWith(".class") && !name.contains("$"))
                    .map(name -> name.substring(0, name.length() - 6).replace('/', '.').replace('\\', '.'))
                    .collect(Collectors.toList());
        }
        List<Class<?>> modClasses = new java.util.ArrayList<>();
        for (String name : names) {
            Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.class)) modClasses.add(type);
        }
        return modClasses;
    }
}
