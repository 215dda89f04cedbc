/*
 * Recolors the legendary eye layers. The sclera blends toward red, and the iris is swapped for a
 * white copy of its own texture with crack overlays. The textures are built from each iris's alpha
 * on first request, cached per path, and registered with the texture manager. limpar releases them
 * all so they can be rebuilt.
 */
package com.brarato.yggdrasilremake.client.zenkai.legendary;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.player.Player;

public final class OlhosLendarios {

    private OlhosLendarios() {}

    public enum Camada { ESCLERA, IRIS, OUTRA }

    public static final int LUZ_CHEIA = 0x00F000F0;

    private static final float[] VERMELHO = {0xD3 / 255f, 0x20 / 255f, 0x2A / 255f};
    private static final int COR_TRINCA = 0xFFE8FFF2;

    private static final int ETAPAS = 6;

    private static final int IRIS_MINIMA = 6;

    /**
     * Only the file name counts. Files ending _0 are the sclera, and files ending _1 or _2 are the
     * iris.
     */
    public static Camada camada(String path) {
        if (path == null) return Camada.OUTRA;
        String nome = path.substring(path.lastIndexOf('/') + 1);
        if (!nome.startsWith("humansaiyan_eye_")) return Camada.OUTRA;
        if (nome.endsWith("_0.png")) return Camada.ESCLERA;
        if (nome.endsWith("_1.png") || nome.endsWith("_2.png")) return Camada.IRIS;
        return Camada.OUTRA;
    }

    /**
     * Returns {vermelho, racha, branco} in that order, or null when the player is not a holder or
     * all three are zero.
     */
    public static float[] estado(Player p, float pt) {
        if (p == null || !ClientLegendary.isHolder(p)) return null;   // dono nenhum: nada muda
        boolean verde = TransformacaoLendaria.formaVerdeAtiva(p);
        float branco = TransformacaoLendaria.branco(p, pt, verde);
        float vermelho = TransformacaoLendaria.vermelho(p, pt);
        // Esclera totalmente branca zera a racha (o branco pinta por cima).
        float racha = (branco >= 0.999f) ? 0f : TransformacaoLendaria.racha(p, pt);
        if (branco <= 0f && vermelho <= 0f && racha <= 0f) return null;
        return new float[]{vermelho, racha, branco};
    }

    /**
     * Returns the same array untouched when there is no red. Otherwise it returns a new blended
     * array.
     */
    public static float[] esclera(float[] rgb, float vermelho) {
        if (vermelho <= 0f) return rgb;
        return new float[]{
                rgb[0] + (VERMELHO[0] - rgb[0]) * vermelho,
                rgb[1] + (VERMELHO[1] - rgb[1]) * vermelho,
                rgb[2] + (VERMELHO[2] - rgb[2]) * vermelho,
        };
    }

    /**
     * A per-path cache entry holding the white texture, each pixel's crack arrival time, and up to
     * ETAPAS crack textures built lazily.
     */
    private static final class Iris {
        ResourceLocation branco;
        float[] chegada;     // por pixel: 0 no centro … 1 na borda; -1 fora; null = íris pequena demais
        int largura, altura;
        final ResourceLocation[] trincas = new ResourceLocation[ETAPAS];
    }

    /**
     * Null results are stored as well. containsKey then stops missing or failed textures from
     * being loaded again on every frame.
     */
    private static final Map<String, Iris> CACHE = new HashMap<>();
    private static final List<ResourceLocation> GERADAS = new ArrayList<>();

    public static ResourceLocation branco(String path) {
        Iris i = iris(path);
        return i == null ? null : i.branco;
    }

    /**
     * Splits the crack progress into ETAPAS stages. For example, racha 0.5 gives k=3 and a limit
     * of 4/6≈0.67, so pixels the cracks reach by 67% of their length are drawn. Values of 1 or
     * more clamp to the last stage.
     */
    public static ResourceLocation trinca(String path, float racha) {
        Iris i = iris(path);
        if (i == null || i.chegada == null || racha <= 0f) return null;
        int k = Math.min(ETAPAS - 1, (int) (racha * ETAPAS));
        if (i.trincas[k] == null) {
            float limite = (k + 1f) / ETAPAS;
            NativeImage img = new NativeImage(i.largura, i.altura, true);
            for (int y = 0; y < i.altura; y++) {
                for (int x = 0; x < i.largura; x++) {
                    float c = i.chegada[y * i.largura + x];
                    img.m_84988_(x, y, (c >= 0f && c <= limite) ? COR_TRINCA : 0);
                }
            }
            i.trincas[k] = registrar(img);
        }
        return i.trincas[k];
    }

    /**
     * Reads the texture from the dragonminez namespace. Any failure is reported once through
     * avisar and cached as null.
     */
    private static Iris iris(String path) {
        if (CACHE.containsKey(path)) return CACHE.get(path);
        Iris i = null;
        try {
            Optional<Resource> r = Minecraft.m_91087_().m_91098_()
                    .m_213713_(new ResourceLocation("dragonminez", path));
            if (r.isPresent()) {
                try (InputStream in = r.get().m_215507_();
                     NativeImage fonte = NativeImage.m_85058_(in)) {
                    i = montar(fonte);
                }
            }
        } catch (Exception e) {
            FormaLendaria.avisar("olho " + path, e);
            i = null;
        }
        CACHE.put(path, i);
        return i;
    }

    /**
     * The white layer keeps every pixel with alpha above 0. Only pixels with alpha above 25 count
     * toward the mask, the bounding box and the centroid that guide the cracks.
     */
    private static Iris montar(NativeImage fonte) {
        int w = fonte.m_84982_(), h = fonte.m_85084_();
        Iris i = new Iris();
        i.largura = w;
        i.altura = h;

        // Camada branca: RGB branco puro com o alfa da textura original.
        NativeImage branco = new NativeImage(w, h, true);
        boolean[] mascara = new boolean[w * h];
        int x0 = w, y0 = h, x1 = -1, y1 = -1;
        double sx = 0, sy = 0;
        int n = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = (fonte.m_84985_(x, y) >>> 24) & 0xFF;
                branco.m_84988_(x, y, a > 0 ? (a << 24) | 0xFFFFFF : 0);
                if (a > 25) {
                    mascara[y * w + x] = true;
                    x0 = Math.min(x0, x); y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x); y1 = Math.max(y1, y);
                    sx += x; sy += y; n++;
                }
            }
        }
        i.branco = registrar(branco);

        // Size is the larger side of the bounding box. With no masked pixels, n is 0 and the check
        // returns before any division.
        int tamanho = Math.max(x1 - x0, y1 - y0) + 1;
        if (n<= 0 || tamanho < IRIS_MINIMA) {
            i.chegada = null;   // íris pequena demais: sem trinca
            return i;
        }
        i.chegada = trincar(mascara, w, h, sx / n, sy / n, tamanho);
        return i;
    }

    /**
     * Draws five jagged cracks out from the centroid. Each pixel stores how far along its crack it
     * was reached, as d/raio from 0 to 1, and -1 means no crack. The fixed seed gives the same
     * pattern for the same size and mask.
     */
    private static float[] trincar(boolean[] mascara, int w, int h,
                                   double cx, double cy, int tamanho) {
        float[] chegada = new float[w * h];
        Arrays.fill(chegada, -1f);
        Random rnd = new Random(31L);                        // semente fixa: sempre a mesma trinca
        final int RACHOS = 5;
        double raio = tamanho * 0.75 + 2;                    // atravessa a íris toda
        // For example, size 12 gives raio 11 and a step of max(0.6, 0.5)=0.6.
        double passo = Math.max(0.6, tamanho / 24.0);

        for (int k = 0; k < RACHOS; k++) {
            double ang = (k / (double) RACHOS) * Math.PI * 2 + (rnd.nextDouble() - 0.5) * 0.6;
            double x = cx, y = cy, d = 0;
            while (d < raio) {
                // Zigue-zague: o ângulo varia um pouco a cada passo.
                ang += (rnd.nextDouble() - 0.5) * 1.1;
                double nx = x + Math.cos(ang) * passo, ny = y + Math.sin(ang) * passo;
                // Traça o segmento em subpassos, pra racha não ter falhas entre um passo e outro.
                for (int s = 0; s <= 5; s++) {
                    int px = (int) Math.round(x + (nx - x) * s / 5.0);
                    int py = (int) Math.round(y + (ny - y) * s / 5.0);
                    if (px < 0 || py < 0 || px >= w || py >= h) continue;
                    if (!mascara[py * w + px]) continue;     // fora da íris, não desenha
                    float f = (float) (d / raio);
                    int idx = py * w + px;
                    // Where cracks cross, the smallest arrival value is kept, so the pixel appears
                    // at the earliest stage.
                    if (chegada[idx] < 0 || chegada[idx] > f) chegada[idx] = f;   // a racha mais cedo prevalece
                }
                x = nx; y = ny; d += passo;
                // De quando em quando dá uma guinada mais forte.
                if (rnd.nextDouble() < 0.12) ang += (rnd.nextBoolean() ? 1 : -1) * 0.9;
            }
        }
        return chegada;
    }

    /**
     * Every generated location is recorded so that limpar can release it.
     */
    private static ResourceLocation registrar(NativeImage img) {
        ResourceLocation rl = Minecraft.m_91087_().m_91097_()
                .m_118490_("zenkai_olho_lendario", new DynamicTexture(img));
        GERADAS.add(rl);
        return rl;
    }

    /**
     * Releases every generated texture and empties the cache, so the next lookup rebuilds from the
     * current resources.
     */
    public static void limpar() {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation rl : GERADAS) tm.m_118513_(rl);
        GERADAS.clear();
        CACHE.clear();
    }
}
