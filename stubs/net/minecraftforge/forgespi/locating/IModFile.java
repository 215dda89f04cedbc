// Stand-in for Forge SPI's net.minecraftforge.forgespi.locating.IModFile (findResource resolves against the run's classpath).
package net.minecraftforge.forgespi.locating;

import java.nio.file.Path;

public interface IModFile {
    Path findResource(String... pathName);

    Path getFilePath();

    String getFileName();
}
