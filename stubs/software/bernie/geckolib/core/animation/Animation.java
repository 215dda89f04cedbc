// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animation.Animation (plain; rendering is a no-op).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.keyframe.BoneAnimation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public record Animation(String name, double length, LoopType loopType, BoneAnimation[] boneAnimations, Keyframes keyFrames) {
    public static Animation generateWaitAnimation(double length) {
        return new Animation("internal.wait", length, LoopType.PLAY_ONCE, new BoneAnimation[0], new Keyframes());
    }

    /** What a clip does when it ends. */
    @FunctionalInterface
    public interface LoopType {
        Map<String, LoopType> LOOP_TYPES = new ConcurrentHashMap<>(4);

        LoopType DEFAULT = (animatable, controller, currentAnimation) -> currentAnimation.loopType().shouldPlayAgain(animatable, controller, currentAnimation);
        LoopType PLAY_ONCE = register("play_once", register("false", (animatable, controller, currentAnimation) -> false));
        /**
         * Returns false and leaves the controller's state alone in this stub; in GeckoLib this
         * type sets the controller to PAUSED and returns true, holding the last frame.
         */
        LoopType HOLD_ON_LAST_FRAME = register("hold_on_last_frame", (animatable, controller, currentAnimation) -> false);
        LoopType LOOP = register("loop", register("true", (animatable, controller, currentAnimation) -> true));

        boolean shouldPlayAgain(GeoAnimatable animatable, AnimationController<? extends GeoAnimatable> controller, Animation currentAnimation);

        static LoopType fromString(String name) {
            return LOOP_TYPES.getOrDefault(name, PLAY_ONCE);
        }

        static LoopType register(String name, LoopType loopType) {
            LOOP_TYPES.put(name, loopType);
            return loopType;
        }
    }

    /** Sound, particle and instruction keyframes (not modelled). */
    public record Keyframes() {
    }
}
