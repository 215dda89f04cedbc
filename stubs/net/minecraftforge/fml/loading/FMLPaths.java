// Stand-in for FML's net.minecraftforge.fml.loading.FMLPaths (folders under a run folder: ./run, or -Dzenkai.run.dir / -Dforge.gamedir).
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(""),
    MODSDIR("mods"),
    CONFIGDIR("config"),
    FMLCONFIG("config/fml.toml");

    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The run folder all paths hang from. */
    public static Path runDir() {
        String dir = System.getProperty("forge.gamedir", System.getProperty("zenkai.run.dir", "run"));
        return Paths.get(dir).toAbsolutePath().normalize();
    }

    public Path get() {
        Path p = relative.isEmpty() ? runDir() : runDir().resolve(relative);
        if (this != FMLCONFIG) {
            try {
                // Made on every call; FML creates its folders once at start-up.
                Files.createDirectories(p);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return p;
    }

    public Path relative() {
        return Paths.get(relative);
    }
}
