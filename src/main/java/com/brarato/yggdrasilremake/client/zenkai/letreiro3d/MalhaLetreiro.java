package com.brarato.yggdrasilremake.client.zenkai.letreiro3d;

/**
 * A malha do relevo: os glifos postos pelo layout viram quads em coordenadas
 * de mundo. Cada face recebe a cor da letra escurecida pelo seu {@link #TOM};
 * a cor vai por quad, sem normal.
 */
public final class MalhaLetreiro {
    private MalhaLetreiro() {}

    /** Tamanho no mundo de uma unidade da fonte. */
    public static final float UNIDADE = 0.0125f;

    /** Escurecimento por face, na ordem das faces de {@link FonteLetreiro}. */
    private static final float[] TOM = {
            1.0f,    // FRENTE
            0.80f,   // FUNDO
            0.72f, 0.72f,          // ESQ, DIR
            0.94f, 0.56f           // TOPO, BAIXO
    };

    /**
     * @param v    posicao+uv: [x,y,z,u,v] por vertice, os quads concatenados
     * @param cor  uma cor pra cada quad
     * @param largura/@param altura do bloco de letreiro todo, em blocos
     */
    public record Malha(float[] v, int[] cor, float largura, float altura) {
        public int quads() {
            return cor.length;
        }
    }

    public static Malha malha(FonteLetreiro f, LayoutLetreiro.Resultado r) {
        int n = 0;
        // A first pass counts the quads so the arrays are sized exactly once.
        for (LayoutLetreiro.Posto p : r.postos()) n += p.glifo().quantos();
        float[] v = new float[n * 20];
        int[] cor = new int[n];
        // The relief spans z = 0 (FUNDO) to z = d (FRENTE).
        float d = f.profundidade;
        int q = 0;

        for (LayoutLetreiro.Posto p : r.postos()) {
            float[] g = p.glifo().quads();
            for (int k = 0; k < g.length; k += 9) {
                int face = (int) g[k];
                float a = g[k + 1], b = g[k + 2], c = g[k + 3], dd = g[k + 4];
                float u0 = g[k + 5], v0 = g[k + 6], u1 = g[k + 7], v1 = g[k + 8];
                float x = p.x(), y = p.y(); // unidades da fonte
                int o = q * 20;
                // 4 vertices por face
                switch (face) {
                    // For FRENTE and FUNDO, a..c is the x range and b..dd the y range. For ESQ and
                    // DIR, a is x and b..c is y. For TOPO and BAIXO, a is y and b..c is x. dd is
                    // read only by FRENTE and FUNDO.
                    case FonteLetreiro.FRENTE -> { // (a,b) (c,b) (c,dd) (a,dd) em z=+d
                        o = vert(v, o, x + a, y + b, d,  u0, v1);
                        o = vert(v, o, x + c, y + b, d,  u1, v1);
                        o = vert(v, o, x + c, y + dd, d, u1, v0);
                        vert(v, o, x + a, y + dd, d,     u0, v0);
                    }
                    // The vertex order is the mirror of FRENTE's, so the two faces wind in
                    // opposite directions.
                    case FonteLetreiro.FUNDO -> { // espelha em x: (c,b) (a,b) (a,dd) (c,dd) em z=0
                        o = vert(v, o, x + c, y + b, 0, u1, v1);
                        o = vert(v, o, x + a, y + b, 0, u0, v1);
                        o = vert(v, o, x + a, y + dd, 0, u0, v0);
                        vert(v, o, x + c, y + dd, 0,     u1, v0);
                    }
                    case FonteLetreiro.ESQ -> { // (0,b) (d,b) (d,c) (0,c) em x=a
                        o = vert(v, o, x + a, y + b, 0, u0, v1);
                        o = vert(v, o, x + a, y + b, d, u0, v0);
                        o = vert(v, o, x + a, y + c, d, u1, v0);
                        vert(v, o, x + a, y + c, 0,     u1, v1);
                    }
                    case FonteLetreiro.DIR -> { // (d,b) (0,b) (0,c) (d,c) em x=a
                        o = vert(v, o, x + a, y + b, d, u0, v0);
                        o = vert(v, o, x + a, y + b, 0, u0, v1);
                        o = vert(v, o, x + a, y + c, 0, u1, v1);
                        vert(v, o, x + a, y + c, d,     u1, v0);
                    }
                    case FonteLetreiro.TOPO -> { // (b,d) (c,d) (c,0) (b,0) em y=a
                        o = vert(v, o, x + b, y + a, d,  u0, v0);
                        o = vert(v, o, x + c, y + a, d,  u1, v0);
                        o = vert(v, o, x + c, y + a, 0,  u1, v1);
                        vert(v, o, x + b, y + a, 0,      u0, v1);
                    }
                    // Also takes any face index outside 0..4.
                    default -> { // BAIXO: (b,0) (c,0) (c,d) (b,d) em y=a
                        o = vert(v, o, x + b, y + a, 0,  u0, v1);
                        o = vert(v, o, x + c, y + a, 0,  u1, v1);
                        o = vert(v, o, x + c, y + a, d,  u1, v0);
                        vert(v, o, x + b, y + a, d,      u0, v0);
                    }
                }
                // The clamp keeps TOM in range: a negative face gets FRENTE's tone, and one above
                // 5 gets BAIXO's.
                cor[q] = tingir(p.cor(), TOM[Math.max(0, Math.min(5, face))]);
                q++;
            }
        }
        // The box size is converted to blocks. Example: 160 units wide gives 2 blocks.
        return new Malha(v, cor, r.largura() * UNIDADE, r.altura() * UNIDADE);
    }

    private static int vert(float[] v, int o, float x, float y, float z, float u, float vv) {
        // Scaling happens here, so the whole mesh ends up in blocks.
        v[o]     = x * UNIDADE;
        v[o + 1] = y * UNIDADE;
        v[o + 2] = z * UNIDADE;
        v[o + 3] = u;
        v[o + 4] = vv;
        return o + 5;
    }

    /** Multiplica cada canal da cor pelo tom e devolve a cor opaca. */
    static int tingir(int rgb, float tom) {
        // Example: 0xFF8040 with tom 0.5 gives 0xFF804020. Any alpha in the input is ignored.
        int r = Math.round(((rgb >> 16) & 0xFF) * tom);
        int g = Math.round(((rgb >> 8) & 0xFF) * tom);
        int b = Math.round((rgb & 0xFF) * tom);
        // The min(255) keeps a tom above 1 from spilling into the next channel.
        return 0xFF000000 | (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }
}
