/*
 * Takes over the camera during the rift cutscene: after setup has done its usual work, the
 * position and rotation are overwritten with the shot computed for this partial tick. Injecting at
 * TAIL matters, since anything setup assigns afterwards would otherwise replace the shot.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.rift.RiftCutsceneClient;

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
 * Cámara de la cutscene del rift: tras el setup normal del Camera del jugador
 * local, se sobreescriben posición y mirada con el tiro calculado para este frame.
 */
@Mixin(Camera.class)
public abstract class RiftCameraMixin {

    @Shadow
    protected abstract void m_90581_(Vec3 pos);

    @Shadow
    protected abstract void m_90572_(float yRot, float xRot);

    @Inject(method = "setup", at = @At("TAIL"))
    private void zenkaiextra$riftCutscene(BlockGetter level, Entity entity, boolean detached,
                                          boolean thirdPersonReverse, float partialTick,
                                          CallbackInfo ci) {
        // Only the local player's view is taken over; any other viewpoint entity keeps its normal
        // camera.
        if (!(entity instanceof LocalPlayer)) return;
        RiftCutsceneClient.Shot shot = RiftCutsceneClient.computeShot(partialTick);
        // A null shot means there is no cutscene frame to show, so the camera stays as setup left
        // it.
        if (shot == null) return;
        m_90581_(shot.pos());
        m_90572_(shot.yaw(), shot.pitch());
    }
}
