/*
 * Paints an angel form's body textures through a layer callback and swaps the model used for
 * drawing. When a form is active, modeloDoDesenho returns the base anjo model of the same gender
 * and body type with suffix 5. Before that, it copies each same-named bone pose from the given
 * model onto that base and records the base bones' previous poses. devolver puts those poses back,
 * and modeloDoDesenho calls it first on every call. While the form texture callback runs,
 * pinturaDaForma makes modeloDoDesenho return its input model unchanged.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAnjo;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

public final class FormasAnjoSobreposicao {

    private FormasAnjoSobreposicao() {}

    private static final float[] BRANCO = {1f, 1f, 1f};

    // Verdadeiro enquanto a textura da própria forma está sendo desenhada.
    private static boolean pinturaDaForma = false;

    /**
     * Returns false and draws nothing with no active form. Otherwise it may draw two base layers
     * tinted with the character's colors, then the form layer tinted with the active form's first
     * body color, or white when that data or color is absent.
     */
    public static boolean desenharCorpo(StatsData stats,
                                        BiConsumer<ResourceLocation, float[]> camadas) {
        FormasAnjo.Forma forma = ClientAnjo.formaAtiva(stats);
        if (forma == null) return false;
        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        String sufixo = "_" + FormasAnjoGeo.genero(c) + "_" + FormasAnjoGeo.corpo(c);

        if (forma.corpoDaBase) {
            camadas.accept(textura("anjo" + sufixo + "_layer1.png"), c.getRgbBodyColor());
            camadas.accept(textura("anjo" + sufixo + "_layer2.png"), c.getRgbBodyColor2());
        }

        FormConfig.FormData dados = c.getActiveFormData();
        float[] cor = (dados != null && dados.getRgbBodyColor1() != null) ? dados.getRgbBodyColor1() : BRANCO;
        ResourceLocation folha = textura(forma.modelo + sufixo + "_layer1.png");

        // The finally block clears the flag even if the callback throws; otherwise every later
        // modeloDoDesenho call would skip the swap.
        pinturaDaForma = true;
        try {
            camadas.accept(folha, cor);
        } finally {
            pinturaDaForma = false;
        }
        if (!AVISOU_CORPO) {
            AVISOU_CORPO = true;
            ZenkaiCore.LOGGER.info("[Anjo] Corpo da forma: {} (corpo base por baixo: {}).",
                    folha, forma.corpoDaBase);
        }
        return true;
    }

    private static ResourceLocation textura(String arquivo) {
        return DMZSkinLayer.getSafeTexture(SkinGathererProvider.getCachedTexture(
                "textures/entity/races/anjo/" + arquivo));
    }

    /**
     * Bone lists are keyed by model object identity and cleared when GeckoLib's model map object
     * changes, so lists from replaced models are not reused.
     */
    private static final Map<BakedGeoModel, List<GeoBone>> OSSOS = new IdentityHashMap<>();
    private static Map<ResourceLocation, BakedGeoModel> mapaVisto;

    /**
     * Parallel lists: ANTES at index i holds the pose that TROCADOS at index i had before the
     * copy.
     */
    private static final List<GeoBone> TROCADOS = new ArrayList<>();
    private static final List<float[]> ANTES = new ArrayList<>();

    private static boolean AVISOU_CORPO = false;
    private static boolean AVISOU_TROCA = false;

    public static BakedGeoModel modeloDoDesenho(BakedGeoModel modelo, AbstractClientPlayer player) {
        // Restores the previous swap first, even on the early returns, so base bones never carry a
        // pose left over from another call.
        devolver();
        if (pinturaDaForma || modelo == null || player == null) return modelo;

        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElse(null);
        if (ClientAnjo.formaAtiva(stats) == null) return modelo;

        com.dragonminez.common.stats.character.Character c = stats.getCharacter();
        Map<ResourceLocation, BakedGeoModel> mapa = GeckoLibCache.getBakedModels();
        if (mapa != mapaVisto) { mapaVisto = mapa; OSSOS.clear(); }
        BakedGeoModel base = mapa.get(new ResourceLocation("dragonminez", "geo/entity/races/anjo_" + FormasAnjoGeo.genero(c) + "_"
                + FormasAnjoGeo.corpo(c) + "_5.geo.json"));
        // There is no swap when the base model is not baked or the given model already is the
        // base.
        if (base == null || base == modelo) return modelo;

        // Copia a pose dos ossos da forma para os ossos da base e guarda a original para devolver depois.
        for (GeoBone osso : OSSOS.computeIfAbsent(base, FormasAnjoSobreposicao::todos)) {
            GeoBone origem = modelo.getBone(osso.getName()).orElse(null);
            if (origem == null) continue;
            TROCADOS.add(osso);
            ANTES.add(estado(osso));
            aplicar(osso, estado(origem));
        }

        if (!AVISOU_TROCA) {
            AVISOU_TROCA = true;
            ZenkaiCore.LOGGER.info("[Anjo] Rosto, cabelo e tatuagem da forma sobre a anatomia da base ({} ossos).",
                    TROCADOS.size());
        }
        return base;
    }

    /**
     * Reapplies the saved poses in recorded order and empties both lists. It does nothing when
     * nothing was swapped.
     */
    public static void devolver() {
        for (int i = 0; i < TROCADOS.size(); i++) aplicar(TROCADOS.get(i), ANTES.get(i));
        TROCADOS.clear();
        ANTES.clear();
    }

    /**
     * Depth-first list with each parent before its children.
     */
    private static List<GeoBone> todos(BakedGeoModel modelo) {
        List<GeoBone> saida = new ArrayList<>();
        for (GeoBone osso : modelo.topLevelBones()) juntar(osso, saida);
        return saida;
    }

    private static void juntar(GeoBone osso, List<GeoBone> saida) {
        saida.add(osso);
        for (GeoBone filho : osso.getChildBones()) juntar(filho, saida);
    }

    /**
     * Eleven values: rotation x, y and z, position x, y and z, scale x, y and z, then the hidden
     * and hiding-children flags stored as 1 or 0.
     */
    private static float[] estado(GeoBone osso) {
        return new float[]{osso.getRotX(), osso.getRotY(), osso.getRotZ(),
                osso.getPosX(), osso.getPosY(), osso.getPosZ(),
                osso.getScaleX(), osso.getScaleY(), osso.getScaleZ(),
                osso.isHidden() ? 1f : 0f, osso.isHidingChildren() ? 1f : 0f};
    }

    private static void aplicar(GeoBone osso, float[] v) {
        osso.setRotX(v[0]);
        osso.setRotY(v[1]);
        osso.setRotZ(v[2]);
        osso.setPosX(v[3]);
        osso.setPosY(v[4]);
        osso.setPosZ(v[5]);
        osso.setScaleX(v[6]);
        osso.setScaleY(v[7]);
        osso.setScaleZ(v[8]);
        osso.setHidden(v[9] != 0f);
        osso.setChildrenHidden(v[10] != 0f);
    }
}
