/*
 * Render layer that draws equipped wearables on the GeckoLib "head" and "body" bones. The head
 * bone carries the head slot, and the body bone carries the back and shoulder slots. For each bone
 * it moves to the pivot, fits the measured bone frame, then delegates drawing to
 * WearableRendering. Nothing is drawn for invisible or spectating players or while the
 * first-person view is rendered.
 */
package com.brarato.yggdrasilremake.client.zenkai.cosmetics;

import com.dragonminez.client.render.firstperson.dto.FirstPersonManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

/** Ancora cada slot nos ossos "head" e "body" do modelo GeckoLib. */
public final class WearableGeoLayer<T extends AbstractClientPlayer & GeoAnimatable>
        extends GeoRenderLayer<T> {
    public WearableGeoLayer(GeoRenderer<T> renderer) { super(renderer); }

    @Override
    public void renderForBone(PoseStack poseStack, T player, GeoBone bone,
            RenderType renderType, MultiBufferSource buffer, VertexConsumer vertices,
            float partialTick, int light, int overlay) {
        String boneName = bone.getName();
        boolean head = "head".equals(boneName);
        boolean body = "body".equals(boneName);
        if (!head && !body) return;
        if (player.m_20145_() || player.m_5833_()) return;

        // The body bone continues if either back or shoulder is equipped. Each render call
        // re-checks its own slot, so an unequipped slot draws nothing.
        if (head ? !WearableRendering.equipped(player, "head") :
                !WearableRendering.equipped(player, "back")
                        && !WearableRendering.equipped(player, "shoulder")) {
            return;
        }
        if (FirstPersonManager.shouldRenderFirstPerson(player)) return;

        // The pop in finally keeps the bone frame from leaking to later bones, even if a render
        // call throws.
        poseStack.m_85836_();
        try {
            RenderUtils.translateToPivotPoint(poseStack, bone);
            if (head) {
                WearableHeadGeometry.apply(poseStack, bone);
                WearableRendering.render(player, "head", poseStack, buffer, light);
            } else {
                WearableBodyGeometry.apply(poseStack, bone);

                // O deslocamento das costas vale so para o slot back.
                poseStack.m_85836_();
                poseStack.m_252880_(0F, 0F, WearableBodyGeometry.backOffset(bone));
                WearableRendering.render(player, "back", poseStack, buffer, light);
                poseStack.m_85849_();

                WearableRendering.render(player, "shoulder", poseStack, buffer, light);
            }
        } finally {
            poseStack.m_85849_();
        }
        // Requests this layer's render type from the buffer source again after the wearable items
        // have drawn through it.
        buffer.m_6299_(renderType);
    }
}
