// Stand-in for GeckoLib 4's software.bernie.geckolib.core.animation.AnimationController (plain; rendering is a no-op).
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

import java.util.function.Function;

/**
 * A named animation controller. Keeps the requested animation, speed, transition length and state;
 * {@link #process} asks the state handler and keeps the answer. Keyframes are not interpolated.
 */
public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected RawAnimation triggeredAnimation = null;
    protected boolean isJustStarting = false;
    protected boolean needsAnimationReload = false;
    protected boolean shouldResetTick = false;
    protected RawAnimation currentRawAnimation;
    protected double transitionLength;
    protected double tickOffset;
    protected Function<T, Double> animationSpeedModifier = animatable -> 1d;
    protected State animationState = State.STOPPED;

    public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", 0, animationHandler);
    }

    public AnimationController(T animatable, String name, AnimationStateHandler<T> animationHandler) {
        this(animatable, name, 0, animationHandler);
    }

    public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this(animatable, "base_controller", transitionTickTime, animationHandler);
    }

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = animationHandler;
    }

    public String getName() {
        return this.name;
    }

    public RawAnimation getCurrentRawAnimation() {
        return this.currentRawAnimation;
    }

    public State getAnimationState() {
        return this.animationState;
    }

    public double getAnimationSpeed() {
        return this.animationSpeedModifier.apply(this.animatable);
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        return setAnimationSpeedHandler(animatable -> speed);
    }

    public AnimationController<T> setAnimationSpeedHandler(Function<T, Double> speedModFunction) {
        this.animationSpeedModifier = speedModFunction;
        return this;
    }

    public AnimationController<T> transitionLength(int ticks) {
        this.transitionLength = ticks;
        return this;
    }

    public void setTransitionLength(int ticks) {
        this.transitionLength = ticks;
    }

    /** Asks for the animation; a different one than now restarts the clock. */
    public void setAnimation(RawAnimation rawAnimation) {
        if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        // Takes any non-empty animation as current without resolving its clip names; GeckoLib
        // builds the clip queue from the last rendered model and stops the controller when it
        // can't.
        if (this.needsAnimationReload || !rawAnimation.equals(this.currentRawAnimation)) {
            this.currentRawAnimation = rawAnimation;
            this.shouldResetTick = true;
            this.animationState = State.TRANSITIONING;
            this.needsAnimationReload = false;
        }
    }

    public void forceAnimationReset() {
        this.needsAnimationReload = true;
    }

    public void stop() {
        this.animationState = State.STOPPED;
    }

    /** Runs the state handler once for this state; STOP stops the controller. */
    public void process(AnimationState<T> state) {
        state.withController(this);
        PlayState result = this.stateHandler == null ? PlayState.STOP : this.stateHandler.handle(state);
        if (result == PlayState.STOP && this.triggeredAnimation == null) {
            stop();
            return;
        }
        // Goes straight to RUNNING on a single call, whatever transitionLength is; in GeckoLib a
        // transition lasts that many ticks.
        if (this.animationState == State.TRANSITIONING || this.animationState == State.STOPPED) {
            this.animationState = State.RUNNING;
        }
    }

    /** The controller's own clock from the animatable's tick: speed times ticks since the last reset. */
    protected double adjustTick(double tick) {
        // The offset is reset here even while the controller is STOPPED, whereas GeckoLib keeps
        // the old offset for a stopped controller; both give 0 on the call that resets.
        if (this.shouldResetTick) {
            this.tickOffset = tick;
            this.shouldResetTick = false;
            this.isJustStarting = false;
        }
        return getAnimationSpeed() * Math.max(tick - this.tickOffset, 0);
    }

    @Override
    public String toString() {
        return "AnimationController[" + name + ", " + animationState + ", " + currentRawAnimation + "]";
    }

    /** Picks the animation each frame. */
    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    public enum State {
        RUNNING,
        TRANSITIONING,
        PAUSED,
        STOPPED
    }
}
