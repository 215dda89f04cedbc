// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.FileLoader (plain; rendering is a no-op).
package software.bernie.geckolib.loading;

import com.google.gson.JsonObject;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import software.bernie.geckolib.loading.json.raw.Model;


/** Reads GeckoLib asset files. The stand-in has no resources: files read as empty. */
public final class FileLoader {
    private FileLoader() {
    }

    public static JsonObject loadFile(ResourceLocation location, ResourceManager manager) {
        return new JsonObject();
    }

    public static Model loadModelFile(ResourceLocation location, ResourceManager manager) {
        return new Model();
    }
}
