// Stand-in for FML's mod file (net.minecraftforge.fml.loading.moddiscovery.ModFile), placed here: resources come from the classpath.
package net.minecraftforge.forgespi.locating;

import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class ModFile implements IModFile {
    public ModFile() {
    }

    @Override
    public Path findResource(String... pathName) {
        String rel = String.join("/", pathName);
        while (rel.startsWith("/")) rel = rel.substring(1);
        // Looks on the classpath, unlike FML, which looks inside the mod's own jar; a miss
        // resolves under a fixed run/mods folder.
        URL url = Thread.currentThread().getContextClassLoader().getResource(rel);
        if (url == null) url = ModFile.class.getClassLoader().getResource(rel);
        if (url == null) return getFilePath().resolve(rel);
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.getFileSystem(uri);
                } catch (FileSystemNotFoundException e) {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                }
                return fs.provider().getPath(uri);
            }
            return Paths.get(uri);
        } catch (Exception e) {
            return getFilePath().resolve(rel);
        }
    }

    @Override
    public Path getFilePath() {
        return Paths.get("run", "mods").toAbsolutePath();
    }

    @Override
    public String getFileName() {
        return "zenkaiextra.jar";
    }
}
