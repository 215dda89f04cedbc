// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animation.AnimatableManager (plain; rendering is a no-op).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.DataTicket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The controllers of one animatable instance, by name. */
public class AnimatableManager<T extends GeoAnimatable> {
    private final Map<String, AnimationController<T>> animationControllers;
    private final Map<DataTicket<?>, Object> extraData = new HashMap<>();
    private double lastUpdateTime;
    private boolean isFirstTick = true;
    private double firstTickTime = -1;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public AnimatableManager(GeoAnimatable animatable) {
        List<AnimationController<? extends GeoAnimatable>> controllers = new ArrayList<>();
        animatable.registerControllers(new ControllerRegistrar(controllers));
        this.animationControllers = new LinkedHashMap<>();
        for (AnimationController<? extends GeoAnimatable> controller : controllers) {
            this.animationControllers.put(controller.getName(), (AnimationController<T>) controller);
        }
    }

    public void addController(AnimationController controller) {
        getAnimationControllers().put(controller.getName(), controller);
    }

    public Map<String, AnimationController<T>> getAnimationControllers() {
        return this.animationControllers;
    }

    public double getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void updatedAt(double updateTime) {
        this.lastUpdateTime = updateTime;
    }

    public double getFirstTickTime() {
        return this.firstTickTime;
    }

    public void startedAt(double time) {
        this.firstTickTime = time;
    }

    public boolean isFirstTick() {
        return this.isFirstTick;
    }

    public void finishFirstTick() {
        this.isFirstTick = false;
    }

    @SuppressWarnings("unchecked")
    public <D> D getData(DataTicket<D> dataTicket) {
        return (D) this.extraData.get(dataTicket);
    }

    public <D> void setData(DataTicket<D> dataTicket, D data) {
        this.extraData.put(dataTicket, data);
    }

    /** Collects the controllers an animatable registers. */
    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?> controller) {
            controllers().add(controller);
            return this;
        }

        public ControllerRegistrar add(AnimationController<?>... controllers) {
            controllers().addAll(Arrays.asList(controllers));
            return this;
        }

        public ControllerRegistrar remove(String name) {
            controllers().removeIf(controller -> controller.getName().equals(name));
            return this;
        }
    }
}
