/*
 * Takes over DMZSkinLayer.renderCustomFace for face groups that GtFormas.ehNossa accepts. The
 * private renderColoredLayer is shadowed and handed to GtFormasRosto as a three-argument callback
 * taking a resource path, a color and a tint flag. The callback fills every other argument from
 * the intercepted call, so each GT layer is drawn by the same DMZ routine with the same model,
 * pose, buffers, tick, light, overlay and alpha. Any other group returns without cancelling, and
 * the original face drawing runs untouched.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.formasgt.GtFormas;
import com.brarato.yggdrasilremake.client.zenkai.formasgt.GtFormasRosto;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * A cara da forma GT: quando o grupo de rosto é da forma GT, {@link GtFormasRosto} desenha as camadas pelo
 * {@code renderColoredLayer} do {@code DMZSkinLayer} e o desenho original do rosto é cancelado.
 */
@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class GtFormasRostoMixin {

    /**
     * Linked to DMZSkinLayer's private method when the mixin is applied, so this signature must
     * match the target's exactly.
     */
    @Shadow
    private void renderColoredLayer(BakedGeoModel model, PoseStack poseStack, AbstractClientPlayer animatable,
                                    MultiBufferSource bufferSource, String resourcePath, float[] overlayColor,
                                    float partialTick, int packedLight, int packedOverlay, float bodyAlpha, boolean useTransformationTint) {
        // This body is discarded when the mixin is applied and is only reached if it runs
        // unapplied.
        throw new AssertionError();
    }

    /**
     * Injecting at the start with cancellable = true lets the decision happen before the original
     * method draws any face layer.
     */
    @Inject(method = "renderCustomFace",
            at = @At("HEAD"),
            cancellable = true,
            require = 0, expect = 1)
    private void zenkai$rostoDaFormaGt(BakedGeoModel model, PoseStack poseStack, AbstractClientPlayer animatable,
                                       MultiBufferSource bufferSource, com.dragonminez.common.stats.character.Character character,
                                       String activeFormGroup, String raceName, float[] eyeMask1, float[] eyeMask2,
                                       float[] faceColor, float[] hairColor, float partialTick, int packedLight,
                                       int packedOverlay, float bodyAlpha, CallbackInfo ci) {
        // The ownership check comes first, so groups that are not GT leave both the callback and
        // the cancel untouched.
        if (!GtFormas.ehNossa(activeFormGroup)) return;
        // The lambda captures model, poseStack, animatable, bufferSource, partialTick,
        // packedLight, packedOverlay and bodyAlpha from this call, so GtFormasRosto only has to
        // pass a path, a color and whether to tint.
        GtFormasRosto.desenhar(activeFormGroup, character, eyeMask1, eyeMask2, faceColor, hairColor,
                (resourcePath, color, tintar) -> renderColoredLayer(model, poseStack, animatable, bufferSource,
                        resourcePath, color, partialTick, packedLight, packedOverlay, bodyAlpha, tintar));
        // The cancel runs whenever a GT group reaches this line, even if desenhar drew nothing, so
        // the original face is never drawn over or beside the GT layers.
        ci.cancel();
    }
}
