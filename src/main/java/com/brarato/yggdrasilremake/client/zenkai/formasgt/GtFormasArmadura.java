/*
 * Finds the body bone of the torso armour piece for the player's active GT or Daima form. The
 * render logic key picks the geometry: a GT key builds a zenkaismp armadura path, and any other
 * key goes to FormasDaima.pecaDeTronco. The baked model is then looked up in GeckoLibCache, and
 * each missing step returns null.
 */
package com.brarato.yggdrasilremake.client.zenkai.formasgt;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.common.stats.character.Character;
import com.brarato.yggdrasilremake.client.zenkai.formasdaima.FormasDaima;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.Locale;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Peca de tronco da roupa para as formas GT e Daima.
 */
public final class GtFormasArmadura {

    /**
     * Osso {@code body} da peca de tronco da forma ativa (GT ou Daima), ou
     * {@code null} se nao houver forma tratada ou a peca nao estiver no cache.
     */
    public static GeoBone tronco(AbstractClientPlayer jogador) {
        if (jogador == null) return null;
        Character c = StatsProvider.get(StatsCapability.INSTANCE, jogador).map(StatsData::getCharacter).orElse(null);
        if (c == null) return null;
        // Lowercased so that ehNossa and the built path match, e.g. "GT_Frostdemon" gives
        // geo/formas_gt/gt_frostdemon_armadura.geo.json.
        String chave = c.getRenderLogicKey().toLowerCase(Locale.ROOT);
        boolean daima = false;
        ResourceLocation onde;
        if (GtFormas.ehNossa(chave)) {
            onde = new ResourceLocation("zenkaismp", "geo/formas_gt/" + chave + "_armadura.geo.json");
        } else {
            onde = FormasDaima.pecaDeTronco(chave, c);
            if (onde == null) return null;
            daima = true;
        }
        // Reads only models GeckoLib has already baked; a path absent from the cache yields a null
        // piece and a null bone.
        BakedGeoModel peca = GeckoLibCache.getBakedModels().get(onde);
        GeoBone corpo = peca == null ? null : peca.getBone("body").orElse(null);
        // Logs once for the GT branch and once for the Daima branch, each with its own flag,
        // reporting the path and whether the piece and its bone were found.
        if (daima ? !avisouDaima : !avisou) {
            if (daima) avisouDaima = true; else avisou = true;
            ZenkaiCore.LOGGER.info("[{}] Roupa do DBZ no tronco: {} (no cache={}, osso body={}).",
                    daima ? "FormasDaima" : "FormasGT",
                    onde, peca != null, corpo != null);
        }
        return corpo;
    }
    private static volatile boolean avisou;
    private static volatile boolean avisouDaima;

    private GtFormasArmadura() {
    }
}
