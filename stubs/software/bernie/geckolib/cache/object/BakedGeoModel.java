// Stand-in for GeckoLib 4's software.bernie.geckolib.cache.object.BakedGeoModel (plain; rendering is a no-op).
package software.bernie.geckolib.cache.object;

import software.bernie.geckolib.loading.json.raw.ModelProperties;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones, ModelProperties properties) {
    /** Finds a bone by name anywhere in the tree. */
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : topLevelBones) {
            GeoBone found = searchForChildBone(bone, name);
            if (found != null) return Optional.of(found);
        }
        return Optional.empty();
    }

    public GeoBone searchForChildBone(GeoBone parent, String name) {
        if (parent.getName().equals(name)) return parent;
        for (GeoBone bone : parent.getChildBones()) {
            GeoBone found = searchForChildBone(bone, name);
            if (found != null) return found;
        }
        return null;
    }
}
