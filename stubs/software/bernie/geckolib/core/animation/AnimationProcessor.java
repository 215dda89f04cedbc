// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animation.AnimationProcessor (plain; rendering is a no-op).
package software.bernie.geckolib.core.animation;

import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreBakedGeoModel;
import software.bernie.geckolib.core.animatable.model.CoreGeoModel;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

import java.util.Collection;
import java.util.Map;

/** Keeps a model's bones by name; animation itself is not computed here. */
public class AnimationProcessor<T extends GeoAnimatable> {
    private final Map<String, CoreGeoBone> bones = new Object2ObjectOpenHashMap<>();
    private final CoreGeoModel<T> model;

    public AnimationProcessor(CoreGeoModel<T> model) {
        this.model = model;
    }

    public void setActiveModel(CoreBakedGeoModel model) {
        this.bones.clear();
        if (model == null) return;
        for (CoreGeoBone bone : model.getBones()) registerGeoBone(bone);
    }

    public Collection<CoreGeoBone> getRegisteredBones() {
        return this.bones.values();
    }

    public CoreGeoBone getBone(String boneName) {
        return this.bones.get(boneName);
    }

    public void registerGeoBone(CoreGeoBone bone) {
        bone.saveInitialSnapshot();
        this.bones.put(bone.getName(), bone);
        for (CoreGeoBone child : bone.getChildBones()) registerGeoBone(child);
    }
}
