/*
 * Loads a per-form outline style table from a JSON resource on each client resource reload and
 * answers lookups by lowercased key. A new instance is registered on the mod bus at client
 * startup, but all state is static, so any instance's reload replaces the shared table. Each
 * reload builds a fresh map and publishes it in one volatile write, so lookups see either the old
 * table or the new one, never a half-built one. A missing file or any read or parse error empties
 * the table, so every lookup then returns PADRAO.
 */
package com.brarato.yggdrasilremake.client.zenkai.render.contorno;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.Reader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "zenkaiextra", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FormasContorno implements ResourceManagerReloadListener {

    /**
     * Values per form; the reload clamps fogo to 0..3, brilhoCorpo to 0..1 and espessura to no
     * less than 0, while PADRAO is built directly with all zeros.
     */
    public record Estilo(float fogo, boolean gradiente, float brilhoCorpo, float espessura) {}

    // Forms with no entry get this: no fire, no gradient.
    public static final Estilo PADRAO = new Estilo(0f, false, 0f, 0f);

    private static final ResourceLocation ARQUIVO = new ResourceLocation("zenkaismp", "contorno/formas.json");
    /**
     * Always an immutable map that is replaced whole on reload and never modified in place.
     */
    private static volatile Map<String, Estilo> tabela = Map.of();

    /**
     * The lookup ignores case, because keys are stored lowercased and the query is lowercased too,
     * so "SSJ" and "ssj" find the same entry; a null or unknown key gets PADRAO.
     */
    public static Estilo de(String chave) {
        if (chave == null) return PADRAO;
        Estilo e = tabela.get(chave.toLowerCase(Locale.ROOT));
        return e != null ? e : PADRAO;
    }

    @SubscribeEvent
    public static void registrar(RegisterClientReloadListenersEvent evento) {
        evento.registerReloadListener(new FormasContorno());
    }

    @Override
    public void m_6213_(ResourceManager recursos) {
        Map<String, Estilo> nova = new HashMap<>();
        // The resource manager passed to the reload is queried for this single fixed location.
        Optional<Resource> recurso = recursos.m_213713_(ARQUIVO);
        if (recurso.isEmpty()) {
            tabela = Map.of();
            ZenkaiCore.LOGGER.warn("[Contorno] {} nao encontrado: todas as formas com o estilo padrao.", ARQUIVO);
            return;
        }
        try (Reader leitor = recurso.get().m_215508_()) {
            // A root that is not a JSON object makes getAsJsonObject throw, and the catch below
            // then empties the table.
            JsonObject raiz = JsonParser.parseReader(leitor).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entrada : raiz.entrySet()) {
                if (entrada.getKey().startsWith("_")) continue;   // keys starting with "_" are skipped
                if (!entrada.getValue().isJsonObject()) continue;
                JsonObject o = entrada.getValue().getAsJsonObject();
                // fire: 0..3 (0 = no fire).
                float fogo = limitar(numero(o, "fogo"), 0f, 3f);
                // A value that Gson can't read as a boolean throws, and that one bad entry empties
                // the whole table.
                boolean gradiente = o.has("gradiente") && o.get("gradiente").getAsBoolean();
                // brighter body: 0..1.
                float brilhoCorpo = limitar(numero(o, "brilhoCorpo"), 0f, 1f);
                // thickness: never negative.
                float espessura = Math.max(0f, numero(o, "espessura"));
                // Keys that differ only in case collapse into one entry, and the later entry in
                // file order overwrites the earlier one.
                nova.put(entrada.getKey().toLowerCase(Locale.ROOT),
                        new Estilo(fogo, gradiente, brilhoCorpo, espessura));
            }
            tabela = Map.copyOf(nova);
            ZenkaiCore.LOGGER.info("[Contorno] Tabela de estilo do contorno lida: {} forma(s).", nova.size());
        } catch (Exception e) {
            tabela = Map.of();
            ZenkaiCore.LOGGER.warn("[Contorno] Falha lendo {}: todas as formas com o estilo padrao.", ARQUIVO, e);
        }
    }

    /** Number field; missing or non-primitive gives 0. */
    private static float numero(JsonObject o, String campo) {
        // A string primitive is parsed, so "2.5" reads as 2.5, but a non-numeric string throws and
        // empties the whole table.
        return o.has(campo) && o.get(campo).isJsonPrimitive() ? o.get(campo).getAsFloat() : 0f;
    }

    private static float limitar(float v, float min, float max) {
        // NaN or infinity falls to min. Otherwise the value is clamped, so limitar(5, 0, 3) gives
        // 3 and limitar(-1, 0, 3) gives 0.
        if (!Float.isFinite(v)) return min;
        return Math.max(min, Math.min(max, v));
    }
}
