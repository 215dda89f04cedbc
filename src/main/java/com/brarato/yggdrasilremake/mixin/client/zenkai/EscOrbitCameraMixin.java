/*
 * After Camera.setup finishes, replaces the camera position and rotation with a shot from
 * EscMenuCamera when one exists for the frame. Vanilla setup always runs in full first, and the
 * orbit values then overwrite its result instead of blending with it.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuCamera;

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
 * Depois do setup da câmera do jogo, aplica a posição e a rotação
 * calculadas pela câmera de órbita do menu, quando houver uma.
 */
@Mixin(Camera.class)
public abstract class EscOrbitCameraMixin {

    @Shadow protected abstract void m_90581_(Vec3 position);

    @Shadow protected abstract void m_90572_(float yaw, float pitch);

    @Inject(method = "setup", at = @At("TAIL"))
    private void zenkaiextra$escOrbit(BlockGetter level, Entity entity,
                                      boolean detached,
                                      boolean thirdPersonReverse,
                                      float partialTick, CallbackInfo ci) {
        // Only setups whose entity is a LocalPlayer are changed, and every other entity keeps the
        // normal camera.
        if (!(entity instanceof LocalPlayer)) return;
        EscMenuCamera.Shot shot = EscMenuCamera.computeShot(partialTick);
        // A null shot means no orbit applies this frame, so the camera stays as setup left it.
        if (shot == null) return;

        // The shot was already interpolated with partialTick. Its position is set before its
        // rotation, both through the shadowed Camera methods.
        m_90581_(shot.pos());
        m_90572_(shot.yaw(), shot.pitch());
    }
}
