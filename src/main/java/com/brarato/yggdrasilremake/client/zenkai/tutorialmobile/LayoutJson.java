package com.brarato.yggdrasilremake.client.zenkai.tutorialmobile;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Layout do HUD publicado pro Launcher: as zonas que o HUD da DMZ ocupa, por id, em pixels da
 * janela.
 */
public final class LayoutJson {

    private LayoutJson() {}

    /** Ids das zonas, na ordem dos índices de {@code ZonasHud}. */
    public static final List<String> IDS = List.of("hud.player", "hud.target", "hud.quest", "hud.technique");

    /**
     * Monta o JSON. {@code caixas[i]} é {x0, y0, x1, y1} da zona {@code IDS[i]} ou null quando a
     * zona não está na tela.
     */
    static String montar(int largura, int altura, float[][] caixas) {
        JsonObject o = new JsonObject();
        o.addProperty("largura", largura);
        o.addProperty("altura", altura);
        JsonArray zonas = new JsonArray();
        for (int i = 0; i < IDS.size(); i++) {
            float[] c = caixas[i];
            if (c == null) continue;
            JsonObject z = new JsonObject();
            z.addProperty("id", IDS.get(i));
            z.addProperty("x0", Math.round(c[0]));
            z.addProperty("y0", Math.round(c[1]));
            z.addProperty("x1", Math.round(c[2]));
            z.addProperty("y1", Math.round(c[3]));
            zonas.add(z);
        }
        o.add("zonas", zonas);
        return o.toString();
    }
}
