package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.bosses.BossCinematicClient;

import net.minecraft.client.Camera;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Boss intro cinematic camera. When a boss intro is playing, the camera position and rotation
 * are taken from the shot computed by {@link BossCinematicClient}.
 */
@Mixin(Camera.class)
public abstract class BossCameraMixin {

    /**
     * Only position and rotation are overridden. Nothing else set during setup is changed.
     */
    @Shadow
    protected abstract void m_90581_(Vec3 pos);            // setPosition
    @Shadow
    protected abstract void m_90572_(float yaw, float pitch); // setRotation

    /**
     * Runs at the very end of {@code Camera.setup}, so the shot overrides the position and
     * rotation computed before it.
     */
    @Inject(method = "setup", at = @At("TAIL"))
    private void zenkaiextra$bossCinematic(BlockGetter level, Entity entity, boolean detached,
                                           boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {
        if (!(entity instanceof LocalPlayer)) return; // only drive the player's own camera
        // partialTick is passed through so the shot is computed for this frame's render tick.
        BossCinematicClient.Shot shot = BossCinematicClient.computeShot(partialTick);
        if (shot == null) return; // no intro playing -> leave vanilla camera alone
        m_90581_(shot.pos());
        m_90572_(shot.yaw(), shot.pitch());
    }
}
