/*
 * Draws Zenkai NPCs through the DMZ saga renderer, adding an emissive layer when it is built. On
 * its first draw it can replace the DMZ hand-item layer. Each draw then goes one of two ways. With
 * outline colours from NpcContorno, it draws through the DMZ transformation mask. Otherwise it
 * draws through the ritual aura's wrapped buffer, with begin and end calls around the super
 * render.
 */
package com.brarato.yggdrasilremake.client.zenkai.render;

import com.dragonminez.client.init.entities.renderer.sagas.DBSagasRenderer;
import com.dragonminez.client.init.entities.renderer.sagas.layer.DMZSagaItemInHandLayer;
import com.dragonminez.client.render.shader.TransformationMaskBufferSource;
import com.dragonminez.client.render.shader.TransformationPostShaderManager;
import com.dragonminez.common.init.entities.sagas.DBSagasEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.client.zenkai.ritual.RitualAuraClient;
import com.brarato.yggdrasilremake.common.zenkai.npcs.NpcDef;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcEntity;
import com.brarato.yggdrasilremake.common.zenkai.npcs.ZenkaiNpcs;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

/**
 * Renderer dos NPCs do Zenkai via DBSagasRenderer, com a camada emissiva
 * por cima, contorno de transformacao e a aura do ritual.
 */
public class ZenkaiBossRenderer extends DBSagasRenderer<ZenkaiNpcEntity> {

    public ZenkaiBossRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Raio da sombra.
        this.f_114477_ = 1.6F;
        addRenderLayer(new EmissiveGeoLayer<>(this));
    }

    /** Se as camadas ja foram ajustadas para o NPC no primeiro desenho. */
    private boolean camadaConferida;

    @Override
    public void defaultRender(PoseStack poseStack, ZenkaiNpcEntity animatable,
                              MultiBufferSource bufferSource, @Nullable RenderType renderType,
                              @Nullable VertexConsumer buffer, float yaw, float partialTick, int packedLight) {
        // The flag belongs to the renderer instance, so the NpcDef of the first NPC drawn with it
        // decides the layer swap for every later draw.
        if (!camadaConferida) {
            camadaConferida = true;
            NpcDef def = ZenkaiNpcs.defOf(animatable.m_6095_());
            if (def != null && def.mainHand() != null) {
                // Com item na mao, troca a camada de item do DMZ pela nossa.
                getRenderLayers().removeIf(camada -> (Object) camada instanceof DMZSagaItemInHandLayer);
                addRenderLayer(new NpcItemNaMaoLayer<>(this));
            }
        }
        // Com contorno ativo, desenha pela mascara de transformacao do DMZ
        // com as cores do NPC; senao, pelo buffer da aura do ritual.
        int[] cores = com.brarato.yggdrasilremake.client.zenkai.render.NpcContorno
            .coresParaCapturar(animatable);
        // Colours are non-null only when NpcContorno.registra put this NPC in its active map in
        // the current frame. The current pass must also be the outline pass: the shaderpack main
        // pass under Iris, or the outline post effect otherwise.
        if (cores != null) {
            TransformationMaskBufferSource mascara = TransformationPostShaderManager.getMaskBufferSource();
            // Each packed 0xRRGGBB int is split into 0..1 floats. For example, 0xFF8000 gives 1.0,
            // 128/255 ≈ 0.502 and 0.0.
            mascara.setEntityColors(
                ((cores[0] >> 16) & 0xFF) / 255f, ((cores[0] >> 8) & 0xFF) / 255f, (cores[0] & 0xFF) / 255f,
                ((cores[1] >> 16) & 0xFF) / 255f, ((cores[1] >> 8) & 0xFF) / 255f, (cores[1] & 0xFF) / 255f);
            mascara.wrap(bufferSource);
            mascara.setForceCaptureAll(true);
            try {
                super.defaultRender(poseStack, animatable, mascara, renderType, buffer, yaw, partialTick, packedLight);
            } finally {
                mascara.setForceCaptureAll(false);
                // The mask source is shared, so these resets run in finally. This keeps the next
                // entity from inheriting forced capture, even when the super render throws.
                mascara.setMaskCaptureEnabled(true);
            }
        } else {
            RitualAuraClient.comecarEntidade(animatable);
            try {
                super.defaultRender(poseStack, animatable, RitualAuraClient.embrulhar(bufferSource), renderType, buffer, yaw, partialTick, packedLight);
            } finally {
                // The finally block always closes the entity started by comecarEntidade, even if
                // the render throws.
                RitualAuraClient.terminarEntidade();
            }
        }
    }

    @Override
    public void m_7392_(Entity entity, float yaw, float partialTick, PoseStack stack, MultiBufferSource source, int packedLight) {
        // The entity must be a DBSagasEntity, or the cast throws ClassCastException.
        super.render((DBSagasEntity) entity, yaw, partialTick, stack, source, packedLight);
    }

    public ResourceLocation m_5478_(Entity entity) {
        return super.getTextureLocation((DBSagasEntity) entity);
    }
}
