// Stand-in for GeckoLib 4's software.bernie.geckolib.model.GeoModel (plain; rendering is a no-op).
package software.bernie.geckolib.model;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animatable.model.CoreBakedGeoModel;
import software.bernie.geckolib.core.animatable.model.CoreGeoModel;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.molang.MolangParser;
import software.bernie.geckolib.loading.object.BakedAnimations;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A model: the model, texture and animation files of an animatable, the baked model and the bone
 * processor. {@link #handleAnimations} runs the controllers' state handlers and then
 * {@link #setCustomAnimations}; keyframes are not interpolated.
 */
public abstract class GeoModel<T extends GeoAnimatable> implements CoreGeoModel<T> {
    private final AnimationProcessor<T> processor = new AnimationProcessor<>(this);
    private BakedGeoModel currentModel = null;
    private double animTime;
    private double lastGameTickTime;
    private long lastRenderedInstance = -1;

    /**
     * Returns null here, while GeckoLib declares the model, texture and animation resource getters
     * abstract and each subclass must supply them.
     */
    public ResourceLocation getModelResource(T animatable) {
        return null;
    }

    public ResourceLocation getTextureResource(T animatable) {
        return null;
    }

    public ResourceLocation getAnimationResource(T animatable) {
        return null;
    }

    /**
     * Null here, whereas GeckoLib's default builds an entity cutout, no-cull render type for the
     * texture.
     */
    public RenderType getRenderType(T animatable, ResourceLocation texture) {
        return null;
    }

    /** The baked model from the cache (an empty model when the file isn't loaded). */
    public BakedGeoModel getBakedModel(ResourceLocation location) {
        // A location absent from the cache yields an empty, bone-less model in this stub, where
        // GeckoLib throws instead.
        BakedGeoModel cached = location == null ? null : GeckoLibCache.getBakedModels().get(location);
        final BakedGeoModel model = cached != null ? cached
                : this.currentModel != null && this.currentModel.properties() == null && this.currentModel.topLevelBones().isEmpty()
                ? this.currentModel : new BakedGeoModel(new ArrayList<>(), null);
        if (model != this.currentModel) {
            this.processor.setActiveModel(new CoreBakedGeoModel() {
                @Override
                public List<GeoBone> getBones() {
                    return model.topLevelBones();
                }
            });
            this.currentModel = model;
        }
        return this.currentModel;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.ofNullable((GeoBone) getAnimationProcessor().getBone(name));
    }

    /** The named clip from this animatable's animation file, or null. */
    public Animation getAnimation(T animatable, String name) {
        ResourceLocation location = getAnimationResource(animatable);
        // A missing animation file gives null here rather than the exception GeckoLib throws.
        BakedAnimations bakedAnimations = location == null ? null : GeckoLibCache.getBakedAnimations().get(location);
        return bakedAnimations == null ? null : bakedAnimations.getAnimation(name);
    }

    public AnimationProcessor<T> getAnimationProcessor() {
        return this.processor;
    }

    public void handleAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
        AnimatableManager<T> animatableManager = animatable.getAnimatableInstanceCache().getManagerForId(instanceId);
        double currentTick = animatable.getTick(animatable);
        if (animatableManager.getFirstTickTime() == -1) animatableManager.startedAt(currentTick);
        if (animatableManager.getLastUpdateTime() != currentTick) {
            this.animTime = currentTick - animatableManager.getFirstTickTime();
            animatableManager.updatedAt(currentTick);
            this.lastGameTickTime = currentTick;
        }
        animationState.animationTick = this.animTime;
        this.lastRenderedInstance = instanceId;
        // Runs each controller directly and never ticks the bone processor, so unlike GeckoLib no
        // keyframe value reaches a bone.
        for (AnimationController<T> controller : animatableManager.getAnimationControllers().values()) {
            controller.process(animationState);
        }
        applyMolangQueries(animatable, this.animTime);
        setCustomAnimations(animatable, instanceId, animationState);
        animatableManager.finishFirstTick();
    }

    public void applyMolangQueries(T animatable, double animTime) {
        MolangParser.INSTANCE.setValue("query.anim_time", () -> animTime / 20d);
    }

    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
