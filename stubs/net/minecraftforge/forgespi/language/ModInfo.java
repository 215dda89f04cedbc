// Stand-in for FML's mod info (net.minecraftforge.fml.loading.moddiscovery.ModInfo), placed here: id, version, file.
package net.minecraftforge.forgespi.language;

import java.util.List;

import net.minecraftforge.forgespi.locating.IModFile;
import net.minecraftforge.forgespi.locating.ModFile;
import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;

public class ModInfo implements IModInfo, IModFileInfo {
    private final String modId;
    private final ArtifactVersion version;
    private final IModFile file = new ModFile();

    public ModInfo(String modId, String version) {
        this.modId = modId;
        this.version = new DefaultArtifactVersion(version);
    }

    @Override
    public String getModId() { return modId; }

    @Override
    public String getDisplayName() { return modId; }

    @Override
    public String getNamespace() { return modId; }

    @Override
    public ArtifactVersion getVersion() { return version; }

    /**
     * Each mod is its own one-mod file here; FML files can hold several mods.
     */
    @Override
    public IModFileInfo getOwningFile() { return this; }

    @Override
    public List<IModInfo> getMods() { return List.of(this); }

    @Override
    public IModFile getFile() { return file; }
}
