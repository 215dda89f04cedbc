package com.brarato.yggdrasilremake.client.zenkai.galaxy;

import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyOrbits;
import com.brarato.yggdrasilremake.common.zenkai.galaxy.GalaxyStyles;
import com.brarato.yggdrasilremake.common.zenkai.net.GalaxyStateS2C;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.ArrayList;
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
     * Corpos do sistema solar decorativo, em órbita do sol da galáxia no plano dele:
     * {id, nome} e {órbita, período em ticks, fase em graus, raio}. Valores de trabalho.
     */
    private static final String[][] DECOR = {
            {"earth", "Earth"}, {"mars", "Mars"}, {"jupiter", "Jupiter"}, {"saturn", "Saturn"}, {"neptune", "Neptune"}};
    private static final double[][] DECOR_ORBITA = {
            {1400, 480_000, 20, 40}, {1700, 900_000, 140, 30}, {2300, 5_700_000, 200, 110},
            {2900, 14_100_000, 0, 95}, {3600, 79_000_000, 90, 70}};

    /**
     * Alvos de navegação do sistema solar decorativo: cada corpo na sua órbita em {@code time},
     * como os planetas da galáxia. São só paisagem ({@link AstroNavigation.Kind#SCENIC}): sem pouso.
     */
    public static Collection<AstroNavigation.Target> decorTargets(GalaxyStateS2C state, double time) {
        List<AstroNavigation.Target> out = new ArrayList<>();
        for (int i = 0; i < DECOR.length; i++) {
            double[] o = DECOR_ORBITA[i];
            out.add(new AstroNavigation.Target("decor:" + DECOR[i][0], DECOR[i][1],
                    GalaxyOrbits.posAt(state.sunX, state.sunZ, state.sunY, o[0], (int) o[1], o[2], time),
                    new ResourceLocation("zenkaismp", "textures/galaxy/gps_" + DECOR[i][0] + ".png"),
                    null, o[3], AstroNavigation.Kind.SCENIC));
        }
        return out;
    }

    /** {@code zenkaismp:textures/galaxy/destrutivel_<estilo>_<variante>.png}. */
    public static ResourceLocation destructibleTex(String style, int variant) {
        return new ResourceLocation("zenkaismp",
                "textures/galaxy/destrutivel_" + GalaxyStyles.normalizeStyle(style) + "_" + variant + ".png");
    }

    /** Cubo de lado {@code tamanho} centrado na origem, formato posição+UV (QUADS). */
    public static void cube(BufferBuilder buf, Matrix4f m, float tamanho) {
        float h = tamanho / 2;
        for (float[][] f : CelestialMesh.FACES) {
            for (int k = 0; k < 4; k++) {
                float[] p = f[k + 1];
                buf.m_252986_(m, p[0] * h, p[1] * h, p[2] * h)
                        .m_7421_(CelestialMesh.UV[k][0], CelestialMesh.UV[k][1]).m_5752_();
            }
        }
    }
}
