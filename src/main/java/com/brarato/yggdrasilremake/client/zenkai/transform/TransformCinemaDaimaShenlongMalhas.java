package com.brarato.yggdrasilremake.client.zenkai.transform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Malhas da cena Daima Shenlong (variante 32), montadas em listas de floats que o palco sobe
 * para VertexBuffers: o dragão e as esferas lidos dos geo JSON do GeckoLib (cubos de cada osso,
 * na pose de repouso) e o palco do templo. Coordenadas do palco em blocos.
 *
 * <p>Vértice do dragão/esferas (passo 10): x, y, z, u, v, cinza, luz r/g/b/a. Vértice do palco
 * (passo 8): x, y, z, u, v, cor r/g/b.
 */
final class TransformCinemaDaimaShenlongMalhas {

    private TransformCinemaDaimaShenlongMalhas() {}

    /** Lista crescente de floats; {@code n} é quantos estão em uso. */
    static final class Lista {
        float[] d;
        int n;

        Lista(int capacidade) {
            d = new float[Math.max(16, capacidade)];
        }

        void limpar() {
            n = 0;
        }

        void add(float... v) {
            if (n + v.length > d.length) d = Arrays.copyOf(d, Math.max(d.length * 2, n + v.length));
            System.arraycopy(v, 0, d, n, v.length);
            n += v.length;
        }
    }

    /** Um pedaço do palco: uma lista de triângulos por nome de bloco (textura). */
    static final class Palco {
        final Map<String, Lista> por = new LinkedHashMap<>();
    }

    /** Luz somada a cada vértice: {@code sv} é a posição, {@code l} a luz rgba a alterar. */
    interface Luz {
        void aplicar(double[] sv, double[] l);
    }

    /** Resultado de uma montagem do dragão: onde ficaram os olhos. */
    static final class Cabeca {
        final double[][] olhos;

        Cabeca(double[][] olhos) {
            this.olhos = olhos;
        }
    }

    /** O palco do templo: sem peças (a cena fica com o céu, o mar e o dragão). */
    static List<Palco> montarPalco() {
        return List.of();
    }

    /** Luz do feixe sobre o dragão: um dourado que cresce com o feixe. */
    static Luz luzDoDragao(double t, double feixe) {
        double f = Math.max(0, Math.min(1, feixe));
        return (sv, l) -> {
            l[0] += 0.45 * f;
            l[1] += 0.32 * f;
            l[2] += 0.08 * f;
        };
    }

    static double[][] olhos(Cabeca c) {
        return c == null ? new double[0][] : c.olhos;
    }

    /** Hash determinístico em [0, 1] de um índice e uma semente (o mesmo do palco do Dark King). */
    static double hh(int i, int s) {
        return TransformCinemaDaimaDarkKingPalco.hh(i, s);
    }

    static double[] norm(double[] v) {
        double l = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return l < 1e-9 ? new double[] {0, 0, 0} : new double[] {v[0] / l, v[1] / l, v[2] / l};
    }

    static double[] add(double[] a, double[] b) {
        return new double[] {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    static double[] scale(double[] v, double k) {
        return new double[] {v[0] * k, v[1] * k, v[2] * k};
    }

    // =========================================================================
    //  Geo do GeckoLib
    // =========================================================================

    /** Um cubo do geo: origem e tamanho em pixels de modelo, uv em pixels da textura. */
    private record Cubo(float[] origem, float[] tamanho, float[] uv) {}

    /** Cubos de todos os ossos e os pivôs dos ossos com "eye" no nome. */
    private static final class Geo {
        final List<Cubo> cubos = new ArrayList<>();
        final List<float[]> olhos = new ArrayList<>();
        float texL = 64, texA = 64;

        Geo(JsonObject geo) {
            JsonArray g = geo.getAsJsonArray("minecraft:geometry");
            JsonObject m = g.get(0).getAsJsonObject();
            if (m.has("description")) {
                JsonObject d = m.getAsJsonObject("description");
                if (d.has("texture_width")) texL = d.get("texture_width").getAsFloat();
                if (d.has("texture_height")) texA = d.get("texture_height").getAsFloat();
            }
            if (!m.has("bones")) return;
            for (JsonElement be : m.getAsJsonArray("bones")) {
                JsonObject b = be.getAsJsonObject();
                String nome = b.has("name") ? b.get("name").getAsString() : "";
                if (nome.toLowerCase().contains("eye") && b.has("pivot")) olhos.add(vec(b.getAsJsonArray("pivot")));
                if (!b.has("cubes")) continue;
                for (JsonElement ce : b.getAsJsonArray("cubes")) {
                    JsonObject c = ce.getAsJsonObject();
                    float[] uv = c.has("uv") && c.get("uv").isJsonArray() ? vec(c.getAsJsonArray("uv")) : new float[2];
                    cubos.add(new Cubo(vec(c.getAsJsonArray("origin")), vec(c.getAsJsonArray("size")), uv));
                }
            }
        }

        private static float[] vec(JsonArray a) {
            float[] r = new float[a.size()];
            for (int i = 0; i < r.length; i++) r[i] = a.get(i).getAsFloat();
            return r;
        }

        /**
         * Escreve os cubos em {@code lista}: escala {@code k} (blocos por pixel), girados
         * {@code giro} graus em y e postos em {@code base}; luz inicial {@code luz0} mais
         * {@code luz}.
         */
        void escrever(Lista lista, double k, double giro, double[] base, double[] luz0, Luz luz) {
            double cg = Math.cos(Math.toRadians(giro)), sg = Math.sin(Math.toRadians(giro));
            for (Cubo c : cubos) {
                float[] o = c.origem(), s = c.tamanho();
                float u0 = c.uv().length > 0 ? c.uv()[0] / texL : 0, v0 = c.uv().length > 1 ? c.uv()[1] / texA : 0;
                float u1 = u0 + s[0] / texL, v1 = v0 + s[1] / texA;
                double[][] p = new double[8][];
                for (int i = 0; i < 8; i++) {
                    double x = (o[0] + ((i & 1) != 0 ? s[0] : 0)) * k;
                    double y = (o[1] + ((i & 2) != 0 ? s[1] : 0)) * k;
                    double z = (o[2] + ((i & 4) != 0 ? s[2] : 0)) * k;
                    p[i] = new double[] {base[0] + x * cg - z * sg, base[1] + y, base[2] + x * sg + z * cg};
                }
                int[][] faces = {{0, 2, 3, 1}, {4, 5, 7, 6}, {0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}};
                for (int[] f : faces) {
                    float[][] uv = {{u0, v1}, {u0, v0}, {u1, v0}, {u1, v1}};
                    int[] tri = {0, 1, 2, 0, 2, 3};
                    for (int q : tri) {
                        double[] v = p[f[q]];
                        double[] l = luz0.clone();
                        if (luz != null) luz.aplicar(v, l);
                        lista.add((float) v[0], (float) v[1], (float) v[2], uv[q][0], uv[q][1], 1f,
                                (float) l[0], (float) l[1], (float) l[2], (float) (l.length > 3 ? l[3] : 1));
                    }
                }
            }
        }
    }

    /** O dragão: geo e animação do JSON (a pose usada é a de repouso do geo). */
    static final class Dragao {
        private final Geo geo;

        Dragao(JsonObject geo, JsonObject anim) {
            this.geo = new Geo(geo);
        }

        /**
         * Monta o dragão em {@code lista} na posição de repouso, com a escala {@code escala} (um
         * pixel de modelo = escala/16 blocos), a {@code altura} blocos sobre o centro do palco e
         * virado para {@code alvo}. Devolve os olhos (pivôs "eye" do geo).
         */
        Cabeca malha(Lista lista, double t, float[][] tab, double escala, double s, double sIni, double sFim,
                     double[] alvo, double olhar, double empina, double boca, double ondula, boolean opaco,
                     double altura, double raio, Luz luz) {
            double k = escala / 16.0;
            double giro = alvo == null ? 0 : Math.toDegrees(Math.atan2(alvo[0], alvo[2]));
            double[] base = {0, altura, 0};
            geo.escrever(lista, k, giro, base, new double[] {1, 1, 1, 1}, luz);
            double cg = Math.cos(Math.toRadians(giro)), sg = Math.sin(Math.toRadians(giro));
            double[][] olhos = new double[geo.olhos.size()][];
            for (int i = 0; i < olhos.length; i++) {
                float[] e = geo.olhos.get(i);
                double x = e[0] * k, y = e[1] * k, z = e[2] * k;
                olhos[i] = new double[] {base[0] + x * cg - z * sg, base[1] + y, base[2] + x * sg + z * cg};
            }
            return new Cabeca(olhos);
        }
    }

    /** As esferas do dragão (um geo para as sete). */
    static final class Esferas {
        private final Geo geo;

        Esferas(JsonObject geo) {
            this.geo = new Geo(geo);
        }

        /** Uma esfera em (x, y, z) blocos, girada {@code giro} graus, com a luz rgba dada. */
        void tris(Lista lista, double x, double y, double z, double giro, double[] luz) {
            geo.escrever(lista, 1.0 / 16.0, giro, new double[] {x, y, z},
                    new double[] {0.6 + luz[0], 0.6 + luz[1], 0.6 + luz[2], luz.length > 3 ? luz[3] : 1}, null);
        }
    }
}
