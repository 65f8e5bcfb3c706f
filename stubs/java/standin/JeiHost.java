// Stand-in for JEI's runtime: finds @JeiPlugin classes on the classpath, lets them register GUI handlers, and reports a screen's extra areas.
package standin;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.Rect2i;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Finds classes marked with the plugin annotation by searching classpath class files for its
 * descriptor bytes. It then creates each plugin so it can register container-screen handlers, and
 * merges those handlers' extra areas for a given screen.
 */
public final class JeiHost implements IGuiHandlerRegistration {
    private static final Logger LOGGER = LogManager.getLogger("JEI");
    /** How the annotation appears in a class file that carries it. */
    private static final byte[] MARKER = ("L" + JeiPlugin.class.getName().replace('.', '/') + ";")
            .getBytes(StandardCharsets.UTF_8);

    private record Handler<T extends AbstractContainerScreen<?>>(Class<? extends T> screenClass,
                                                                 IGuiContainerHandler<T> handler) {
        @SuppressWarnings("unchecked")
        List<Rect2i> areas(Screen screen) {
            return screenClass.isInstance(screen) ? handler.getGuiExtraAreas((T) screen) : List.of();
        }
    }

    private final List<Handler<?>> handlers = new ArrayList<>();

    private JeiHost() {
    }

    /** Scans the classpath directories for @JeiPlugin classes and runs each plugin's registerGuiHandlers. */
    public static JeiHost load() {
        JeiHost host = new JeiHost();
        ClassLoader loader = JeiHost.class.getClassLoader();
        for (String name : findAnnotated(loader)) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (!type.isAnnotationPresent(JeiPlugin.class) || !IModPlugin.class.isAssignableFrom(type)) continue;
                IModPlugin plugin = (IModPlugin) type.getDeclaredConstructor().newInstance();
                // Only the GUI-handler hook runs here, while JEI itself also calls the plugin's
                // other registration hooks, such as categories and recipes.
                plugin.registerGuiHandlers(host);
                LOGGER.info("Loaded JEI plugin {} ({})", plugin.getPluginUid(), name);
            } catch (ReflectiveOperationException | LinkageError e) {
                LOGGER.error("Could not load JEI plugin {}", name, e);
            }
        }
        return host;
    }

    @Override
    public <T extends AbstractContainerScreen<?>> void addGuiContainerHandler(Class<? extends T> guiClass,
                                                                               IGuiContainerHandler<T> guiHandler) {
        handlers.add(new Handler<>(guiClass, guiHandler));
    }

    /** The areas every handler for this screen's class asks JEI to keep clear. */
    public List<Rect2i> extraAreas(Screen screen) {
        List<Rect2i> areas = new ArrayList<>();
        for (Handler<?> handler : handlers) areas.addAll(handler.areas(screen));
        return areas;
    }

    /**
     * Only directories on the classpath are searched, so plugins inside jars are missed; JEI
     * itself gets annotated classes from the mod loader's scan data instead.
     */
    private static Set<String> findAnnotated(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty() && Files.isDirectory(Path.of(entry))) roots.add(Path.of(entry).toAbsolutePath());
        try {
            Enumeration<URL> urls = loader.getResources("");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) roots.add(Path.of(url.toURI()).toAbsolutePath());
            }
        } catch (IOException | URISyntaxException e) {
            LOGGER.warn("Could not list classpath roots", e);
        }
        Set<String> found = new LinkedHashSet<>();
        for (Path root : roots) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).filter(JeiHost::carriesMarker).forEach(p -> {
                    String relative = root.relativize(p).toString();
                    found.add(relative.substring(0, relative.length() - 6).replace(File.separatorChar, '.'));
                });
            } catch (IOException e) {
                LOGGER.warn("Could not scan {}", root, e);
            }
        }
        return found;
    }

    private static boolean carriesMarker(Path classFile) {
        try {
            byte[] bytes = Files.readAllBytes(classFile);
            outer:
            for (int i = 0; i <= bytes.length - MARKER.length; i++) {
                for (int j = 0; j < MARKER.length; j++)
                    if (bytes[i + j] != MARKER[j]) continue outer;
                return true;
            }
        } catch (IOException e) {
            LOGGER.warn("Could not read {}", classFile, e);
        }
        return false;
    }
}
