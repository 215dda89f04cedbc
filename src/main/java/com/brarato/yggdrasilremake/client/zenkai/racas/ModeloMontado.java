/*
 * Assembles a GeckoLib baked model from an existing geometry file, with some bones replaced by
 * ones an Enxerto supplies, and serves that model once it is ready. Callers poll obter, which
 * returns one of three things: the target when its model is in GeckoLib's baked-model map, the
 * base file while the build runs off-thread, or null if the base file is not loaded. preparar runs
 * montar on a background executor and parks the result in PRONTOS, and the next obter call moves
 * it into the map. Results are tied to that map's identity, so a reload discards both built and
 * failed ones.
 */
package com.brarato.yggdrasilremake.client.zenkai.racas;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.loading.FileLoader;
import software.bernie.geckolib.loading.json.raw.Model;
import software.bernie.geckolib.loading.object.BakedModelFactory;
import software.bernie.geckolib.loading.object.GeometryTree;
import software.bernie.geckolib.util.JsonUtil;

public final class ModeloMontado {

    private ModeloMontado() {}


    @FunctionalInterface
    public interface Enxerto {

        /**
         * Returns the replacement bones, each with a "name" matching a bone in the base geometry;
         * it runs on the background thread inside montar, and any exception marks the target as
         * failed until the next reload.
         */
        List<JsonObject> ossos(ResourceManager recursos) throws Exception;
    }

    /**
     * Finished models wait here until obter moves them into GeckoLib's map; FALHOS holds targets
     * not retried until the map changes, EM_PREPARO those with a build in flight, and AVISADOS the
     * log messages already written once.
     */
    private static final Map<ResourceLocation, BakedGeoModel> PRONTOS = new ConcurrentHashMap<>();
    private static final Set<ResourceLocation> EM_PREPARO = ConcurrentHashMap.newKeySet();
    private static final Set<ResourceLocation> FALHOS = ConcurrentHashMap.newKeySet();
    private static final Set<String> AVISADOS = ConcurrentHashMap.newKeySet();
    private static volatile Map<ResourceLocation, BakedGeoModel> mapaVisto;


    public static ResourceLocation obter(ResourceLocation alvo, ResourceLocation arquivo,
                                         Enxerto enxerto, String rotulo) {
        Map<ResourceLocation, BakedGeoModel> mapa = GeckoLibCache.getBakedModels();
        // A new cache map means the resources were reloaded: forget earlier results.
        if (mapa != mapaVisto) {
            mapaVisto = mapa;
            PRONTOS.clear();
            FALHOS.clear();
        }
        if (mapa.containsKey(alvo)) return alvo;

        // remove hands each finished model over exactly once; after the put, the containsKey check
        // above answers later calls.
        BakedGeoModel pronto = PRONTOS.remove(alvo);
        if (pronto != null) {
            mapa.put(alvo, pronto);
            if (AVISADOS.add(rotulo)) ZenkaiCore.LOGGER.info("{} Forma montada com a peça do jogador: {}.", rotulo, alvo);
            return alvo;
        }

        // Without the base file there is nothing to show or to assemble from.
        if (!mapa.containsKey(arquivo)) return null;

        // EM_PREPARO.add keeps a second build for the same target from starting, and the base file
        // is shown in the meantime.
        if (!FALHOS.contains(alvo) && EM_PREPARO.add(alvo)) preparar(alvo, arquivo, enxerto, rotulo, mapa);
        return arquivo;
    }

    private static void preparar(ResourceLocation alvo, ResourceLocation arquivo, Enxerto enxerto,
                                 String rotulo, Map<ResourceLocation, BakedGeoModel> mapa) {
        ResourceManager recursos = Minecraft.m_91087_().m_91098_();
        CompletableFuture.supplyAsync(() -> montar(recursos, arquivo, enxerto), Util.m_183991_())
                .whenComplete((modelo, erro) -> {
                    EM_PREPARO.remove(alvo);
                    if (erro != null || modelo == null) {
                        FALHOS.add(alvo);
                        if (AVISADOS.add(rotulo + " falha"))
                            ZenkaiCore.LOGGER.error("{} Não deu pra montar {} (fica a peça padrão da forma).",
                                    rotulo, alvo, erro);
                        return;
                    }
                    // A result built while a different map was current is dropped, so a model from
                    // stale resources never reaches the new map.
                    if (GeckoLibCache.getBakedModels() == mapa) PRONTOS.put(alvo, modelo);
                });
    }

    private static BakedGeoModel montar(ResourceManager recursos, ResourceLocation arquivo, Enxerto enxerto) {
        try {
            JsonObject geo = FileLoader.loadFile(arquivo, recursos);
            Map<String, JsonObject> novos = new HashMap<>();
            for (JsonObject osso : enxerto.ossos(recursos)) novos.put(osso.get("name").getAsString(), osso);

            JsonArray ossos = geo.getAsJsonArray("minecraft:geometry").get(0).getAsJsonObject()
                    .getAsJsonArray("bones");
            int trocados = 0;
            // Bones are replaced in place in the first geometry entry, using deep copies so the
            // Enxerto's objects are not shared with the parsed file.
            for (int i = 0; i < ossos.size(); i++) {
                JsonObject novo = novos.get(ossos.get(i).getAsJsonObject().get("name").getAsString());
                if (novo != null) {
                    ossos.set(i, novo.deepCopy());
                    trocados++;
                }
            }
            // Every replacement must have matched a bone; for example, three supplied bones of
            // which only two names exist in the file give 2 against 3, and the build fails.
            if (trocados != novos.size())
                throw new IllegalStateException(arquivo + ": trocou " + trocados + " de " + novos.size() + " ossos");

            Model modelo = JsonUtil.GEO_GSON.fromJson(geo, Model.class);
            return BakedModelFactory.getForNamespace(arquivo.m_135827_())
                    .constructGeoModel(GeometryTree.fromModel(modelo));
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }


    /**
     * Collects, in file order, the bones of geo's first geometry whose names are in nomes, for use
     * as an Enxerto result; if nomes is {"head","ear"} and the file has only "head", 1 differs
     * from 2 and it throws.
     */
    public static List<JsonObject> ossosDoGeo(ResourceManager recursos, ResourceLocation geo, Set<String> nomes) {
        JsonObject fonte = FileLoader.loadFile(geo, recursos);
        List<JsonObject> saida = new ArrayList<>();
        for (JsonElement e : fonte.getAsJsonArray("minecraft:geometry").get(0)
                .getAsJsonObject().getAsJsonArray("bones")) {
            JsonObject osso = e.getAsJsonObject();
            if (nomes.contains(osso.get("name").getAsString())) saida.add(osso);
        }
        if (saida.size() != nomes.size())
            throw new IllegalStateException(geo + " não tem os ossos " + nomes);
        return saida;
    }
}
