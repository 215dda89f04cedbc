package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.client.init.entities.renderer.sagas.layer.DMZSagaItemInHandLayer;
import com.dragonminez.client.render.shader.TransformationMaskBufferSource;
import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer dos NPCs Zenkai com item na mão ou contorno.
 *
 * <p>Troca a camada de item na mão do DMZ pela {@link NpcItemNaMaoLayer} e, quando
 * {@link NpcContorno#coresParaCapturar} devolve cores, desenha a entidade inteira pela
 * máscara do {@code TransformationMaskBufferSource} com essas duas cores.
 */
public class ZenkaiDaimaRenderer extends DBSagasRenderer<ZenkaiNpcEntity> {

    /** Se a camada de item na mão do DMZ já foi trocada pela {@link NpcItemNaMaoLayer}. */
    private boolean trocouCamada;

    /**
     * The layer swap waits for the first frame instead of happening here, and runs once per
     * renderer instance.
     */
    public ZenkaiDaimaRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    @Override
    public void defaultRender(PoseStack poseStack, ZenkaiNpcEntity animatable,
                              MultiBufferSource bufferSource, @Nullable RenderType renderType,
                              @Nullable VertexConsumer buffer, float entityYaw, float partialTick, int packedLight) {
        // Troca a camada de item na mão do DMZ pela nossa, uma vez só.
        if (!trocouCamada) {
            // The flag is set before the swap, so the swap never runs again on later frames, even
            // if this frame throws.
            trocouCamada = true;
            // The cast to Object lets the instanceof check compile against the list's element type
            // whatever its generics are.
            getRenderLayers().removeIf(l -> (Object) l instanceof DMZSagaItemInHandLayer);
            addRenderLayer(new NpcItemNaMaoLayer<>(this));
        }
        // The code reads indexes 0 and 1, so any non-null array must have at least two entries.
        int[] cores = NpcContorno.coresParaCapturar(animatable);
        if (cores == null) {                              // sem contorno: desenho normal, sem máscara
            super.defaultRender(poseStack, animatable, bufferSource, renderType, buffer,
                entityYaw, partialTick, packedLight);
            return;
        }
        // Passa as duas cores (RGB empacotado) para a máscara e desenha a entidade através dela.
        TransformationMaskBufferSource mask = TransformationPostShaderManager.getMaskBufferSource();
        // Each packed RGB value is split into 0..1 channels. For example, 0xFF8000 becomes 1.0,
        // about 0.502 (128/255) and 0.0.
        mask.setEntityColors((cores[0] >> 16 & 255) / 255f, (cores[0] >> 8 & 255) / 255f, (cores[0] & 255) / 255f,
                (cores[1] >> 16 & 255) / 255f, (cores[1] >> 8 & 255) / 255f, (cores[1] & 255) / 255f);
        mask.wrap(bufferSource);
        // Tudo o que for desenhado vai para a máscara até o fim deste render.
        mask.setForceCaptureAll(true);
        // The mask is shared. The finally block turns forced capture off even when the parent
        // render throws, so later draws are not pulled into the mask.
        try {
            super.defaultRender(poseStack, animatable, mask, renderType, buffer, entityYaw, partialTick, packedLight);
        } finally {
            mask.setForceCaptureAll(false);
            // Mask capture is left enabled after every masked render, including one that failed.
            mask.setMaskCaptureEnabled(true);
        }
    }

}
