package com.brarato.yggdrasilremake.mixin.client.gecko;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import software.bernie.geckolib.core.keyframe.BoneAnimationQueue;
import software.bernie.geckolib.core.state.BoneSnapshot;

/**
 * Evita NPE no GeckoLib: quando o snapshot inicial passado a
 * {@code addNextRotation}/{@code addNextPosition}/{@code addNextScale} é
 * {@code null}, substitui-o pela cópia do snapshot inicial do osso.
 */
@Mixin(value = BoneAnimationQueue.class, remap = false)
public abstract class BoneAnimationQueueMixin {

    /**
     * require = 3 makes loading fail unless all three methods match. ordinal = 0 with argsOnly
     * selects the first BoneSnapshot parameter.
     */
    @ModifyVariable(method = {"addNextRotation", "addNextPosition", "addNextScale"}, at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 3, remap = false)
    private BoneSnapshot zenkai$nullSafeStartSnapshot(BoneSnapshot startSnapshot) {
        // A non-null snapshot passes through untouched. Only null is replaced, using the bone's
        // initial snapshot.
        return startSnapshot != null ? startSnapshot : BoneSnapshot.copy(((BoneAnimationQueue) (Object) this).bone().getInitialSnapshot());
    }
}
