package com.brarato.yggdrasilremake.client.zenkai.letreiro3d;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * A fonte em relevo, lida de um JSON. As medidas vem em unidades da fonte;
 * a escala do mundo mora em {@link MalhaLetreiro}.
 *
 * Cada glifo traz o avanco, a largura desenhavel e uma lista plana de quads
 * das faces do relevo; as coordenadas de textura ja saem normalizadas ao atlas.
 */
public final class FonteLetreiro {

    /** As seis faces do relevo. */
    public static final int FRENTE = 0, FUNDO = 1, ESQ = 2, DIR = 3, TOPO = 4, BAIXO = 5;

    /**
     * @param avanco  passo ate o proximo glifo (unidades da fonte)
     * @param largura a maior extensao das faces de FRENTE
     * @param quads   as faces do relevo, 9 floats por quad:
     *                [face, a, b, c, d, u0, v0, u1, v1] ; uv em fracoes do atlas
     */
    public record Glifo(float avanco, float largura, float[] quads) {
        public int quantos() {
            // Exact, because ler always builds an array of 9 floats per quad.
            return quads.length / 9;
        }
    }

    public final float altura;
    public final float profundidade;
    public final float espaco;
    public final float linha;

    private final Map<Integer, Glifo> glifos;
    /** igual[cp] -> substitutos para codepoints sem glifo proprio. */
    private final Map<Integer, int[]> igual;

    private FonteLetreiro(float altura, float profundidade, float espaco, float linha,
                          Map<Integer, Glifo> glifos, Map<Integer, int[]> igual) {
        this.altura = altura;
        this.profundidade = profundidade;
        this.espaco = espaco;
        this.linha = linha;
        this.glifos = glifos;
        this.igual = igual;
    }

    public Glifo glifo(int cp) {
        return glifos.get(cp);
    }

    public int[] igual(int cp) {
        return igual.get(cp);
    }

    public boolean tem(int cp) {
        return glifos.containsKey(cp);
    }

    public int quantosGlifos() {
        return glifos.size();
    }

    /** Le o JSON da fonte. O UV sai ja normalizado pelo tamanho do atlas. */
    public static FonteLetreiro ler(Reader r) {
        // Any read or parse failure throws out of here. Letreiro3d.fonte catches it and turns the
        // 3D drawing off.
        JsonObject o = JsonParser.parseReader(r).getAsJsonObject();

        JsonArray atlas = o.getAsJsonArray("atlas");
        float aw = atlas.get(0).getAsFloat();
        float ah = atlas.get(1).getAsFloat();

        Map<Integer, Glifo> gl = new HashMap<>();
        for (var e : o.getAsJsonObject("glifos").entrySet()) {
            String ch = e.getKey();
            // Empty keys and keys with more than one codepoint are dropped. A surrogate pair
            // counts as one codepoint, so characters outside the BMP are kept.
            if (ch.codePointCount(0, ch.length()) != 1) continue; // so chaves de um codepoint
            JsonObject g = e.getValue().getAsJsonObject();

            JsonArray qs = g.getAsJsonArray("q");
            float[] q = new float[qs.size() * 9];
            float larg = 0;
            for (int i = 0; i < qs.size(); i++) {
                JsonArray a = qs.get(i).getAsJsonArray();
                // Every quad needs at least 9 numbers; fewer throws, and extra ones are ignored.
                for (int k = 0; k < 9; k++) q[i * 9 + k] = a.get(k).getAsFloat();
                // uv vem em pixels do atlas: normaliza aqui
                q[i * 9 + 5] /= aw; q[i * 9 + 7] /= aw;
                q[i * 9 + 6] /= ah; q[i * 9 + 8] /= ah;
                // a largura desenhavel e a maior das faces de FRENTE
                if ((int) q[i * 9] == FRENTE) larg = Math.max(larg, q[i * 9 + 3]);
            }
            // Key "a" is required; without it getAsFloat is called on null and throws.
            gl.put(ch.codePointAt(0), new Glifo(g.get("a").getAsFloat(), larg, q));
        }

        Map<Integer, int[]> ig = new HashMap<>();
        if (o.has("igual")) {
            for (var e : o.getAsJsonObject("igual").entrySet()) {
                if (e.getKey().codePointCount(0, e.getKey().length()) != 1) continue;
                // The value may hold several characters, and all of them replace the key, in
                // order.
                ig.put(e.getKey().codePointAt(0), e.getValue().getAsString().codePoints().toArray());
            }
        }
        // All four metrics are required, while "igual" is optional.
        return new FonteLetreiro(o.get("altura").getAsFloat(), o.get("profundidade").getAsFloat(),
                o.get("espaco").getAsFloat(), o.get("linha").getAsFloat(),
                Map.copyOf(gl), Map.copyOf(ig));
    }
}
