// Stand-in for Forge's net.minecraftforge.resource.PathPackResources (a pack over a folder; plain).
package net.minecraftforge.resource;

import java.nio.file.Path;

import net.minecraft.server.packs.AbstractPackResources;

public class PathPackResources extends AbstractPackResources {
    private final Path source;

    public PathPackResources(String packId, boolean isBuiltin, Path source) {
        super(packId, isBuiltin);
        this.source = source;
    }

    public Path getSource() {
        return source;
    }
}
