// Stand-in for Forge SPI's net.minecraftforge.forgespi.language.IModInfo (id, version, owning file).
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();

    String getDisplayName();

    String getNamespace();

    ArtifactVersion getVersion();

    IModFileInfo getOwningFile();
}
