// Stand-in for FML's FMLPaths: the game directory (run/ under the working directory) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    /**
     * Fixed paths here; FML takes the game directory from the launch.
     */
    GAMEDIR(Paths.get("run")),
    CONFIGDIR(Paths.get("run", "config"));

    private final Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() { return path; }
}
