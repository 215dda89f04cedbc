package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.dragonminez.client.render.layer.DMZSkinLayer;
import com.dragonminez.client.util.SkinGathererProvider;
import com.dragonminez.common.config.FormConfig;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;
import com.brarato.yggdrasilremake.common.zenkai.racas.FormasAngel;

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

/**
 * Forma do anjo por cima do modelo do jogador: pinta as camadas do corpo da
 * forma e desenha a pose do modelo sobre a anatomia da forma 5 da base.
 */
public final class FormasAngelSobreposicao {

    private FormasAngelSobreposicao() {}

    /** Cor neutra quando a forma não tem cor própria. */
    private static final float[] BRANCO = {1f, 1f, 1f};

    // ===== corpo da forma =====

    /** Ligado enquanto a camada da forma é pintada; aí o modelo não é trocado. */
    private static boolean pinturaDaForma = false;

    /** Ossos trocados e o estado que tinham antes, pra devolver. */
    private static final List<GeoBone> TROCADOS = new ArrayList<>();
    /**
     * Parallel to TROCADOS. Entry i is the saved state of bone i; both are always added to and
     * cleared together.
     */
    private static final List<float[]> ANTES = new ArrayList<>();

    /** Cache dos ossos por modelo-base. */
    private static final Map<BakedGeoModel, List<GeoBone>> OSSOS = new IdentityHashMap<>();
    private static Map<ResourceLocation, BakedGeoModel> mapaVisto;

    private static boolean AVISOU_CORPO = false;
    private static boolean AVISOU_TROCA = false;

    /**
     * Pinta as camadas do corpo da forma ativa: a pele da base por baixo
     * quando {@code corpoDaBase}, e a camada da forma com a cor dela.
     *
     * @return true se assumiu o corpo (sem forma = false)
     */
    public static boolean desenharCorpo(StatsData stats, BiConsumer<ResourceLocation, float[]> camadas) {
        FormasAngel.Forma forma = ClientAngel.formaAtiva(stats);
        if (forma == null) {
            return false;
        }

        com.dragonminez.common.stats.character.Character personagem = stats.getCharacter();
        String sufixo = "_" + FormasAngelGeo.genero(personagem) + "_" + FormasAngelGeo.corpo(personagem);

        if (forma.corpoDaBase) {
            // The base skin layers are handed to the callback before the form layer.
            camadas.accept(textura("anjo" + sufixo + "_layer1.png"), personagem.getRgbBodyColor());
            camadas.accept(textura("anjo" + sufixo + "_layer2.png"), personagem.getRgbBodyColor2());
        }

        // Cor da forma ativa (rgbBodyColor1 do FormData), ou branco.
        FormConfig.FormData dados = personagem.getActiveFormData();
        float[] cor = (dados != null && dados.getRgbBodyColor1() != null)
                ? dados.getRgbBodyColor1() : BRANCO;
        ResourceLocation folha = textura(forma.modelo + sufixo + "_layer1.png");
        // The finally block resets the flag even if the callback throws. A flag left on would make
        // every later draw skip the model swap.
        pinturaDaForma = true;
        try {
            camadas.accept(folha, cor);
        } finally {
            pinturaDaForma = false;
        }

        if (!AVISOU_CORPO) {
            AVISOU_CORPO = true;
            ZenkaiCore.LOGGER.info("[Angel] Corpo da forma: {} (corpo base por baixo: {}).",
                    folha, forma.corpoDaBase);
        }
        return true;
    }

    private static ResourceLocation textura(String arquivo) {
        return DMZSkinLayer.getSafeTexture(
                SkinGathererProvider.getCachedTexture("textures/entity/races/anjo/" + arquivo));
    }

    // ===== rosto/cabelo/tatuagem sobre a anatomia da base =====

    /**
     * Troca o modelo do desenho pelo da forma 5 da base, copiando nele a pose
     * dos ossos do modelo original. Os ossos trocados voltam em {@link #devolver()}.
     */
    public static BakedGeoModel modeloDoDesenho(BakedGeoModel modelo, AbstractClientPlayer player) {
        // Desfaz a troca anterior antes de qualquer retorno.
        devolver();

        if (pinturaDaForma || modelo == null || player == null) {
            return modelo;
        }

        StatsData stats = StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElse(null);
        if (ClientAngel.formaAtiva(stats) == null) {
            return modelo;
        }

        com.dragonminez.common.stats.character.Character personagem = stats.getCharacter();

        Map<ResourceLocation, BakedGeoModel> mapa = GeckoLibCache.getBakedModels();
        if (mapa != mapaVisto) {
            mapaVisto = mapa;
            OSSOS.clear();
        }
        // Forma 5 da base como anatomia; se o modelo já é ela, nada a trocar.
        String base = "geo/entity/races/anjo_" + FormasAngelGeo.genero(personagem) + "_" + FormasAngelGeo.corpo(personagem) + "_5.geo.json";
        BakedGeoModel baseGeo = mapa.get(new ResourceLocation("dragonminez", base));
        // If the model already is the base, there is nothing to copy.
        if (baseGeo == null || baseGeo == modelo) {
            return modelo;
        }

        // Copia a pose de cada osso do modelo original para o osso de mesmo nome na base.
        for (GeoBone osso : OSSOS.computeIfAbsent(baseGeo, FormasAngelSobreposicao::todos)) {
            // Bones that exist only in the base keep their own pose and are not recorded.
            GeoBone origem = (GeoBone) modelo.getBone(osso.getName()).orElse(null);
            if (origem == null) {
                continue;
            }
            // The previous state is saved before it is overwritten, so devolver() can restore the
            // shared base model.
            TROCADOS.add(osso);
            ANTES.add(estado(osso));
            aplicar(osso, estado(origem));
        }
        if (!AVISOU_TROCA) {
            AVISOU_TROCA = true;
            ZenkaiCore.LOGGER.info("[Angel] Rosto, cabelo e tatuagem da forma sobre a anatomia da base ({} ossos).", TROCADOS.size());
        }
        // The base stays posed until the next devolver() call, either directly or through the next
        // call here.
        return baseGeo;
    }

    /** Devolve o estado salvo dos ossos trocados. */
    public static void devolver() {
        for (int i = 0; i < TROCADOS.size(); i++) {
            aplicar(TROCADOS.get(i), ANTES.get(i));
        }
        TROCADOS.clear();
        ANTES.clear();
    }

    private static List<GeoBone> todos(BakedGeoModel modelo) {
        List<GeoBone> saida = new ArrayList<>();
        for (GeoBone osso : modelo.topLevelBones()) {
            juntar(osso, saida);
        }
        return saida;
    }

    private static void juntar(GeoBone osso, List<GeoBone> saida) {
        saida.add(osso);
        for (GeoBone filho : osso.getChildBones()) {
            juntar(filho, saida);
        }
    }

    /**
     * Layout: 0-2 rotation, 3-5 position, 6-8 scale, 9-10 hidden flags, 11-13 change marks, with
     * flags stored as 1 or 0.
     */
    private static float[] estado(GeoBone osso) {
        return new float[]{
                osso.getRotX(), osso.getRotY(), osso.getRotZ(),
                osso.getPosX(), osso.getPosY(), osso.getPosZ(),
                osso.getScaleX(), osso.getScaleY(), osso.getScaleZ(),
                osso.isHidden() ? 1 : 0, osso.isHidingChildren() ? 1 : 0,
                osso.hasPositionChanged() ? 1 : 0, osso.hasRotationChanged() ? 1 : 0,
                osso.hasScaleChanged() ? 1 : 0
        };
    }

    private static void aplicar(GeoBone osso, float[] valores) {
        osso.setRotX(valores[0]);
        osso.setRotY(valores[1]);
        osso.setRotZ(valores[2]);
        osso.setPosX(valores[3]);
        osso.setPosY(valores[4]);
        osso.setPosZ(valores[5]);
        osso.setScaleX(valores[6]);
        osso.setScaleY(valores[7]);
        osso.setScaleZ(valores[8]);
        osso.setHidden(valores[9] != 0);
        osso.setChildrenHidden(valores[10] != 0);
        // Zera as marcas de mudança e põe de volta só as que o estado tinha.
        osso.resetStateChanges();
        if (valores[11] != 0) {
            osso.markPositionAsChanged();
        }
        if (valores[12] != 0) {
            osso.markRotationAsChanged();
        }
        if (valores[13] != 0) {
            osso.markScaleAsChanged();
        }
    }

}
