package com.brarato.yggdrasilremake.common.zenkai.planets;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

/**
 * Formas nao-chao colocadas coluna a coluna: rochedos, arvores/
 * moitas/capim e a chapa de metal — todas como grade de celulas (perto() + poeX()).
 */
final class PlanetFormas {
    static final int RUA_EM_VOLTA = 16;
    private static final long OURO = -7046029254386353131L;

    private PlanetFormas() {}

    // ---- Rochedos ----
    private record RuidoRochedo(PerlinNoise relevo, PerlinNoise furo) {}

    private record RuidoMaquina(PerlinSimplexNoise bosque, PerlinSimplexNoise musgo) {}

    // ruidos de Rochedos por regiao (relevo/furos), cacheados (coerencia 3D entre colunas).
    private static final Map<String, RuidoRochedo> RUIDO_ROCHEDO = new ConcurrentHashMap<>();
    // ruidos de bosque e musgo por regiao, cacheados.
    private static final Map<String, RuidoMaquina> RUIDO_MAQUINA = new ConcurrentHashMap<>();
    /** Ruido 3D de relevo (escala horizontal, vertical) e forca com que deforma o raio; tambem
     *  escolhe a cor do bloco em manchas. */
    private static final double ESCALA_RELEVO_H = 0.12, ESCALA_RELEVO_V = 0.09, FORCA_RELEVO = 0.4;
    /** Limiares de relevo: acima de laranja -> bloco 1; abaixo de marrom -> bloco 2;
     *  no meio -> bloco 0. */
    private static final double LIMIAR_LARANJA = 0.25, LIMIAR_MARROM = -0.3;
    /** Furos: ruido 3D nesta escala; acima do limiar configurado -> buraco (so no miolo da altura). */
    private static final double ESCALA_FURO = 0.23;
    /** Zona do topo (cabeca) do perfil. */
    private static final double FAIXA_CABECA = 0.6, CENTRO_CABECA = 0.8, MEIA_CABECA = 0.2;

    private static RuidoRochedo ruidoRochedo(PlanetRegion r) {
        // One noise pair per region id; computeIfAbsent on the concurrent map keeps every column,
        // on any thread, sampling the same field. The two XOR constants keep relief and holes
        // uncorrelated.
        return RUIDO_ROCHEDO.computeIfAbsent(r.id(), id -> new RuidoRochedo(
                PerlinNoise.m_230529_(
                        RandomSource.m_216335_(r.seed() ^ 0xb10c0L), List.of(-1, 0)),
                PerlinNoise.m_230529_(
                        RandomSource.m_216335_(r.seed() ^ 0xf0b0L), List.of(-1, 0))));
    }

    private static RuidoMaquina ruidoMaquina(PlanetRegion r) {
        return RUIDO_MAQUINA.computeIfAbsent(r.id(), id -> new RuidoMaquina(
                new PerlinSimplexNoise(
                        RandomSource.m_216335_(r.seed() ^ 0xb05c0eL), List.of(-2, -1, 0)),
                new PerlinSimplexNoise(
                        RandomSource.m_216335_(r.seed() ^ 0x3055a0L), List.of(-1, 0))));
    }

    /** Escreve o estado na coluna, ignorando alturas fora dela. */
    private static void poe(BlockState[] col, int y, BlockState estado) {
        // The column index equals absolute y; writes outside the array are dropped, which clips
        // shapes spilling above or below.
        int i = y - 0;
        if (i >= 0 && i < col.length) col[i] = estado;
    }

    /** Altura dentro da coluna e ainda vazia. */
    private static boolean ar(BlockState[] col, int y) {
        int i = y - 0;
        return i >= 0 && i < col.length && col[i] == null;
    }

    record Rochedo(long h, int px, int pz, double rb, double alt, double fh, double lx, double lz, double pb, double hx,
            double hz, int base, int ext) {}

    /**
     * Perfil radial ao longo da altura t (0 base .. 1 topo): base alargada, cintura, protuberancia
     * perto de 42% (pb), afina acima de 0,7 e uma cabeca arredondada (fh) em volta de CENTRO_CABECA.
     */
    static double perfil(double t, double fh, double pb) {
        // For t = 0: base = 1, so the radius factor is about 1.6. For t = 0.42 with pb = 0.45: 1 -
        // 0.3 * sin(0.6 pi) + 0.45 = about 1.165.
        double base = Math.max(0, 1 - t / 0.15), meio = (t - 0.42) / 0.10;
        double tronco = 1 + 0.6 * base * base - 0.30 * Math.sin(Math.PI * Math.min(t, 0.7) / 0.7)
                + pb * Math.exp(-(meio * meio));
        // The trunk factor reaches 0 at t = 0.95, so above that only the head term remains.
        if (t > 0.7) tronco *= Math.max(0, 1 - (t - 0.7) / 0.25); // adelgaca ate sumir
        // cabeca: semi-elipse centrada em CENTRO_CABECA
        double u = (t - CENTRO_CABECA) / MEIA_CABECA;
        // The head term is nonzero only for t between 0.6 and 1.0 and peaks at fh (1.3 to 1.85) at
        // t = 0.8.
        double cabeca = fh * Math.sqrt(Math.max(0, 1 - u * u));
        return Math.max(tronco, cabeca);
    }

    /** Lista dos rochedos que caem perto da area (x0,z0,x1,z1). Vazio se a regiao nao tem rochedos. */
    static List<Rochedo> rochedosPerto(PlanetChunkGenerator g, PlanetRegion r, int x0, int z0, int x1, int z1) {
        if (r.rochedos().isEmpty()) return List.of();
        PlanetRegion.Rochedos c = r.rochedos().get();
        // The fractions become 0..255 so they can be compared with one hash byte; cobertura 0.5
        // gives 127, so about half the cells hold a rock.
        int cel = c.celula(), cob = (int) (c.cobertura() * 255), gig = (int) (c.gigantes() * 255);
        double escG = c.escalaGigante();
        // Uses the largest radius and height times the giant scale, matching the per-rock ext at
        // line 122. Every cell whose rock could reach the area is visited; 0.16 * alt covers the
        // lean lx/lz of at most 0.15 blocks per block of height.
        int alcance = (int) Math.ceil(c.raioMax() * escG * 2.6 + 0.16 * c.alturaMax() * escG + 3);
        List<Rochedo> out = new ArrayList<>();
        for (long a = Math.floorDiv(x0 - alcance, cel); a <= Math.floorDiv(x1 + alcance, cel); a++)
            for (long b = Math.floorDiv(z0 - alcance, cel); b <= Math.floorDiv(z1 + alcance, cel); b++) {
                // Each attribute below reads its own bit range of this hash, so a cell yields the
                // same rock whichever area asks for it.
                long h = PlanetChunkGenerator.embaralha(r.seed() ^ a * 6364136223846793005L
                        ^ b * 1442695040888963407L ^ 0xd1b54a32L);
                if (((int) ((h >>> 8) & 0xFF)) >= cob) continue;
                double esc = ((int) ((h >>> 12) & 0xFF)) < gig ? escG : 1.0;
                // With raioMin 3 and raioMax 6, rb is 3..6, multiplied by escalaGigante when the
                // giant byte wins.
                double rb = (c.raioMin() + (h >>> 16) % (c.raioMax() - c.raioMin() + 1)) * esc;
                double alt = (c.alturaMin() + (h >>> 24) % (c.alturaMax() - c.alturaMin() + 1)) * esc;
                int px = (int) (a * cel + (h >>> 32) % cel);
                int pz = (int) (b * cel + (h >>> 44) % cel);
                int ext = (int) Math.ceil(rb * 2.6 + 0.16 * alt + 3);
                if (px + ext < x0 || px - ext > x1 || pz + ext < z0 || pz - ext > z1) continue;
                if (PlanetChunkGenerator.vetaFormacao(r, px, pz, ext + 8.0)) continue;
                double fh = 1.3 + ((h >>> 4) & 0xF) / 15.0 * 0.55;
                double lx = (((h >>> 52) & 0xF) / 15.0 - 0.5) * 0.3;
                double lz = (((h >>> 56) & 0xF) / 15.0 - 0.5) * 0.3;
                double pb = ((h >>> 60) & 0xF) / 15.0 * 0.45;
                double fi = ((h >>> 40) & 0xF) / 16.0 * 2 * Math.PI;
                double hx = Math.cos(fi) * rb * 0.6, hz = Math.sin(fi) * rb * 0.6;
                // The base sits two blocks under the open top, so the rock starts sunk into the
                // ground.
                int base = g.topoAberto(r, px, pz) - 2;
                out.add(new Rochedo(h, px, pz, rb, alt, fh, lx, lz, pb, hx, hz, base, ext));
            }
        return out;
    }

    /** Poe na coluna (x,z) os rochedos da lista: volume pelo perfil com relevo 3D, furos, pingentes
     *  sob a cabeca e cor pelo relevo. */
    static void poeRochedos(PlanetRegion r, List<Rochedo> lista, int x, int z, BlockState[] col) {
        if (lista.isEmpty()) return;
        PlanetRegion.Rochedos c = r.rochedos().get();
        RuidoRochedo n = ruidoRochedo(r);
        double lim = c.furos();
        for (Rochedo k : lista) {
            if (x < k.px() - k.ext() || x > k.px() + k.ext() || z < k.pz() - k.ext() || z > k.pz() + k.ext()) continue;
            // tam covers base to ytop inclusive, ceil(alt) + 1 rows; t can pass 1 on the top row,
            // which line 163 excludes.
            int ytop = k.base() + (int) Math.ceil(k.alt());
            int tam = ytop - k.base() + 1;
            boolean[] sol = new boolean[tam];
            double[] rel = new double[tam];
            for (int i = 0; i < tam; i++) {
                int y = k.base() + i;
                double t = (y - k.base()) / k.alt();
                double rr = k.rb() * perfil(t, k.fh(), k.pb());
                // desvio suave da cabeca
                double s = Math.max(0, Math.min(1, (t - 0.55) / 0.25));
                // Smoothstep: s is 0 up to t = 0.55 and 1 from t = 0.8, so the head offset hx/hz
                // fades in over that band.
                s = s * s * (3 - 2 * s);
                double ax = k.px() + k.lx() * (y - k.base()) + k.hx() * s;
                double az = k.pz() + k.lz() * (y - k.base()) + k.hz() * s;
                double d = Math.sqrt((x - ax) * (x - ax) + (z - az) * (z - az));
                double nv = n.relevo().m_75408_(x * ESCALA_RELEVO_H, y * ESCALA_RELEVO_V, z * ESCALA_RELEVO_H);
                // Kept so the colour at line 201 comes from the same noise sample that bent the
                // radius.
                rel[i] = nv;
                double bump = 1 + FORCA_RELEVO * nv;
                sol[i] = t >= 0 && t <= 1 && d <= rr * bump;
            }
            // The hole and drip passes edit a copy, so the drip search below still sees the shape
            // before any holes were cut and no hole can pass for an overhang.
            boolean[] rocha = sol.clone();
            if (lim > 0) {
                for (int i = 0; i < tam; i++) {
                    if (!rocha[i]) continue;
                    int y = k.base() + i;
                    double t = (y - k.base()) / k.alt();
                    // Holes only between 18% and 92% of the height, so the base and the top of the
                    // head stay closed.
                    if (t > 0.18 && t < 0.92
                            && n.furo().m_75408_(x * ESCALA_FURO, y * ESCALA_FURO, z * ESCALA_FURO) > lim)
                        rocha[i] = false;
                }
            }
            // pingentes pendurados sob a cabeca
            int k0 = (int) Math.ceil(FAIXA_CABECA * k.alt());
            if (k0 < tam) {
                int primeiro = -1;
                for (int i = k0; i < tam; i++)
                    if (sol[i]) {
                        primeiro = i;
                        break;
                    }
                // Only the lowest solid row of the head band gets a drip, and only when the row
                // under it is empty, i.e. where the head overhangs this column. If primeiro is 0,
                // the row checked is itself solid, so no drip.
                if (primeiro >= 0 && !sol[Math.max(primeiro - 1, 0)]) {
                    // The hash is per rock and per column, so (gh & 7) == 0 gives about one
                    // overhang column in eight a drip of 1 to 5 blocks.
                    long gh = PlanetChunkGenerator.embaralha(k.h() ^ x * 7146057691288625177L
                            ^ z * -8306560040656073257L);
                    if ((gh & 7) == 0) {
                        int comp = 1 + (int) ((gh >>> 8) % 5);
                        for (int kk = 1; kk <= comp; kk++) {
                            int j = primeiro - kk;
                            // Drips stop above row 0, so they never reach the rock's base row.
                            if (j <= 0) break;
                            rocha[j] = true;
                        }
                    }
                }
            }
            for (int i = 0; i < tam; i++) {
                if (!rocha[i]) continue;
                double nv = rel[i];
                // Needs at least three entries in blocos; the colour index comes from the stored
                // relief value.
                int cor = nv > LIMIAR_LARANJA ? 1 : nv < LIMIAR_MARROM ? 2 : 0;
                // Where rocks overlap, the one later in the list overwrites the earlier at shared
                // heights.
                poe(col, k.base() + i, c.blocos().get(cor));
            }
        }
    }

    // ---- Chapas de metal ----
    private static final long[] K_CHAPA = {7146057691288625177L, -8306560040656073257L, 7448549L};
    private static final long[] K_ARVORE = {6364136223846793005L, 1442695040888963407L, 11722944L};
    private static final long[] K_MOITA = {2388976653695081527L, -8645972361240307355L, 726949L};
    private static final long[] K_CAPIM = {-7046029254386353131L, -4417276706812531889L, 61706L};

    /**
     * The per-feature constants give plates, trees, bushes and grass in the same cell unrelated
     * hashes.
     */
    private static long hash(long seed, long a, long b, long[] k) {
        return PlanetChunkGenerator.embaralha(seed ^ a * k[0] ^ b * k[1] ^ k[2]);
    }

    record Chapa(int x0, int z0, int x1, int z1, int pcx, int pcz, long hp, boolean junta, boolean canto) {}

    /**
     * Chapa que contem (x,z): a celula e cortada em ate tres retangulos pelo hash; devolve os
     * limites da chapa, o centro, o hash proprio e se (x,z) cai na junta/canto.
     */
    static Chapa chapa(PlanetRegion r, PlanetRegion.Placas pl, int x, int z) {
        // Cut positions fall in lmin .. cel - lmin, so every plate is at least lmin wide; with cel
        // 16 and lmin 4, span is 9 and cuts land on 4..12.
        int cel = pl.celula(), lmin = pl.ladoMin(), span = cel - 2 * lmin + 1;
        long a = Math.floorDiv(x, cel), b = Math.floorDiv(z, cel);
        int lx = (int) (x - a * cel), lz = (int) (z - b * cel);
        long h = hash(r.seed(), a, b, K_CHAPA);
        // Three hash bits pick the cut: bit 0 swaps the axes (u is z, v is x), and modo = t >> 1.
        // Modo 0 leaves the whole cell as one plate. Modo 1 cuts u at c1 into two plates. Modo 2
        // also cuts each half along v (c2 on the low side, c3 on the high side), giving four
        // plates. Modo 3 cuts only the low half, giving three plates.
        int t = (int) ((h >>> 8) & 7), modo = t >> 1; boolean eixo = (t & 1) == 1;
        int c1 = lmin + (int) ((h >>> 16) % span), c2 = lmin + (int) ((h >>> 28) % span),
                c3 = lmin + (int) ((h >>> 40) % span);
        int u = eixo ? lz : lx, v = eixo ? lx : lz;
        boolean corta1 = modo >= 1, primeira = u < c1;
        int u0 = corta1 && !primeira ? c1 : 0, u1 = corta1 && primeira ? c1 : cel;
        int cv = primeira ? c2 : c3;
        boolean corta2 = corta1 && (modo == 2 || (modo == 3 && primeira)), depois = v >= cv;
        int v0 = corta2 && depois ? cv : 0, v1 = corta2 && !depois ? cv : cel;
        int x0 = eixo ? v0 : u0, x1 = eixo ? v1 : u1, z0 = eixo ? u0 : v0, z1 = eixo ? u1 : v1;
        // Joint and corner are tested only on the low x and low z edges of each plate, so every
        // seam is one block wide and belongs to the plate on its high side.
        boolean junta = lx == x0 || lz == z0, canto = lx == x0 && lz == z0;
        // The upper bounds are exclusive, so a plate spanning 0..16 has its centre at local 7.
        // Natural or metal is decided at this centre, so a whole plate is always one or the other.
        int pcx = (int) (a * cel) + Math.floorDiv(x0 + x1 - 1, 2),
                pcz = (int) (b * cel) + Math.floorDiv(z0 + z1 - 1, 2);
        // idx (0..3) names the plate within its cell, so hp is shared by every column of one plate
        // but differs between plates of the same cell.
        long idx = (corta1 && !primeira ? 2 : 0) + (corta2 && depois ? 1 : 0);
        long hp = PlanetChunkGenerator.embaralha(h ^ (idx + 1) * 0x9e3779b97f4a7c15L);
        return new Chapa((int) (a * cel) + x0, (int) (b * cel) + z0, (int) (a * cel) + x1,
                (int) (b * cel) + z1, pcx, pcz, hp, junta, canto);
    }

    // ---- Bosques ----
    private static double limiarBosque(PlanetRegion r) {
        return r.bosques().map(PlanetRegion.Bosques::limiar).orElse(0.20);
    }

    /** Valor do ruido de bosque em (x,z): bosque se acima do limiar. */
    static double bosque(PlanetRegion r, int x, int z) {
        double esc = r.bosques().map(PlanetRegion.Bosques::escala).orElse(0.003);
        return ruidoMaquina(r).bosque().m_75449_(x * esc, z * esc, false);
    }
    /** Chapa é natural se cai no bosque OU na serra (mascara acima do limite). */
    static boolean natural(PlanetChunkGenerator g, PlanetRegion r, PlanetRegion.Placas pl, int pcx, int pcz) {
        boolean nat = bosque(r, pcx, pcz) > limiarBosque(r) || g.mascaraEm(r, pcx, pcz) > pl.limiteSerra();
        // Dentro da cidade (com folga em volta) a chapa e sempre metal.
        if (nat && r.cidade().isPresent() && r.naCidade(pcx, pcz, 16 - r.cidade().get().borda()))
            nat = false;
        return nat;
    }
    /** Trecho de metal (artificial) — oposto de natural na chapa de (x,z). */
    static boolean metal(PlanetChunkGenerator g, PlanetRegion r, PlanetRegion.Placas pl, int x, int z) {
        Chapa ch = chapa(r, pl, x, z);
        return !natural(g, r, pl, ch.pcx(), ch.pcz());
    }

    /** Topo da terra em (x,z): o relevo proprio numa chapa natural, ou o relevo do
     *  centro da chapa numa de metal (chao achatado). */
    static int topo(PlanetChunkGenerator g, PlanetRegion r, PlanetRegion.Placas pl, int x, int z) {
        Chapa ch = chapa(r, pl, x, z);
        // Natural plates keep their own relief; metal plates take the centre's height, so every
        // column of a metal plate has the same top.
        if (natural(g, r, pl, ch.pcx(), ch.pcz())) return g.topoBase(r, x, z);
        return g.topoBase(r, ch.pcx(), ch.pcz());
    }

    /** Musgo: ruido proprio (escala do Musgo) com limiar que cai perto da orla do bosque
     *  (ganhoOrla), colorindo a transicao floresta/campo. */
    static boolean musgo(PlanetRegion r, PlanetRegion.Placas pl, int x, int z) {
        if (pl.musgo().isEmpty()) return false;
        PlanetRegion.Musgo m = pl.musgo().get();
        double v = ruidoMaquina(r).musgo().m_75449_(x * m.escala(), z * m.escala(), false);
        double limiar = limiarBosque(r);
        // orla: 0 antes de (limiar - orlaW), sobe ate 1 no limiar do bosque
        double orlaW = r.bosques().map(PlanetRegion.Bosques::orla).orElse(0.15), orla = Math.max(0, Math.min(1, (bosque(r, x, z) - (limiar - orlaW)) / orlaW));
        double lim = m.limiar() - orla * m.ganhoOrla();
        boolean out = v > lim;
        // Sem musgo dentro da cidade.
        if (out && r.cidade().isPresent() && r.naCidade(x, z, -r.cidade().get().borda())) out = false;
        return out;
    }

    /** Coloca a chapa de metal na coluna: topo de musgo, no (canto), junta ou bloco da chapa;
     *  lateral abaixo do topo. Se a chapa e natural nao toca a coluna e devolve false. */
    static boolean poeChapa(PlanetChunkGenerator g, PlanetRegion r, int x, int z, int topo, BlockState[] col,
            boolean[] musgoSaida) {
        PlanetRegion.Placas pl = r.placas().get();
        Chapa ch = chapa(r, pl, x, z);
        if (natural(g, r, pl, ch.pcx(), ch.pcz())) return false;

        boolean musgo = musgo(r, pl, x, z);
        // Written only for metal plates; on the natural branch the caller's previous value is left
        // untouched.
        musgoSaida[0] = musgo;

        BlockState b;
        if (musgo) b = pl.musgo().get().bloco();
        else if (pl.no().isPresent() && ch.canto() &&
                (((int) ((ch.hp() >>> 20) & 0xFF)) < (int) (pl.chanceNo() * 255))) b = pl.no().get();
        else if (ch.junta()) b = pl.junta();
        else b = pl.blocos().get((int) ((ch.hp() >>> 12) % pl.blocos().size()));

        poe(col, topo, b);
        // Fills profundidadeLateral rows directly under the top, overwriting what was there.
        for (int y = topo - pl.profundidadeLateral(); y < topo; y++) poe(col, y, pl.lateral());
        return true;
    }

    // ---- Clareiras: buracos de campo no bosque, configurados por regiao (sem ruido).
    /** (x,z) cai dentro de alguma clareira do bosque? (distancia ao segmento <= raio + folga). */
    static boolean naClareira(PlanetRegion r, PlanetRegion.Bosques b, int x, int z, double folga) {
        for (PlanetRegion.Clareira c : b.clareiras()) {
            double ax = r.centroX() + c.dx(), az = r.centroZ() + c.dz();
            double bx = r.centroX() + c.ateDx().orElse(c.dx()), bz = r.centroZ() + c.ateDz().orElse(c.dz());
            double vx = bx - ax, vz = bz - az, n2 = vx * vx + vz * vz;
            // Projects the point onto the segment, clamped to its ends; without ateDx/ateDz, n2 is
            // 0 and the clearing is a circle around (dx, dz).
            double t = n2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - ax) * vx + (z - az) * vz) / n2));
            double qx = (ax + vx * t - x), qz = (az + vz * t - z);
            if (qx * qx + qz * qz <= (c.raio() + folga) * (c.raio() + folga)) return true;
        }
        return false;
    }

    // ---- Modelos NBT de vegetacao ----
    /** Estrutura: bloco cujo centro-base fica em (0,0,0); dx/dz vao de -raio a +raio. */
    record Modelo(int raio, int[][] blocos, BlockState[] paleta) {}
    /** Carrega N modelos a_<i>.nbt da pasta (raio, paleta e blocos centralizados). */
    private static final Map<String, List<Modelo>> MODELOS = new ConcurrentHashMap<>();
    static List<Modelo> modelos(String pasta, int n) {
        return MODELOS.computeIfAbsent(pasta + "#" + n, k -> carrega(pasta, n));
    }

    private static List<Modelo> carrega(String pasta, int n) {
        List<Modelo> out = new ArrayList<>(n);
        for (int k = 0; k < n; k++) {
            String caminho = "/data/zenkaismp/structures/" + pasta + "/a_" + k + ".nbt";
            try (InputStream in = PlanetFormas.class.getResourceAsStream(caminho)) {
                // A missing file fails the first request for this folder, and nothing is cached
                // for it.
                if (in == null) throw new IllegalStateException("modelo de arvore ausente no jar: " + caminho);
                CompoundTag tag = NbtIo.m_128939_(in);
                ListTag size = tag.m_128437_("size", 3);
                // The radius comes from the x size only and is applied to z too; width 7 gives 3,
                // mapping positions 0..6 to -3..3.
                int raio = (size.m_128763_(0) - 1) / 2;
                ListTag pal = tag.m_128437_("palette", 10);
                BlockState[] paleta = new BlockState[pal.size()];
                for (int i = 0; i < pal.size(); i++)
                    paleta[i] = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), pal.m_128728_(i));
                ListTag blocks = tag.m_128437_("blocks", 10);
                int[][] bl = new int[blocks.size()][];
                for (int i = 0; i < blocks.size(); i++) {
                    CompoundTag bt = blocks.m_128728_(i);
                    ListTag pos = bt.m_128437_("pos", 3);
                    bl[i] = new int[]{pos.m_128763_(0) - raio, pos.m_128763_(1),
                            pos.m_128763_(2) - raio, bt.m_128451_("state")};
                }
                out.add(new Modelo(raio, bl, paleta));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    // ---- Modelo girado: blocos agrupados por coluna (dx,dz) apos a rotacao ----
    private static long chave(int dx, int dz) {
        // dz is masked to its low 32 bits so a negative dz does not overwrite the dx bits; each
        // (dx, dz) pair gets a distinct key.
        return (((long) dx) << 32) ^ (dz & 0xFFFFFFFFL);
    }

    /** Blocos de uma coluna do modelo: altura relativa, estado e se e folha. */
    record ColunaModelo(int[] dy, BlockState[] estado, boolean[] folha) {}

    /** Colunas do modelo girado, indexadas por chave(dx,dz). */
    record ModeloGirado(Map<Long, ColunaModelo> colunas) {}
    private static final Map<String, ModeloGirado> GIRADOS = new ConcurrentHashMap<>();
    static ModeloGirado girado(String pasta, List<Modelo> mods, int k, int rot) {
        // The key holds folder, index and rotation but not the list itself, so one folder must
        // always be passed the same model list.
        return GIRADOS.computeIfAbsent(pasta + "#" + k + "#" + rot, key -> {
            Modelo m = mods.get(k);
            Rotation rt = switch (rot & 3) {
                case 1 -> Rotation.CLOCKWISE_90;
                case 2 -> Rotation.CLOCKWISE_180;
                case 3 -> Rotation.COUNTERCLOCKWISE_90;
                default -> Rotation.NONE;
            };
            BlockState[] pal = new BlockState[m.paleta().length];
            // Palette states are rotated with the same rotation as the positions, so directional
            // blocks turn with the model.
            for (int i = 0; i < pal.length; i++) pal[i] = m.paleta()[i].m_60717_(rt);
            // gira (dx,dz) de 90° (rot & 3) vezes; blocos = (dx,dy,dz,paleta).
            Map<Long, List<int[]>> tmp = new HashMap<>();
            for (int[] bl : m.blocos()) {
                int dx = bl[0], dz = bl[2];
                // Each step maps (dx, dz) to (-dz, dx); (2, 0) becomes (0, 2), then (-2, 0).
                for (int i = 0; i < (rot & 3); i++) {
                    int t = dx;
                    dx = -dz;
                    dz = t;
                }
                tmp.computeIfAbsent(chave(dx, dz), c -> new ArrayList<>()).add(new int[]{bl[1], bl[3]});
            }
            Map<Long, ColunaModelo> colunas = new HashMap<>();
            for (Map.Entry<Long, List<int[]>> e : tmp.entrySet()) {
                List<int[]> l = e.getValue();
                int[] dy = new int[l.size()];
                BlockState[] est = new BlockState[l.size()];
                boolean[] folha = new boolean[l.size()];
                for (int i = 0; i < l.size(); i++) {
                    dy[i] = l.get(i)[0];
                    est[i] = pal[l.get(i)[1]];
                    // The leaf flag decides the pass in poeVegetacao: non-leaves first, leaves
                    // only into empty rows.
                    folha[i] = est[i].m_60734_() instanceof LeavesBlock;
                }
                colunas.put(e.getKey(), new ColunaModelo(dy, est, folha));
            }
            return new ModeloGirado(colunas);
        });
    }
    // ---- Instancias posicionadas ----

    /** Escolha ponderada: indice sorteado pelos pesos. */
    static int escolhe(List<Integer> pesos, long sorte) {
        long total = 0;
        for (int p : pesos) total += p;
        // sorte must be non-negative and the weight total positive; callers pass unsigned shifts.
        // For weights [3, 1], sorte 6 gives index 0 and 7 gives index 1.
        long r = (sorte % total);
        for (int i = 0; i < pesos.size(); i++) {
            if (r < pesos.get(i)) return i;
            r -= pesos.get(i);
        }
        return pesos.size() - 1;
    }

    /** Arvore posicionada: centro, topo do chao, modelo girado e folha trocada (ou null). */
    record ArvoreM(int px, int pz, int tp, ModeloGirado mod, BlockState folha) {}

    record MoitaM(int px, int pz, double cy, double r) {}

    /** Arvores e moitas perto de uma area. */
    record Vegetacao(List<ArvoreM> arvores, List<MoitaM> moitas) {
        static final Vegetacao VAZIA = new Vegetacao(List.of(), List.of());
    }
    static Vegetacao vegetacaoPerto(PlanetChunkGenerator g, PlanetRegion r, int x0, int z0, int x1, int z1) {
        if (r.bosques().isEmpty()) return Vegetacao.VAZIA;
        PlanetRegion.Bosques b = r.bosques().get();
        PlanetRegion.Placas pl = r.placas().orElse(null);
        double limiar = b.limiar();
        List<ArvoreM> arvores = new ArrayList<>();
        // ---- Arvores ----
        if (b.arvores().isPresent()) {
            PlanetRegion.Arvores a = b.arvores().get();
            PlanetRegion.Modelos cfg = a.modelos();
            List<Modelo> mods = modelos(cfg.estruturas(), cfg.pesosBosque().size());
            List<Integer> pesosFolha = new ArrayList<>();
            for (PlanetRegion.Folha f : cfg.folhas()) pesosFolha.add(f.peso());
            // Trees keep margem from the cell edges, so trunks in neighbouring cells stand at
            // least 2 * margem apart.
            int cel = a.celula(), margem = a.margem(), vao = cel - 2 * margem, maxRaio = 0;
            for (Modelo m : mods) maxRaio = Math.max(maxRaio, m.raio());
            int alcance = maxRaio + 1;
            for (long ca = Math.floorDiv(x0 - alcance, cel); ca <= Math.floorDiv(x1 + alcance, cel); ca++)
                for (long cb = Math.floorDiv(z0 - alcance, cel); cb <= Math.floorDiv(z1 + alcance, cel); cb++) {
                    long h = hash(r.seed(), ca, cb, K_ARVORE);
                    int px = (int) (ca * cel + margem + (h >>> 16) % vao);
                    int pz = (int) (cb * cel + margem + (h >>> 24) % vao);
                    boolean bq = bosque(r, px, pz) > limiar;
                    double chance = bq ? a.chance() : a.chanceCampo();
                    if (((int) ((h >>> 8) & 0xFF)) >= (int) (chance * 255)) continue;
                    if (pl != null && metal(g, r, pl, px, pz)) continue;

                    int mod = escolhe(bq ? cfg.pesosBosque() : cfg.pesosCampo(), h >>> 32);
                    // The slack of 0.8 times the model radius keeps most of the crown out of the
                    // clearing.
                    if (naClareira(r, b, px, pz, mods.get(mod).raio() * 0.8)) continue;
                    int rot = (int) ((h >>> 44) & 3);
                    BlockState folha = cfg.folhas().isEmpty() ? null : cfg.folhas().get(
                            escolhe(pesosFolha, h >>> 52)).bloco();
                    arvores.add(new ArvoreM(px, pz, g.topoAberto(r, px, pz), girado(cfg.estruturas(), mods, mod, rot), folha));
                }
        }
        // ---- Moitas ----
        List<MoitaM> moitas = new ArrayList<>();
        if (b.moitas().isPresent()) {
            PlanetRegion.Moitas m = b.moitas().get();
            int cel = m.celula(), alcance = (int) Math.ceil(m.raioMax()) + 1;
            for (long ca = Math.floorDiv(x0 - alcance, cel); ca <= Math.floorDiv(x1 + alcance, cel); ca++)
                for (long cb = Math.floorDiv(z0 - alcance, cel); cb <= Math.floorDiv(z1 + alcance, cel); cb++) {
                    long h = hash(r.seed(), ca, cb, K_MOITA);
                    int px = (int) (ca * cel + (h >>> 16) % cel);
                    int pz = (int) (cb * cel + (h >>> 24) % cel);
                    boolean bq = bosque(r, px, pz) > limiar;
                    double ch = bq ? m.chance() : m.chanceCampo();
                    // nenhuma moita sobre chapa de metal
                    if (((int) ((h >>> 8) & 0xFF)) >= (int) (ch * 255)) continue;
                    if (pl != null && metal(g, r, pl, px, pz)) continue;
                    // Moitas respeitam as clareiras do bosque assim como as arvores.
                    if (naClareira(r, b, px, pz, 0)) continue;
                    double rr = m.raioMin() + ((h >>> 32) & 0xFF) / 255.0 * (m.raioMax() - m.raioMin());
                    // The centre sits a quarter radius above the first air row; with vertical
                    // radius 0.7 r, the bottom sinks 0.45 r below it.
                    moitas.add(new MoitaM(px, pz, g.topoAberto(r, px, pz) + 1 + rr * 0.25, rr));
                }
        }
        return new Vegetacao(arvores, moitas);
    }

    /** Poe arvores, moitas e capim na coluna (x,z). Troncos primeiro; folhas e moitas so no ar;
     *  capim/samambaia/capim alto sobre grama exposta no topo. */
    static void poeVegetacao(PlanetRegion r, Vegetacao v, int x, int z, int topo, BlockState[] col,
            boolean metal, boolean musgo) {
        if (r.bosques().isEmpty()) return;
        // troncos e galhos de todas as arvores, depois as folhas so onde ficou ar
        for (ArvoreM a : v.arvores()) {
            ColunaModelo cm = a.mod().colunas().get(chave(x - a.px(), z - a.pz()));
            if (cm == null) continue;
            for (int i = 0; i < cm.dy().length; i++)
                if (!cm.folha()[i]) poe(col, a.tp() + 1 + cm.dy()[i], cm.estado()[i]);
        }
        for (ArvoreM a : v.arvores()) {
            ColunaModelo cm = a.mod().colunas().get(chave(x - a.px(), z - a.pz()));
            if (cm == null) continue;
            for (int i = 0; i < cm.dy().length; i++)
                if (cm.folha()[i]) {
                    int y = a.tp() + 1 + cm.dy()[i];
                    if (ar(col, y)) poe(col, y, a.folha() != null ? a.folha() : cm.estado()[i]);
                }
        }

        // ---- Moitas: elipsoide de folhas, so no ar ----
        PlanetRegion.Bosques b = r.bosques().get();
        if (b.moitas().isPresent() && !v.moitas().isEmpty()) {
            BlockState fm = b.moitas().get().folha();
            for (MoitaM m : v.moitas()) {
                double ry = m.r() * 0.7;
                int ri = (int) Math.ceil(m.r()) + 1, ryi = (int) Math.ceil(ry) + 1,
                        bx = (int) Math.floor(m.px()), by = (int) Math.floor(m.cy()),
                        bz = (int) Math.floor(m.pz());
                if (x < bx - ri || x > bx + ri || z < bz - ri || z > bz + ri) continue;
                for (int y = by - ryi; y <= by + ryi; y++) {
                    // Tests block centres (+0.5) against an ellipsoid flattened to 0.7 of the
                    // radius vertically.
                    double qx = (x + 0.5 - m.px()) / m.r(), qy = (y + 0.5 - m.cy()) / ry,
                            qz = (z + 0.5 - m.pz()) / m.r();
                    if (qx * qx + qy * qy + qz * qz <= 1.0 && ar(col, y)) poe(col, y, fm);
                }
            }
        }
        if (b.capim().isPresent()) {
            PlanetRegion.Capim c = b.capim().get();
            int it = topo - 0, yl = topo + 1;
            if (it < 0 || it >= col.length || col[it] == null || !col[it].m_60713_(Blocks.f_50440_) || !ar(col, yl))
                return;
            long h = hash(r.seed(), x, z, K_CAPIM);
            // With dens 0.4, fracAlta 0.25 and fracSamambaia 0.25: under 0.1 tall grass, 0.1 to
            // 0.2 fern, 0.2 to 0.4 short grass, 0.4 and up nothing.
            double sorte = ((h >>> 8) & 0xFFFF) / 65535.0;
            boolean floresta = bosque(r, x, z) > b.limiar();
            boolean emMusgo = musgo && metal; // no musgo da chapa vale a densidade do musgo
            double dens = floresta ? c.bosque() : (emMusgo ? c.musgo() : c.campo());
            boolean alta = sorte < dens * c.fracAlta();
            boolean sam = !alta && sorte < dens * (c.fracAlta() + c.fracSamambaia());
            boolean cap = !alta && !sam && sorte < dens;
            if (cap) {
                poe(col, yl, Blocks.f_50034_.m_49966_());
            } else if (sam) {
                poe(col, yl, Blocks.f_50035_.m_49966_());
            } else if (alta && ar(col, yl + 1)) {
                poe(col, yl, Blocks.f_50360_.m_49966_().m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.LOWER));
                poe(col, yl + 1, Blocks.f_50360_.m_49966_().m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER));
            }
        }
    }
}
