/*
 * Draws the fusion skin as a second pass over a player model that GeckoLib has already rendered.
 * It bails out early when there is nothing to draw: no player, a true m_20145_(), no fusion look
 * or skin, no stats, or no texture from FusaoPele. Otherwise it hides the armor bones, re-renders
 * the same baked model with the skin texture, and shows those bones again. Finally it hands the
 * caller's render type back to the buffer source.
 */
package com.brarato.yggdrasilremake.client.zenkai.fusao;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brarato.yggdrasilremake.common.zenkai.fusao.FusaoLook;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/**
 * Pinta a pele da fusão POR CIMA do modelo que o jogador já desenhou.
 *
 * <p>A textura vem de {@link FusaoPele}. Em modo espectador a pele é desenhada com alfa 0,35;
 * nos demais casos ela é opaca.</p>
 */
public final class FusaoPeleLayer<T extends AbstractClientPlayer & GeoAnimatable>
        extends GeoRenderLayer<T> {

    public FusaoPeleLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack pose, T player, BakedGeoModel model,
                       RenderType renderType, MultiBufferSource buffers, VertexConsumer buffer,
                       float partialTick, int light, int overlay) {
        if (player == null || player.m_20145_()) {
            return;
        }

        FusaoLook look = ClientFusao.look(player);
        // A look with an empty skin draws nothing, so no texture lookup is made.
        if (look == null || look.pele() == null || look.pele().m_128456_()) {
            return;
        }

        StatsData dados = StatsProvider.get(StatsCapability.INSTANCE, player).orElse(null);
        if (dados == null) {
            return;
        }

        ResourceLocation tex = FusaoPele.textura(player, dados, look, getGeoModel());
        if (tex == null) {
            return;
        }

        // Both this choice and the alpha below test m_5833_(), so the render type and the opacity
        // always switch together.
        RenderType tipo = player.m_5833_() ? RenderType.m_110473_(tex) : RenderType.m_110458_(tex);
        VertexConsumer destino = buffers.m_6299_(tipo);
        float opaco = player.m_5833_() ? 0.35f : 1.0f;

        // Esconde a armadura enquanto redesenha: a pele fica no corpo.
        List<GeoBone> escondidos = new ArrayList<>();
        for (GeoBone b : model.topLevelBones()) {
            // Only bones that were visible get recorded, so the restore step never reveals bones
            // that something else had hidden.
            esconderArmadura(b, escondidos);
        }
        // The finally block shows the armor bones again even if reRender throws; otherwise the
        // armor would stay hidden on later frames.
        try {
            getRenderer().reRender(model, pose, buffers, player, tipo, destino, partialTick,
                    light, overlay, 1.0f, 1.0f, 1.0f, opaco);
        } finally {
            for (GeoBone b : escondidos) {
                b.setHidden(false);
            }
        }

        // Asks for the caller's render type again so that later drawing goes back to the buffer
        // the caller was using.
        buffers.m_6299_(renderType);
    }

    private static void esconderArmadura(GeoBone b, List<GeoBone> escondidos) {
        // The prefix match ignores case, so "ArmorHead" is hidden, and so are all "armor" bones
        // nested under other bones.
        if (b.getName().toLowerCase(Locale.ROOT).startsWith("armor") && !b.isHidden()) {
            b.setHidden(true);
            escondidos.add(b);
        }
        for (GeoBone c : b.getChildBones()) {
            esconderArmadura(c, escondidos);
        }
    }
}
