// Stand-in for GeckoLib 4's software.bernie.geckolib.core.keyframe.BoneAnimationQueue (plain; rendering is a no-op).
package software.bernie.geckolib.core.keyframe;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;
import software.bernie.geckolib.core.state.BoneSnapshot;

import java.util.ArrayList;
import java.util.List;

/** Per-bone queue of animation points (the points are not interpolated here). */
public record BoneAnimationQueue(CoreGeoBone bone, List<AnimationPoint> rotationPoints,
                                 List<AnimationPoint> positionPoints, List<AnimationPoint> scalePoints) {
    public BoneAnimationQueue(CoreGeoBone bone) {
        this(bone, new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    }

    /**
     * Ignores every argument except the three points and appends those in x, y, z order; GeckoLib
     * instead builds fresh transition points from the snapshot values and the tick arguments.
     */
    public void addNextRotation(Keyframe<?> keyFrame, double lerpedTick, double transitionLength,
                                BoneSnapshot startSnapshot, BoneSnapshot initialSnapshot,
                                AnimationPoint nextXPoint, AnimationPoint nextYPoint, AnimationPoint nextZPoint) {
        rotationPoints.add(nextXPoint);
        rotationPoints.add(nextYPoint);
        rotationPoints.add(nextZPoint);
    }

    public void addNextPosition(Keyframe<?> keyFrame, double lerpedTick, double transitionLength,
                                BoneSnapshot startSnapshot, AnimationPoint nextXPoint,
                                AnimationPoint nextYPoint, AnimationPoint nextZPoint) {
        positionPoints.add(nextXPoint);
        positionPoints.add(nextYPoint);
        positionPoints.add(nextZPoint);
    }

    public void addNextScale(Keyframe<?> keyFrame, double lerpedTick, double transitionLength,
                             BoneSnapshot startSnapshot, AnimationPoint nextXPoint,
                             AnimationPoint nextYPoint, AnimationPoint nextZPoint) {
        scalePoints.add(nextXPoint);
        scalePoints.add(nextYPoint);
        scalePoints.add(nextZPoint);
    }
}
