/*
 * Finds GeckoLib animations for ki techniques in one file, ARQUIVO. nosso accepts only names that
 * start with one of PREFIXOS. procurar looks each accepted name up in GeckoLib's baked animation
 * map and keeps the result, including null, in ACHADAS. That memo belongs to the map instance
 * saved in mapaVisto, and it is cleared as soon as GeckoLib returns a different map.
 */
package com.brarato.yggdrasilremake.client.zenkai.tecnicas;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.core.animation.Animation;
import software.bernie.geckolib.loading.object.BakedAnimations;

public final class TecnicasKiAnim {

    public static final ResourceLocation ARQUIVO = new ResourceLocation(
            "zenkaismp", "animations/tecnicas/ki_tecnicas.animation.json");

    private static final List<String> PREFIXOS = List.of(
            "ki.cupula_", "ki.kikohu_", "ki.neo_kikohu_", "ki.dodonpa_",
            "ki.assault_rain_", "ki.blaster_meteor_",
            "ki.kill_driver_",
            "ki.hellzone_grenade_");

    private static final Map<String, Animation> ACHADAS = new HashMap<>();
    private static Map<ResourceLocation, BakedAnimations> mapaVisto;

    private TecnicasKiAnim() {}

    /**
     * Null or unmatched names return false, so procurar returns null for them without touching any
     * cache.
     */
    public static boolean nosso(String nome) {
        if (nome == null) return false;
        for (String p : PREFIXOS) {
            if (nome.startsWith(p)) return true;
        }
        return false;
    }

    public static Animation procurar(String nome) {
        if (!nosso(nome)) return null;
        Map<ResourceLocation, BakedAnimations> mapa = GeckoLibCache.getBakedAnimations();
        // Mapa novo (recarga de recursos) invalida o cache.
        if (mapa != mapaVisto) {
            mapaVisto = mapa;
            ACHADAS.clear();
        }
        // containsKey is used so that a cached null also ends the lookup early.
        if (ACHADAS.containsKey(nome)) return ACHADAS.get(nome);
        BakedAnimations arquivo = mapa.get(ARQUIVO);
        // If ARQUIVO is missing from the map, the result is null and is cached like any other.
        Animation achada = arquivo == null ? null : arquivo.getAnimation(nome);
        // Sem animacao propria de "_cast", usa a de "_fire".
        if (achada == null && arquivo != null && nome.endsWith("_cast")) {
            // For example, "ki.dodonpa_cast" falls back to "ki.dodonpa_fire". A missing fallback
            // still caches null.
            achada = arquivo.getAnimation(
                    nome.substring(0, nome.length() - "_cast".length()) + "_fire");
        }
        ACHADAS.put(nome, achada);
        return achada;
    }
}
