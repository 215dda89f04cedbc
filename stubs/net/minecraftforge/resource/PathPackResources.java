// Stand-in for Forge's net.minecraftforge.resource.PathPackResources (a pack over a folder; root files read from it).
package net.minecraftforge.resource;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.packs.AbstractPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

/**
 * Only root files are read in this stub; Forge's class also reads and lists the pack's assets and
 * data resources.
 */
public class PathPackResources extends AbstractPackResources {
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        super(packId, isBuiltin);
        this.source = source;
    }

    public Path getSource() {
        return source;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... paths) {
        Path file = source.resolve(String.join("/", paths));
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
