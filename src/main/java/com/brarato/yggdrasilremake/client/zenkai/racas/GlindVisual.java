package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.extras.ActionMode;
import com.dragonminez.common.util.TransformationsHelper;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasGlind;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.loading.object.BakedAnimations;

/**
 * A visual da raça Glind: malha GeckoLib por forma, camadas de pele coloridas, rosto, cauda,
 * overlay de pelo na Absorção e a animação de carga de ki.
 */
public final class GlindVisual {
    private static final String DMZ = "dragonminez";

    private GlindVisual() {
    }

    // ==================================================================================================================
    // MALHA (GeckoLib)
    // ==================================================================================================================
    private static final ResourceLocation GEO_TRUE_FORM = rl("geo/entity/races/glindtrueform.geo.json");
    private static final ResourceLocation GEO_TRANSCENDED = rl("geo/entity/races/trascended.geo.json");
    private static final ResourceLocation GEO_TRANSCENDED_FEM = rl("geo/entity/races/trascended_fem.geo.json");
    private static final ResourceLocation GEO_DARK = rl("geo/entity/races/glinddark.geo.json");
    // Variantes Buffed G3: larga, fina (slim) e feminina
    private static final ResourceLocation GEO_BUFFED_G3 = rl("geo/entity/races/hbuffedg3.geo.json");
    private static final ResourceLocation GEO_BUFFED_G3_SLIM = rl("geo/entity/races/hbuffed_slimg3.geo.json");
    private static final ResourceLocation GEO_BUFFED_G3_FEM = rl("geo/entity/races/hbuffed_femg3.geo.json");

    // ==================================================================================================================
    // PELE (camadas multiplicadas) — paths com path-prefix "glind/" (trueform_layer1/2, trascended_layer2,
    // darkking_layer2/3) + corpo e rosto de humano
    // ==================================================================================================================
    private static final String PASTA = "textures/entity/races/glind/";
    private static final String ROSTO_HUMANO = "textures/entity/races/humansaiyan/faces/";
    private static final String VAZIA = "textures/entity/races/null.png"; // textura vazia: zera a camada que a forma não usa
    private static final float[] BRANCO = {1f, 1f, 1f};
    private static final float[] PRETO = {0f, 0f, 0f};
    // Cinza escuro do olho (eye 0) da Trueform/Trascended
    private static final float[] CINZA_ESCURO = {0.21960784f, 0.21960784f, 0.21960784f};

    // Avisos de log dados só na primeira vez
    private static boolean avisouGeo;
    private static boolean avisouPele;
    private static boolean avisouRosto;
    private static boolean avisouCarga;

    private static ResourceLocation rl(String caminho) {
        return new ResourceLocation(DMZ, caminho);
    }

    /** Textura segura pelo cache de skins da dragonminez. */
    private static ResourceLocation tex(String caminho) {
        return DMZSkinLayer.getSafeTexture(SkinGathererProvider.getCachedTexture(caminho));
    }

    private static boolean macho(com.dragonminez.common.stats.character.Character c) {
        // A null or empty gender counts as male; only "female" in any case counts as female.
        String g = c.getGender() == null ? "" : c.getGender().toLowerCase(Locale.ROOT);
        return !"female".equals(g);
    }

    // ==================================================================================================================
    // 1) MALHA
    // ==================================================================================================================
    /**
     * A malha GeckoLib da forma ativa da raça
     */
    public static ResourceLocation geo(AbstractClientPlayer player, com.dragonminez.common.stats.character.Character c) {
        // Returns null for other races and for keys without a mesh here.
        if (!ClientGlind.ehRaca(c))
            return null;
        String k = ClientGlind.chave(c);
        boolean macho = macho(c);
        ResourceLocation geo = switch (k) {
            case "glindtrueform" -> GEO_TRUE_FORM;
            case "trascended" -> macho ? GEO_TRANSCENDED : GEO_TRANSCENDED_FEM;
            case "glinddark" -> GEO_DARK;
            case "buffedg3" -> {
                // bodyType diferente de 0: malha pelo gênero
                if (c.getBodyType() != 0)
                    yield macho ? GEO_BUFFED_G3 : GEO_BUFFED_G3_FEM;
                // bodyType 0: segue o modelo vanilla do jogador (largo / slim).
                boolean fino = player != null && player.m_294544_().f_290793_().m_295601_().contains("slim");
                yield fino ? GEO_BUFFED_G3_SLIM : GEO_BUFFED_G3;
            }
            default -> null;
        };
        // Loga a malha escolhida só na primeira vez.
        if (geo != null && !avisouGeo) {
            avisouGeo = true;
            ZenkaiCore.LOGGER.info("[Glind] Malha da forma {} = {}.", k, geo);
        }
        return geo;
    }

    // ==================================================================================================================
    // 2) PELE
    // ==================================================================================================================
    /**
     * A pele da raça. {@code true} = desenhou as camadas da raça pelo {@code camadas}.
     * {@code false} = forma sem camadas próprias.
     * <p>
     * trueform: layer1 (corpo) + layer2; trascended: corpo humano + layer2;
     * dark: corpo humanoide + layer2 + layer3; demais: só o corpo humanoide.
     */
    public static boolean pele(AbstractClientPlayer player, StatsData stats,
            BiConsumer<ResourceLocation, float[]> camadas) {
        if (stats == null || !ClientGlind.ehRaca(stats))
            return false;
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        String k = ClientGlind.chave(c);
        // Só formas da nossa malha têm camadas.
        if (!FormasGlind.modeloNosso(k))
            return false;
        float[][] cor = cores(stats);
        float[] b1 = cor[0], b2 = cor[1], b3 = cor[2];
        switch (k) {
            case "glindtrueform" -> {
                // The skin-tone curve goes on layer1 here but on layer2 in Trascended.
                camadas.accept(tex(PASTA + "trueform_layer1.png"), tomDePele(b1));
                camadas.accept(tex(PASTA + "trueform_layer2.png"), b2);
            }
            case "trascended" -> {
                // The male always uses body type 1. The female uses her body type, raised to at
                // least 1, so 0 becomes 1.
                int corpo = macho(c) ? 1 : Math.max(1, c.getBodyType());
                camadas.accept(corpoHumano(macho(c), corpo), b1);
                camadas.accept(tex(PASTA + "trascended_layer2.png"), tomDePele(b2));
            }
            case "glinddark" -> {
                corpoDoHumanoide(player, c, b1, camadas); camadas.accept(tex(PASTA + "darkking_layer2.png"), b2);
                camadas.accept(tex(PASTA + "darkking_layer3.png"), b3);
            }
            default -> corpoDoHumanoide(player, c, b1, camadas);
        }
        if (!avisouPele) {
            avisouPele = true;
            ZenkaiCore.LOGGER.info("[Glind] Pele da forma {} pelas camadas da v2.2.", k);
        }
        return true;
    }

    /** Camada de corpo humanoide: bodyType 0 usa a skin do jogador em branco; os demais, a
     *  textura humana do bodyType na cor do corpo. */
    private static void corpoDoHumanoide(AbstractClientPlayer player,
            com.dragonminez.common.stats.character.Character c, float[] b1,
            BiConsumer<ResourceLocation, float[]> camadas) {
        // Body type 0 with no player falls through to human body type 0, which falls back to type
        // 1 if that texture is missing.
        if (c.getBodyType() == 0 && player != null) {
            camadas.accept(player.m_294544_().f_290339_(), BRANCO);
            return;
        }
        camadas.accept(corpoHumano(macho(c), c.getBodyType()), b1);
    }

    /**
     * A textura de corpo HUMANA pelo caminho REAL (humansaiyan/bodytype_<genero>_<n>.png);
     * se ela faltar, cai no bodytype 1.
     */
    private static ResourceLocation corpoHumano(boolean macho, int corpo) {
        String genero = macho ? "_male" : "_female";
        // The second texture is the fallback when the requested body type is not available.
        return DMZSkinLayer.getSafeTexture(
                SkinGathererProvider.getCachedTexture("textures/entity/races/humansaiyan/bodytype" + genero + "_"
                        + corpo + ".png"),
                SkinGathererProvider.getCachedTexture("textures/entity/races/humansaiyan/bodytype" + genero + "_1.png"));
    }

    /**
     * As 4 cores da raça (corpo 1, 2, 3 e cabelo), com forma, stack-form e carga aplicadas
     */
    static float[][] cores(StatsData stats) {
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        float[] b1 = c.getRgbBodyColor();
        float[] b2 = c.getRgbBodyColor2();
        float[] b3 = c.getRgbBodyColor3();
        float[] cabelo = c.getRgbHairColor();
        FormConfig.FormData f = c.hasActiveForm() ? c.getActiveFormData() : null;
        if (f != null) {
            if (f.getRgbBodyColor1() != null)
                b1 = f.getRgbBodyColor1();
            if (f.getRgbBodyColor2() != null)
                b2 = f.getRgbBodyColor2();
            if (f.getRgbBodyColor3() != null)
                b3 = f.getRgbBodyColor3();
            if (f.getRgbHairColor() != null)
                cabelo = f.getRgbHairColor();
        }
        FormConfig.FormData p = c.hasActiveStackForm() ? c.getActiveStackFormData() : null;
        if (p != null) {
            if (p.getRgbBodyColor1() != null)
                b1 = p.getRgbBodyColor1();
            if (p.getRgbBodyColor2() != null)
                b2 = p.getRgbBodyColor2();
            if (p.getRgbBodyColor3() != null)
                b3 = p.getRgbBodyColor3();
            if (p.getRgbHairColor() != null)
                cabelo = p.getRgbHairColor();
        }
        // Transição por CHARGE: enquanto carrega pra próxima forma, a cor mistura do estado ATUAL
        // (calculado acima) pra cor da forma alvo, na proporção da carga.
        FormConfig.FormData proxima = proxima(stats);
        if (proxima != null) {
            // Charge is read as a percentage and clamped: 50 gives t = 0.5, 150 gives 1, and a
            // negative value gives 0.
            float t = Mth.m_14036_(stats.getResources().getActionCharge() / 100.0F, 0.0F, 1.0F);
            if (proxima.getRgbBodyColor1() != null)
                b1 = DMZSkinLayer.lerpColor(t, b1, proxima.getRgbBodyColor1());
            if (proxima.getRgbBodyColor2() != null)
                b2 = DMZSkinLayer.lerpColor(t, b2, proxima.getRgbBodyColor2());
            if (proxima.getRgbBodyColor3() != null)
                b3 = DMZSkinLayer.lerpColor(t, b3, proxima.getRgbBodyColor3());
            if (proxima.getRgbHairColor() != null)
                cabelo = DMZSkinLayer.lerpColor(t, cabelo, proxima.getRgbHairColor());
        }
        return new float[][] { b1, b2, b3, cabelo };
    }

    /** Forma/stack-form que a transformação em curso vai assumir (só durante a carga). */
    private static FormConfig.FormData proxima(StatsData stats) {
        if (!stats.getStatus().isActionCharging())
            return null;
        // Any Throwable from the lookup yields null, so the colours simply don't blend toward a
        // next form.
        try {
            if (stats.getStatus().getSelectedAction() == ActionMode.FORM)
                return TransformationsHelper.getNextAvailableForm(stats);
            if (stats.getStatus().getSelectedAction() == ActionMode.STACK)
                return TransformationsHelper.getNextAvailableStackForm(stats);
        } catch (Throwable ignored) {
        }
        return null;
    }

    /** TOM DE PELE: multiplica cada canal pela raiz da sua razão ao canal máximo, escurecendo
     *  os canais fracos e realçando a matiz da cor.
     */
    static float[] tomDePele(float[] cor) {
        // A missing colour leaves the layer untinted.
        if (cor == null)
            return BRANCO;
        // With {0.8, 0.4, 0.2}, max is 0.8, the ratios are 1, 0.5 and 0.25, and their roots are 1,
        // 0.707 and 0.5. The result is about {0.8, 0.283, 0.1}.
        float max = Math.max(cor[0], Math.max(cor[1], cor[2]));
        // An all-zero colour returns black here; otherwise each channel would be 0 divided by 0.
        if (max <= 0f)
            return new float[] { 0f, 0f, 0f };
        return new float[] { cor[0] * (float) Math.pow(cor[0] / max, 0.5),
                cor[1] * (float) Math.pow(cor[1] / max, 0.5),
                cor[2] * (float) Math.pow(cor[2] / max, 0.5) };
    }

    // ==================================================================================================================
    // 3) ROSTO
    // ==================================================================================================================

    private static com.dragonminez.common.stats.character.Character rostoAtual;

    /**
     * Guarda o personagem cujo rosto está sendo desenhado (fica null se não for Glind)
     */
    public static void rostoInicio(com.dragonminez.common.stats.character.Character c) {
        // Face state is static and shared. caminhoDoRosto and corDoRosto only act between this
        // call and rostoFim, and a non-Glind character turns them into pass-throughs.
        rostoAtual = ClientGlind.ehRaca(c) ? c : null;
    }

    /**
     * Limpa o personagem do rosto
     */
    public static void rostoFim() {
        rostoAtual = null;
    }

    /**
     * Caminho do olho/sobrancelha REDIRECIONADO. Os assets humanos ficam em
     * assets/dragonminez/textures/entity/races/humansaiyan/faces/.
     */
    public static String caminhoDoRosto(String caminho) {
        com.dragonminez.common.stats.character.Character c = rostoAtual;
        if (c == null || caminho == null)
            return caminho;
        int olho = c.getEyesType();
        // Eye type 0 means the Glind eye, and type n from 1 up maps to human eye n-1. So type 3
        // loads humansaiyan_eye_2.
        int humano = Math.max(0, olho - 1);
        int barra = caminho.lastIndexOf('/');
        String arquivo = barra < 0 ? caminho : caminho.substring(barra + 1);
        if (arquivo.startsWith("humansaiyan_eye_")) {
            // The layer suffix is the text after the last underscore, e.g.
            // "humansaiyan_eye_1_2.png" gives "2.png", and it is reused in the new name.
            String camada = arquivo.substring(arquivo.lastIndexOf('_') + 1);
            if (!avisouRosto) {
                avisouRosto = true;
                ZenkaiCore.LOGGER.info("[Glind] Rosto: olho {} -> {}.", olho,
                        olho <= 0 ? "Glind" : "humano " + humano);
            }
            if (olho <= 0)
                return tex(PASTA + "faces/glind_eye_0_" + camada).m_135815_();
            // If the human eye of that index is not available, layer 0 of the same suffix is used.
            return DMZSkinLayer.getSafeTexture(
                    new ResourceLocation(DMZ, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_" + humano + "_"
                            + camada),
                    new ResourceLocation(DMZ, "textures/entity/races/humansaiyan/faces/humansaiyan_eye_0_" + camada))
                    .m_135815_();
        }
        // The Glind eye has no eyebrow or SSJ4-eye variant, so those overlays get the empty
        // texture.
        if (arquivo.startsWith("ssj3eyebrows_eye_"))
            return olho <= 0 ? VAZIA : ROSTO_HUMANO + "ssj3eyebrows_eye_" + humano + ".png";
        if (arquivo.startsWith("ssj4_eyes_"))
            return olho <= 0 ? VAZIA : ROSTO_HUMANO + "ssj4_eyes_" + humano + ".png";
        return caminho;
    }

    /**
     * A COR da camada 0 do olho: PRETO no Dark King, cinza escuro na Trueform/Trascended;
     * as demais camadas e formas mantêm a cor recebida.
     */
    public static float[] corDoRosto(String caminho, float[] cor) {
        com.dragonminez.common.stats.character.Character c = rostoAtual;
        // Only layer 0 of a human or Glind eye is recoloured; every other path keeps the incoming
        // colour.
        if (c == null || caminho == null || !caminho.endsWith("_0.png"))
            return cor;
        if (!caminho.contains("/humansaiyan_eye_") && !caminho.contains("/glind_eye_"))
            return cor;
        // Dark King: eye 0 PRETO.
        if (FormasGlind.darkKing(c.getActiveFormGroup(), c.getActiveForm()))
            return PRETO;
        String k = ClientGlind.chave(c);
        if ("glindtrueform".equals(k) || "trascended".equals(k))
            return CINZA_ESCURO;
        return cor;
    }

    // ==================================================================================================================
    // 4) OCULTAR OSSOS
    // ==================================================================================================================
    /**
     * Mostra tail1 na Trueform/Trascended e tail1m na Dark; nas demais formas esconde ambas
     */
    public static void cauda(BakedGeoModel modelo, AbstractClientPlayer player) {
        StatsData d = ClientGlind.dados(player);
        if (modelo == null || !ClientGlind.ehRaca(d))
            return;
        String k = ClientGlind.chave(d.getCharacter());
        boolean cauda = "glindtrueform".equals(k) || "trascended".equals(k);
        boolean caudaFina = "glinddark".equals(k);

        // Both bones are set every call, shown as well as hidden, because the hidden flag persists
        // on the baked model between renders. A bone the model lacks is skipped.
        modelo.getBone("tail1").ifPresent(b -> esconder(b, !cauda));

        modelo.getBone("tail1m").ifPresent(b -> esconder(b, !caudaFina));
    }

    /**
     * Children are set too, so no part of a hidden tail is left visible.
     */
    private static void esconder(GeoBone osso, boolean esconder) {
        osso.setHidden(esconder);
        for (GeoBone filho : osso.getChildBones())
            esconder(filho, esconder);
    }

    // ==================================================================================================================
    // 5) PELO (overlay ssj4final) na Absorção
    // ==================================================================================================================
    private static final String PELO_V22 = "ssj4final";
    private static final ResourceLocation PELO_V22_TEX = rl("textures/entity/races/humansaiyan/ssj4final_layer1.png");

    public static DMZSkinLayer.Ssj4Overlay pelo(StatsData stats, DMZSkinLayer.Ssj4Overlay original) {
        if (original == null || stats == null || !ClientGlind.ehRaca(stats))
            return original;
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        boolean naForma = FormasGlind.absorption(c.getActiveFormGroup(), c.getActiveForm());
        // The next form is only looked up when not already in Absorption. Charging toward a form
        // named "absorption" also shows the fur.
        FormConfig.FormData proxima = naForma ? null : proxima(stats);
        boolean indo = proxima != null && "absorption".equalsIgnoreCase(proxima.getName());
        if (!naForma && !indo)
            return original;
        // The v2.2 fur key is used only when the safe lookup returns this texture unchanged;
        // otherwise the original key is kept.
        String chave = DMZSkinLayer.getSafeTexture(PELO_V22_TEX).equals(PELO_V22_TEX)
                ? PELO_V22
                : original.key();
        // The fur takes the hair colour (index 3), including form and charge blending.
        return new DMZSkinLayer.Ssj4Overlay(chave, cores(stats)[3], original.target());
    }

    // ==================================================================================================================
    // 6) CARGA DE KI
    // ==================================================================================================================
    /**
     * O arquivo de animação da carga de ki da raça.
     */
    private static final ResourceLocation ARQUIVO_CARGA = new ResourceLocation("zenkaismp",
            "animations/glind/carga_de_ki.animation.json");
    /**
     * O clipe lido do arquivo
     */
    private static final String CLIPE_CARGA = "glind.ki_charge";
    /**
     * Nome do clipe de carga do DMZ que a animação assume
     */
    public static final String CARGA_DO_DMZ = "base.ki_charge";

    /**
     * Último mapa de animações baked visto
     */
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;

    /**
     * Cache por CLIPE: a Animation resolvida (ou null fixado) no mapa vigente.
     */
    private static final Map<String, Animation> CACHE_CARGA = new HashMap<>();

    /**
     * A animação de carga de ki da raça, renomeada para o clipe do DMZ (null se faltar).
     * O cache é limpo quando o mapa de animações da GeckoLib muda.
     */
    public static Animation cargaDeKi() {
        Map<ResourceLocation, BakedAnimations> mapa = GeckoLibCache.getBakedAnimations();
        // The map is compared by identity, so a new map from the GeckoLib cache clears the cache
        // even if its contents match.
        if (mapa != mapaVisto) { mapaVisto = mapa; CACHE_CARGA.clear(); }
        Animation pronta = CACHE_CARGA.get(CLIPE_CARGA);
        // A null value can mean "not resolved yet" or "resolved and missing". containsKey tells
        // them apart, so a missing clip is stored as null and not looked up again until the map
        // changes.
        if (pronta == null && !CACHE_CARGA.containsKey(CLIPE_CARGA)) {
            // Renomeia o clipe para base.ki_charge já na fonte.
            BakedAnimations arquivo = mapa == null ? null : mapa.get(ARQUIVO_CARGA);
            Animation animacaoCarga = arquivo == null ? null : arquivo.getAnimation(CLIPE_CARGA);
            // The clip keeps its length, loop type, bone animations and keyframes and only takes
            // the DMZ clip name, so it stands in for base.ki_charge.
            Animation renomeada = animacaoCarga == null ? null
                    : new Animation(CARGA_DO_DMZ, animacaoCarga.length(), animacaoCarga.loopType(),
                            animacaoCarga.boneAnimations(), animacaoCarga.keyFrames());
            CACHE_CARGA.put(CLIPE_CARGA, renomeada);
            if (!avisouCarga) {
                avisouCarga = true;
                ZenkaiCore.LOGGER.info("[Glind] Carga de ki da v2.2 ({}): {}.", ARQUIVO_CARGA,
                        renomeada != null ? "achada" : "AUSENTE");
            }
            return renomeada;
        }
        return pronta;
    }
}
