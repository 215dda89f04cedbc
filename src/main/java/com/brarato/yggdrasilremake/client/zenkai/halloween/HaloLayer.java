package com.brarato.yggdrasilremake.client.zenkai.halloween;

import com.dragonminez.client.render.firstperson.dto.FirstPersonManager;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;
import software.bernie.geckolib.util.RenderUtils;

/**
 * Camada que desenha a aureola do jogador presa ao bone "head", fora da primeira pessoa.
 *
 * <p>A posicao e a escala da aureola saem dos vertices dos cubos do proprio bone da cabeca: o
 * topo real da cabeca e a largura dela (em pixels, dividida por 8 e limitada entre 1 e 6). Bone
 * sem cubo cai em topo 0.5 e escala 1.
 */
public class HaloLayer<T extends AbstractClientPlayer & GeoAnimatable> extends GeoRenderLayer<T> {

    /** Cache por bone da cabeca -> (topo do bone em blocos, escala da aureola). */
    private static final Map<GeoBone, float[]> CABECAS =
            Collections.synchronizedMap(new WeakHashMap<>());

    /** Mede (e guarda) o topo e a largura do bone da cabeca a partir dos vertices dos cubos. */
    static float[] medidaDaCabeca(GeoBone bone) {
        // Measured once per bone and then reused. The weak keys let entries go when a bone is no
        // longer referenced, and the synchronized wrapper guards concurrent access.
        return CABECAS.computeIfAbsent(bone, b -> {
            float minX = Float.POSITIVE_INFINITY;
            float maxX = Float.NEGATIVE_INFINITY;
            float maxY = Float.NEGATIVE_INFINITY;
            for (GeoCube c : b.getCubes()) {
                for (GeoQuad q : c.quads()) {
                    if (q == null) continue;
                    for (GeoVertex v : q.vertices()) {
                        minX = Math.min(minX, v.position().x());
                        maxX = Math.max(maxX, v.position().x());
                        maxY = Math.max(maxY, v.position().y());
                    }
                }
            }
            // No vertices means maxY was never raised, so the fixed defaults are used.
            if (Float.isInfinite(maxY)) return new float[] {0.5f, 1.0f};
            // Vertex positions are in blocks and the pivot is in pixels, hence / 16. The top is
            // taken relative to the pivot that the layer translates to before drawing.
            float topo = maxY - b.getPivotY() / 16.0f;
            float largura = (maxX - minX) * 16.0f;
            // Vertices spanning 0.5 blocks give 8 pixels and scale 1, and 1 block gives scale 2.
            // Anything under 8 pixels is held at 1, and anything over 48 pixels is held at 6.
            return new float[] {topo, Math.max(1.0f, Math.min(6.0f, largura / 8.0f))};
        });
    }

    public HaloLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void renderForBone(PoseStack poseStack, T animatable, GeoBone bone, RenderType renderType,
                              MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick,
                              int packedLight, int packedOverlay) {
        // The halo is attached only to the bone named "head".
        if (!"head".contentEquals(bone.getName())) return;

        String halo = ClientHalos.haloFor(animatable);
        if (halo == null || animatable.m_5833_() || animatable.m_20145_()) return;

        // Na primeira pessoa a aureola nao e desenhada.
        if (FirstPersonManager.shouldRenderFirstPerson(animatable)) return;

        float[] cabeca = medidaDaCabeca(bone);
        // The push and pop keep the pivot translation from leaking into later bones.
        poseStack.m_85836_();
        RenderUtils.translateToPivotPoint(poseStack, bone);
        HaloRendering.render(halo, animatable.m_19879_(), poseStack, bufferSource, packedLight, cabeca[0], cabeca[1]);
        poseStack.m_85849_();

        // Volta o buffer para o RenderType do jogador depois de desenhar a aureola.
        bufferSource.m_6299_(renderType);
    }
}
