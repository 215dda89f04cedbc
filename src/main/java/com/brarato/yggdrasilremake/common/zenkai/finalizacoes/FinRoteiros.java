/*
 * Lazily loads the "finalizacoes" and "duplas" arrays of scene scripts from one classpath JSON
 * resource and serves lookups by id. Loading uses double-checked locking on two volatile fields.
 * Problems with the resource are logged as warnings and yield empty lists. A malformed entry is
 * skipped, and so is any entry with an empty id.
 */
package com.brarato.yggdrasilremake.common.zenkai.finalizacoes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FinRoteiros {
    private FinRoteiros() {}

    public static final String ARQUIVO        = "/data/zenkaismp/finalizacoes/roteiros.json";
    public static final String DUPLA_LIDER    = "dupla_kame";
    public static final String DUPLA_PARCEIRO = "dupla_kame_par";

    private static volatile List<FinRoteiro> todos;

    private static volatile List<FinRoteiro> duplas;

    public static List<FinRoteiro> todos() {
        List<FinRoteiro> t = todos;
        if (t == null) {
            synchronized (FinRoteiros.class) {
                if (todos == null) {
                    duplas = carregar("duplas");
                    todos = carregar("finalizacoes");
                }
                t = todos;
            }
        }
        return t;
    }

    public static List<FinRoteiro> duplas() {
        // Called only to force loading before duplas is read.
        todos();
        return duplas;
    }

    public static FinRoteiro get(String id) {
        if (id == null) return null;
        // Searches the finalizacoes list first, so when both lists hold the same id, the
        // finalizacoes entry wins.
        for (FinRoteiro r : todos()) if (r.id.equals(id)) return r;
        for (FinRoteiro r : duplas) if (r.id.equals(id)) return r;
        return null;
    }

    /**
     * Indexes only the finalizacoes list; an id that appears only in duplas gives -1.
     */
    public static int indice(String id) {
        List<FinRoteiro> t = todos();
        for (int i = 0; i < t.size(); i++) if (t.get(i).id.equals(id)) return i;
        return -1;
    }

    /**
     * Opens and parses the resource on each call, so a full load parses it once per list.
     */
    private static List<FinRoteiro> carregar(String lista) {
        List<FinRoteiro> out = new ArrayList<>();
        try (InputStream in = FinRoteiros.class.getResourceAsStream(ARQUIVO)) {
            if (in == null) {
                ZenkaiCore.LOGGER.warn("[Finalizacoes] {} não está no jar: sem finalizações", ARQUIVO);
                return Collections.emptyList();
            }
            try (Reader rd = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject raiz = JsonParser.parseReader(rd).getAsJsonObject();
                if (!raiz.has(lista) || !raiz.get(lista).isJsonArray()) {
                    return Collections.emptyList();
                }
                for (JsonElement el : raiz.getAsJsonArray(lista)) {
                    try {
                        FinRoteiro r = FinRoteiro.ler(el.getAsJsonObject());
                        // An entry without an id is dropped.
                        if (!r.id.isEmpty()) out.add(r);
                    } catch (RuntimeException ex) {
                        ZenkaiCore.LOGGER.warn("[Finalizacoes] um roteiro não leu; seguindo sem ele", ex);
                    }
                }
            }
        } catch (Exception ex) {
            ZenkaiCore.LOGGER.warn("[Finalizacoes] não leu {}: sem finalizações", ARQUIVO, ex);
        }
        return Collections.unmodifiableList(out);
    }
}
