// Stand-in for GeckoLib 4's software.bernie.geckolib.loading.object.BakedModelFactory (plain; rendering is a no-op).
package software.bernie.geckolib.loading.object;

import software.bernie.geckolib.cache.object.BakedGeoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Builds baked models from geometry; the stand-in builds an empty model (no bones). */
public interface BakedModelFactory {
    BakedModelFactory DEFAULT_FACTORY = tree -> new BakedGeoModel(new ArrayList<>(), null);

    BakedGeoModel constructGeoModel(GeometryTree geometryTree);

    static BakedModelFactory getForNamespace(String namespace) {
        return Holder.FACTORIES.getOrDefault(namespace, DEFAULT_FACTORY);
    }

    static void register(String namespace, BakedModelFactory factory) {
        Holder.FACTORIES.put(namespace, factory);
    }

    final class Holder {
        static final Map<String, BakedModelFactory> FACTORIES = new HashMap<>();

        private Holder() {
        }
    }
}
