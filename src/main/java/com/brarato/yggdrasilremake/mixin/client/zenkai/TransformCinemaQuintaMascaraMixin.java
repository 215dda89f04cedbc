/*
 * Draws extra face layers on the skin layer right after renderFrostFace calls renderColoredLayer.
 * First a mouth texture path from TransformCinemaQuintaMascara is drawn with the b2 tint. Then, if
 * a second path is given for the character's body type, that one is drawn with the skin tint. Both
 * go through the layer's own renderColoredLayer, so they share the model, pose, buffers, light,
 * overlay and alpha of the frost face.
 */
package com.brarato.yggdrasilremake.mixin.client.zenkai;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.mojang.blaze3d.vertex.PoseStack;
import com.brarato.yggdrasilremake.client.zenkai.transform.TransformCinemaQuintaMascara;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import software.bernie.geckolib.cache.object.BakedGeoModel;

@Mixin(value = DMZSkinLayer.class, remap = false)
public abstract class TransformCinemaQuintaMascaraMixin {
    /**
     * The body exists only so the class compiles; once the mixin is applied, calls reach the
     * target's private method instead.
     */
    @Shadow
    private void renderColoredLayer(BakedGeoModel model, PoseStack poseStack, AbstractClientPlayer animatable,
                                    MultiBufferSource bufferSource, String layerPath, float[] tint,
                                    float partialTick, int packedLight, int packedOverlay, float alpha,
                                    boolean applyTransformationTint) {
        throw new AssertionError();
    }

    /**
     * With require = 0, a missing injection point does not stop loading; the extra layers are
     * simply not drawn. Shift AFTER places the added layers after each matching call, so they are
     * drawn over what that call rendered.
     */
    @Inject(method = "renderFrostFace", require = 0,
            at = @At(value = "INVOKE",
                    target = "Lcom/dragonminez/client/render/layer/DMZSkinLayer;renderColoredLayer(Lsoftware/bernie/geckolib/cache/object/BakedGeoModel;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/player/AbstractClientPlayer;Lnet/minecraft/client/renderer/MultiBufferSource;Ljava/lang/String;[FFIIFZ)V",
                    shift = At.Shift.AFTER))
    private void zenkai$rostoDaQuinta(BakedGeoModel model, PoseStack poseStack, AbstractClientPlayer animatable,
                                      MultiBufferSource bufferSource, com.dragonminez.common.stats.character.Character character,
                                      String faceKey, boolean isModelEmpty, String race, float[] eye1, float[] eye2,
                                      float[] skin, float[] b2, float partialTick, int packedLight,
                                      int packedOverlay, float alpha, CallbackInfo ci) {
        String boca = TransformCinemaQuintaMascara.boca(animatable);
        // Without a mouth path no layer is added at all, and the halves path is looked up only
        // once a mouth exists.
        if (boca == null) return;
        // The trailing true is passed as applyTransformationTint, the same flag the original
        // method receives.
        renderColoredLayer(model, poseStack, animatable, bufferSource, boca, b2, partialTick, packedLight, packedOverlay, alpha, true);
        String metades = TransformCinemaQuintaMascara.metades(animatable, character.getBodyType());
        if (metades != null) renderColoredLayer(model, poseStack, animatable, bufferSource, metades, skin, partialTick, packedLight, packedOverlay, alpha, true);
    }
}
