package com.brarato.yggdrasilremake.mixin.client.nametags;

import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.nametags.NametagRenderer;
import com.brarato.yggdrasilremake.client.zenkai.esc.EscMenuEvents;
import com.brarato.yggdrasilremake.client.zenkai.esc.TabletPortraitContext;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Substitui a nametag vanilla pela do NametagRenderer quando este a desenha;
 * caso contrário, a vanilla segue normalmente.
 */
@Mixin(EntityRenderer.class)
public abstract class EntityRendererNameTagMixin {

    /**
     * Cancelling at HEAD skips the vanilla tag entirely. The hidden-HUD check runs first, so
     * NametagRenderer is never called while the ESC menu or the tablet portrait hides the tag.
     */
    @Inject(method = "renderNameTag", at = @At("HEAD"), cancellable = true)
    private void zenkaiextra$customNameTag(Entity entity, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, CallbackInfo ci) {
        // Some a nametag com a HUD quando o ESC (ou o retrato do tablet) está aberto.
        if (EscMenuEvents.hidesGameHud()) { ci.cancel(); return; }
        if (TabletPortraitContext.retratoAtivo()) { ci.cancel(); return; }
            // Vanilla is cancelled only when render returns true. On false, the vanilla tag is
            // still drawn after this method returns.
            if (NametagRenderer.render(entity, poseStack, bufferSource, packedLight)) {
                ci.cancel();
            }
        }
}
