// Stand-in for GeckoLib 4's software.bernie.geckolib.cache.GeckoLibCache (plain; rendering is a no-op).
package software.bernie.geckolib.cache;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.object.BakedAnimations;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The loaded models and animations by file. The stand-in loads no files: both maps start empty (code may put into them). */
public final class GeckoLibCache {
    private static Map<ResourceLocation, BakedAnimations> ANIMATIONS = new ConcurrentHashMap<>();
    private static Map<ResourceLocation, BakedGeoModel> MODELS = new ConcurrentHashMap<>();

    private GeckoLibCache() {
    }

    public static Map<ResourceLocation, BakedAnimations> getBakedAnimations() {
        return ANIMATIONS;
    }

    public static Map<ResourceLocation, BakedGeoModel> getBakedModels() {
        return MODELS;
    }
}
