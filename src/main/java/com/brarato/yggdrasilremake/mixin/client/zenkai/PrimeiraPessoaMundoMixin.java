/*
 * Tells PrimeiraPessoaSemCorpo whether LevelRenderer.renderLevel is in progress by calling
 * mundo(true) on entry and mundo(false) on return. Code that reads that flag can then tell world
 * rendering apart from rendering done outside this call.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.PrimeiraPessoaSemCorpo;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Marca quando LevelRenderer.renderLevel esta renderizando o mundo (HEAD liga, RETURN desliga).
@Mixin(LevelRenderer.class)
public abstract class PrimeiraPessoaMundoMixin {

    /**
     * HEAD runs before any of renderLevel's own drawing, so everything drawn during this call sees
     * the flag set.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void zenkai$entrouNoMundo(PoseStack pose, float partialTick, long finishNanoTime,
                                      boolean renderBlockOutline, Camera camera,
                                      GameRenderer gameRenderer, LightTexture lightTexture,
                                      Matrix4f projection, CallbackInfo ci) {
        PrimeiraPessoaSemCorpo.mundo(true);
    }

    /**
     * A RETURN injection fires at every normal return but not when renderLevel throws. In that
     * case the flag stays true until a later call returns normally.
     */
    @Inject(method = "renderLevel", at = @At("RETURN"))
    private void zenkai$saiuDoMundo(PoseStack pose, float partialTick, long finishNanoTime,
                                    boolean renderBlockOutline, Camera camera,
                                    GameRenderer gameRenderer, LightTexture lightTexture,
                                    Matrix4f projection, CallbackInfo ci) {
        PrimeiraPessoaSemCorpo.mundo(false);
    }
}
