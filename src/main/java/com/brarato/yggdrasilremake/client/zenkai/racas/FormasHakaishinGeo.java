package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.brarato.yggdrasilremake.common.zenkai.racas.FormasHakaishin;

import net.minecraft.resources.ResourceLocation;

/**
 * Modelo GEO das formas Hakaishin, montado sobre os modelos do DragonMineZ
 * via {@link ModeloMontado}.
 */
public final class FormasHakaishinGeo {

    private FormasHakaishinGeo() {}

    /** ossos enxertados a partir do modelo hakaishin de origem */
    private static final java.util.Set<String> ENXERTO = java.util.Set.of(
            "right_ear", "left_ear", "hakaishin_earring");

    /** Modelo base da forma para o gênero e corpo dados. */
    public static ResourceLocation arquivo(FormasHakaishin.Forma forma, String genero, int corpo) {
        return new ResourceLocation("dragonminez",
                "geo/entity/races/" + forma.modelo + "_" + genero + "_" + corpo + ".geo.json");
    }

    /** Modelo da forma para o personagem, com as orelhas do estilo escolhido.
     *  Formas com orelhas próprias leem os ossos da biblioteca de orelhas (estilo 0
     *  usa o modelo base, se existir); as demais enxertam os ossos do modelo hakaishin. */
    public static ResourceLocation geo(com.dragonminez.common.stats.character.Character c, FormasHakaishin.Forma forma) {
        String genero = OrelhasHakaishin.genero(c);
        int corpo = OrelhasHakaishin.corpo(c);
        int estilo = OrelhasHakaishin.estilo(c);
        ResourceLocation arquivo = arquivo(forma, genero, corpo);
        // The assembled model gets its own id per style, so styles never share a cache entry. For
        // example, estilo 3 adds "_o3" before ".geo.json".
        ResourceLocation id = new ResourceLocation("dragonminez",
                "geo/entity/races/" + forma.modelo + "_" + genero + "_" + corpo + "_o" + estilo + ".geo.json");
        if (forma.orelhasProprias) {
            // estilo 0: sem enxerto, usa o modelo base se estiver carregado
            if (estilo == 0) {
                // This can return null when the base model is not baked, so callers must handle a
                // null model.
                return software.bernie.geckolib.cache.GeckoLibCache.getBakedModels().containsKey(arquivo) ? arquivo : null;
            }
            ResourceLocation biblioteca = new ResourceLocation("zenkaismp",
                    "racas/hakaishin/orelhas/" + forma.modelo + "_" + genero + "_" + corpo + ".json");
            // lê da biblioteca só os ossos do estilo escolhido
            return ModeloMontado.obter(id, arquivo, recursos -> {
                // The library JSON is read as an object whose member named by the style number
                // lists the bones. For example, estilo 2 reads member "2". The reader is closed
                // even if parsing throws.
                try (java.io.Reader leitor = recursos.m_215593_(biblioteca).m_215508_()) {
                    java.util.List<com.google.gson.JsonObject> ossos = new java.util.ArrayList<>();
                    for (com.google.gson.JsonElement osso : net.minecraft.util.GsonHelper.m_13933_(
                            net.minecraft.util.GsonHelper.m_13859_(leitor), String.valueOf(estilo))) {
                        ossos.add(osso.getAsJsonObject());
                    }
                    return ossos;
                }
            }, "[Hakaishin]");
        }
        // One hakaishin model exists per style, with "_" + estilo and no "o". Only the ENXERTO
        // bones are taken from it.
        ResourceLocation fonte2 = new ResourceLocation("dragonminez",
                "geo/entity/races/hakaishin_" + genero + "_" + corpo + "_" + estilo + ".geo.json");
        return ModeloMontado.obter(id, arquivo, recursos -> ModeloMontado.ossosDoGeo(recursos, fonte2, ENXERTO),
                "[Hakaishin]");
    }

}
