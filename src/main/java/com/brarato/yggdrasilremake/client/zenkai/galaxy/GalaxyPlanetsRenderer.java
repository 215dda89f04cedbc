package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyStyles;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.Collection;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Peças compartilhadas do desenho dos planetas da galáxia: o cubo texturizado, a textura dos
 * corpos destrutíveis por estilo e os alvos do sistema solar decorativo.
 */
public final class GalaxyPlanetsRenderer {

    private GalaxyPlanetsRenderer() {}

    /**
     * Alvos de navegação do sistema solar decorativo. Os corpos decorativos são só enfeite do
     * céu: nenhum deles é destino, então a lista é vazia.
     */
    public static Collection<AstroNavigation.Target> decorTargets(GalaxyStateS2C state, double time) {
        return List.of();
    }

    /** {@code zenkaismp:textures/galaxy/destrutivel_<estilo>_<variante>.png}. */
    public static ResourceLocation destructibleTex(String style, int variant) {
        return new ResourceLocation("zenkaismp",
                "textures/galaxy/destrutivel_" + GalaxyStyles.normalizeStyle(style) + "_" + variant + ".png");
    }

    /** Cubo de lado {@code tamanho} centrado na origem, formato posição+UV (QUADS). */
    public static void cube(BufferBuilder buf, Matrix4f m, float tamanho) {
        float h = tamanho / 2;
        float[][][] faces = {
                {{h, -h, -h}, {h, h, -h}, {h, h, h}, {h, -h, h}},
                {{-h, -h, h}, {-h, h, h}, {-h, h, -h}, {-h, -h, -h}},
                {{-h, h, -h}, {-h, h, h}, {h, h, h}, {h, h, -h}},
                {{-h, -h, h}, {-h, -h, -h}, {h, -h, -h}, {h, -h, h}},
                {{h, -h, h}, {h, h, h}, {-h, h, h}, {-h, -h, h}},
                {{-h, -h, -h}, {-h, h, -h}, {h, h, -h}, {h, -h, -h}},
        };
        float[][] uv = {{0, 1}, {0, 0}, {1, 0}, {1, 1}};
        for (float[][] f : faces) {
            for (int k = 0; k < 4; k++) {
                buf.m_252986_(m, f[k][0], f[k][1], f[k][2]).m_7421_(uv[k][0], uv[k][1]).m_5752_();
            }
        }
    }
}
