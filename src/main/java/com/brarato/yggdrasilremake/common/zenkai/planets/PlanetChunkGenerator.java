/*
 * Generates planet terrain one column at a time: each column takes the first listed region whose
 * terrain covers it, gets a surface height from layered noise plus hashed per-cell features, and
 * is filled bottom-up with blocks. Open-profile columns are built in a 320-slot buffer so later
 * shapes (plates, vegetation, stacks, boulders, pool water) can overwrite earlier blocks.
 * Closed-profile columns get a stone floor, noise-shaped cavity walls and a ceiling. Chunk filling
 * precomputes an 18x18 height grid to mark steep columns, caches shapes per region per chunk, and
 * then stamps ore spheres. Noise sets are built lazily per region id in a concurrent map and
 * shared by every generating thread.
 */
package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.synth.PerlinNoise;
import net.minecraft.world.level.levelgen.synth.PerlinSimplexNoise;

/**
 * Gerador de chunks dos planetas. Cada coluna pertence a uma regiao:
 * <ul>
 *   <li>{@link PlanetRegion.Perfil#ABERTO}: superficie com relevo - ruido de
 *       continentes + cristas de montanha (mascara) + microrrelevo, crateras,
 *       morros, espinhos, pocas, cavernas, pilhas e formas;</li>
 *   <li>demais perfis: piso e teto de pedra com cavidades entre eles.</li>
 * </ul>
 * A altura do mundo vai de 0 a 319.
 */
public class PlanetChunkGenerator extends ChunkGenerator {

    /**
     * Round-trips the region list under "regioes" and the empty-biome holder under "bioma_vazio";
     * decoding goes through the constructor, so the biome source is rebuilt from the same two
     * values.
     */
    public static final Codec<PlanetChunkGenerator> CODEC = RecordCodecBuilder.create(i -> i.group(
                    PlanetRegion.CODEC.listOf().fieldOf("regioes").forGetter(g -> g.regioes),
                    Biome.f_47431_.fieldOf("bioma_vazio").forGetter(g -> g.biomaVazio))
            .apply(i, PlanetChunkGenerator::new));

    // -- Forma do terreno aberto ---------------------------------------------

    private static final double ESCALA_CONTINENTE = 0.0016;   // macro (~625 blocos)
    /** Mascara de massifs: baixa frequencia = cordilheira, nao pico avulso. */
    private static final double ESCALA_MASCARA = 0.00085;
    /**
     * A wavelength of about 1/0.0042 ≈ 238 blocks, so ridges are narrower than the continent
     * shapes but wider than the teeth.
     */
    private static final double ESCALA_CRISTA = 0.0042;       // cordilheira
    private static final double ESCALA_DETALHE = 0.028;       // microrrelevo

    /** Piso e largura da rampa da mascara de massif. */
    private static final double PISO_MASCARA = 0.02;
    /**
     * Mask = smoothstep((noise - 0.02) / 0.4): it is 0 at noise 0.02 or below and reaches 1 at
     * noise 0.42, so only part of the map carries mountains.
     */
    private static final double FAIXA_MASCARA = 0.4;
    /** Fracao da altura de montanha somada em todo o massif. */
    private static final double FRACAO_MACICO = 0.4;
    /**
     * Scales the raw ridge noise before taking 1 - |v|; for example, noise 0.5 gives 0.35, then
     * 0.65^1.35 ≈ 0.56 of the mountain height.
     */
    private static final double ENCOLHE_CRISTA = 0.7;
    /** Afia a crista: vale barrigudo -> aresta (pico). */
    private static final double EXPOENTE_CRISTA = 1.35;
    /**
     * Teeth are read from the detail noise at this scale, a different frequency from the
     * microrelief that reads the same noise.
     */
    private static final double ESCALA_DENTE = 0.02;

    /** Altura extra dos dentes sobre a crista. */
    private static final double FORCA_DENTE = 12.0;

    /**
     * Microrelief adds the clamped detail noise times 2.5, so at most ±2.5 blocks before rounding.
     */
    private static final double FORCA_DETALHE = 2.5;

    // -- Cavidades do perfil fechado ------------------------------------------

    private static final double ESCALA_CAVIDADE_H = 0.018;
    /**
     * The cavity field is stretched less vertically than horizontally (0.03 against 0.018), which
     * makes the closed-profile voids flatter than they are tall.
     */
    private static final double ESCALA_CAVIDADE_V = 0.03;
    /**
     * Between floor and ceiling, stone is placed only where the cavity noise is above 0.15;
     * everywhere else stays empty.
     */
    private static final double LIMIAR_PAREDE = 0.15;

    // -- Colonia ---------------------------------------------------------------

    public static final int RAIO_PISO_COLONIA = 46;
    /**
     * The colony crater reaches 96 blocks from the region centre, the flat floor covers the inner
     * 46, and the floor sits 24 below the base height.
     */
    public static final int RAIO_CRATERA_COLONIA = 96;
    public static final int FUNDO_COLONIA = 24;
    private static final int BEIRA_COLONIA = 9;
    /**
     * The rim bump peaks at 85% of the way across the ramp and spans ±15% of it, adding up to 9
     * blocks.
     */
    private static final double PICO_BEIRA_COLONIA = 0.85;
    private static final double LARGURA_BEIRA_COLONIA = 0.15;

    /** Abaixo desta altura nao ha caverna. */
    private static final int PISO_CAVERNA = 6;
    /**
     * Cave mouths are decided per 32x32 cell, so a whole cell either allows near-surface openings
     * or does not.
     */
    private static final int CELULA_BOCA = 32;
    /**
     * Number of deterministic samples used to estimate each tunnel and hall noise's standard
     * deviation.
     */
    private static final int AMOSTRAS_SIGMA = 4096;

    /**
     * Crater cell size; each 384x384 cell holds at most one crater, placed fully inside the cell.
     */
    private static final int CELULA_CRATERA = 384;
    /**
     * The bowl covers the inner 82% of the radius; the last 18% is the raised rim, whose peak
     * height is 28% of the crater depth.
     */
    private static final double FRACAO_TIGELA = 0.82;
    private static final double FRACAO_BEIRA = 0.28;

    /**
     * Pool cell size and the smallest pool radius; with the maximum radius of 10, a cell of 48
     * always leaves 48 - 20 = 28 blocks of room for the centre.
     */
    private static final int CELULA_POCA = 48;
    private static final int POCA_RAIO_MIN = 4;
    /** Desnivel maximo do chao em volta de uma poca. */
    private static final int POCA_PLANO = 2;

    /**
     * Spikes lower than 5 blocks still raise the height in topoBase but are built as ordinary
     * ground, not as spike blocks.
     */
    private static final int ESPINHO_MINIMO = 5;
    /**
     * Vein noise is sampled in 3D; above +0.32 it picks the first vein block and below -0.32 the
     * second, if one exists.
     */
    private static final double ESCALA_VEIO_H = 0.035;
    private static final double ESCALA_VEIO_V = 0.045;
    private static final double LIMIAR_VEIO = 0.32;

    /** Espessura (blocos) de cada banda de estrato. */
    private static final int ESPESSURA_ESTRATO = 3;

    private static final int INCLINACAO = 3;

    /** A terra tem profundidade variavel por ruido: de SOLO_MIN a SOLO_MAX. */
    private static final int SOLO_MIN = 3;
    /**
     * profundidadeSolo maps the detail noise from [-1,1] onto 3..9 blocks of soil.
     */
    private static final int SOLO_MAX = 9;
    /** Piso e espessura do teto do perfil fechado. */
    private static final int PISO = 4;
    /**
     * The closed floor is at y 4, and the ceiling is 4 stone blocks above the ceiling surface.
     */
    private static final int TETO = 4;
    /** Onda (eixos distintos) cuja crista vira manchas na superficie. */
    private static final double ESCALA_MANCHA_X = 0.05;
    /**
     * The z frequency is about four times lower than the x frequency, so patches come out
     * stretched along z.
     */
    private static final double ESCALA_MANCHA_Z = 0.012;
    /**
     * Patches replace the surface block only where the patch noise is above 0.38.
     */
    private static final double LIMIAR_MANCHA = 0.38;

    /** Profundidade dos estratos numa encosta, a partir do topo. */
    private static final int PROFUNDIDADE_ENCOSTA = 40;

    /**
     * Extra gap kept between a stack's radius and its cell edge when its centre is placed.
     */
    private static final int MARGEM_PILHA = 2;
    /** Fracao do raio do morro que fica no topo plano. */
    private static final double NUCLEO_MORRO = 0.7;
    /**
     * Pool radius is chosen between 4 and 10 inclusive.
     */
    private static final int POCA_RAIO_MAX = 10;

    /**
     * Immutable copy of the regions; list order decides which region wins where several cover a
     * column.
     */
    private final List<PlanetRegion> regioes;
    private final Holder<Biome> biomaVazio;
    /**
     * One noise set per region id, filled on demand; the concurrent map lets chunk generation
     * threads share it.
     */
    private final Map<String, Ruidos> ruidos = new ConcurrentHashMap<>();

    /**
     * The biome source receives the caller's list while this class keeps its own immutable copy.
     */
    public PlanetChunkGenerator(List<PlanetRegion> regioes, Holder<Biome> biomaVazio) {
        super(new PlanetBiomeSource(regioes, biomaVazio));
        this.regioes = List.copyOf(regioes);
        this.biomaVazio = biomaVazio;
    }

    /**
     * All noise generators of one region plus the two tunnel and hall standard deviations, which
     * are computed once at construction so cave tests can compare normalised values.
     */
    private record Ruidos(PerlinSimplexNoise continente,
                          PerlinSimplexNoise mascara,
                          PerlinSimplexNoise crista,
                          PerlinSimplexNoise detalhe,
                          PerlinNoise cavidade,
                          PerlinNoise veio,
                          PerlinSimplexNoise fioEspinho,
                          PerlinSimplexNoise fioEspinho2,
                          PerlinSimplexNoise grupoEspinho,
                          PerlinSimplexNoise poca,
                          PerlinNoise tunelA,
                          PerlinNoise tunelB,
                          PerlinNoise salao,
                          double sigmaTunel,     // normalizacao do tunel
                          double sigmaSalao,
                          PerlinSimplexNoise mancha // manchas de superficie
           ) {
        /**
         * Every generator is seeded from the region seed XOR a different constant, so the fields
         * are independent yet repeat for the same seed; the octave lists set how many layers each
         * one adds.
         */
        static Ruidos de(PlanetRegion r) {
            long s = r.seed();
            PerlinNoise tunelA = PerlinNoise.m_230529_(
                    RandomSource.m_216335_(s ^ 0x3AB1CAL), List.of(-2, -1, 0));
            PerlinNoise tunelB = PerlinNoise.m_230529_(
                    RandomSource.m_216335_(s ^ 0x5C0FFEL), List.of(-2, -1, 0));
            PerlinNoise salao = PerlinNoise.m_230529_(
                    RandomSource.m_216335_(s ^ 0x71DA15L), List.of(-1, 0));
            return new Ruidos(
                    new PerlinSimplexNoise(RandomSource.m_216335_(s), List.of(-3, -2, -1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0x1F0F1AL), List.of(-2, -1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0x2C7E55L), List.of(-2, -1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0x3D9A11L), List.of(-1, 0)),
                    PerlinNoise.m_230529_(RandomSource.m_216335_(s ^ 0x5DEECE66DL), List.of(-3, -2, -1, 0)),
                    PerlinNoise.m_230529_(RandomSource.m_216335_(s ^ 0x7A11E5L), List.of(-2, -1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0xE5F1AL), List.of(-1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0xB0CA5AL), List.of(-1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0x64121AL), List.of(-1, 0)),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0x9EC0CAL), List.of(-1, 0)),
                    tunelA, tunelB, salao,
                    sigma(tunelA, s, ESCALA_TUNEL_H, ESCALA_TUNEL_V),
                    sigma(salao, s ^ 1L, ESCALA_SALAO_H, ESCALA_SALAO_V),
                    new PerlinSimplexNoise(RandomSource.m_216335_(s ^ 0xD17A5EL), List.of(-1, 0)));
        }

        /** Desvio-padrao do campo, por amostragem deterministica. */
        private static double sigma(PerlinNoise ruido, long semente, double eh, double ev) {
            // Running sum and sum of squares give the variance as E[v²] - E[v]².
            double soma = 0, soma2 = 0;
            long h = semente;
            for (int i = 0; i < AMOSTRAS_SIGMA; i++) {
                // Each step mixes the previous hash plus a constant, so the sample points come
                // only from the seed and are the same on every run.
                h = embaralha(h + 0x9E3779B97F4A7C15L);
                // Unsigned shifts keep the values non-negative before the modulo; x and z fall
                // within 100 000 blocks and y within 0..319, matching the world height.
                double x = ((h >>> 11) % 100_000) * eh;
                double y = ((h >>> 27) % 320) * ev;
                double z = ((h >>> 43) % 100_000) * eh;
                double v = ruido.m_75408_(x, y, z);
                soma += v;
                soma2 += v * v;
            }
            double media = soma / AMOSTRAS_SIGMA;
            // The floor of 1e-9 keeps the square root positive, so the divisions in cavernaEm
            // never divide by zero.
            double var = Math.max(1e-9, soma2 / AMOSTRAS_SIGMA - media * media);
            return Math.sqrt(var);
        }
    }

    /**
     * Write target for one column; geraColuna can fill a buffer, the chunk or a NoiseColumn array
     * through it.
     */
    private interface Coluna {
        void poe(int y, BlockState estado);
    }

    private Ruidos ruidosDe(PlanetRegion r) {
        // computeIfAbsent builds a region's noises only on first use; regions that share an id
        // share one noise set.
        return ruidos.computeIfAbsent(r.id(), id -> Ruidos.de(r));
    }

    /**
     * Returns the first region whose terrain covers the column, or null when none does; callers
     * treat null as empty space.
     */
    public PlanetRegion regiaoEm(int x, int z) {
        for (PlanetRegion r : regioes) {
            if (r.temTerreno(x, z)) return r;
        }
        return null;
    }

    public List<PlanetRegion> regioes() {
        return regioes;
    }

    /**
     * Clamps to [-1, 1] so noise that overshoots cannot push heights past the planned range.
     */
    private static double limita(double v) {
        return Math.max(-1, Math.min(1, v));
    }

    /**
     * Smoothstep on t clamped to [0,1]: 0.5 maps to 0.5 and 0.25 to 0.15625, so ramps start and
     * end flat.
     */
    private static double suave(double t) {
        double c = Math.max(0, Math.min(1, t));
        return c * c * (3 - 2 * c);
    }

    /**
     * Espinhos: agulhas finas onde dois fios de ruido se cruzam, so dentro
     * das manchas em que o ruido de grupo vale.
     */
    private static final double ESCALA_FIO_ESPINHO = 0.017;
    /**
     * Two line fields at slightly different frequencies, so their zero lines cross at scattered
     * points instead of running parallel.
     */
    private static final double ESCALA_FIO_ESPINHO2 = 0.021;
    /** Frequencia dos GRUPOS de espinho. */
    private static final double ESCALA_GRUPO_ESPINHO = 0.0035;
    /** Vies somado ao ruido de grupo antes da suavizacao. */
    private static final double VIES_GRUPO_ESPINHO = 0.45;
    /**
     * Returns the spike height added to the column: no spikes in the colony, within 8 blocks of
     * the city, or where the region has no spike settings.
     */
    private int espinhoEm(PlanetRegion r, int x, int z) {
        if (r.espinhos().isEmpty() || naColonia(r, x, z) || r.naCidade(x, z, 8)) return 0;
        Ruidos n = ruidosDe(r);
        // The group value becomes positive only where the noise is above -0.45, and is full at
        // 0.55 or above, which gives patchy clusters.
        double grupo = suave(limita(
                n.grupoEspinho().m_75449_(x * ESCALA_GRUPO_ESPINHO, z * ESCALA_GRUPO_ESPINHO, false))
                + VIES_GRUPO_ESPINHO);
        // Outside every cluster, skip the two line samples.
        if (grupo <= 0) return 0;

        // 1 - |0.85·noise| is near 1 only close to a zero line of the noise; multiplying two such
        // lines keeps only their crossings.
        double fioA = 1.0 - Math.abs(limita(n.fioEspinho()
                .m_75449_(x * ESCALA_FIO_ESPINHO, z * ESCALA_FIO_ESPINHO, false) * 0.85));
        double fioB = 1.0 - Math.abs(limita(n.fioEspinho2()
                .m_75449_(x * ESCALA_FIO_ESPINHO2, z * ESCALA_FIO_ESPINHO2, false) * 0.85));
        double ex = r.espinhos().get().expoente();
        // The exponent sharpens each line; with exponent 4, a line value of 0.9 drops to about
        // 0.66.
        double agulha = Math.pow(Math.max(0, fioA), ex) * Math.pow(Math.max(0, fioB), ex);
        return (int) Math.round(grupo * agulha * r.espinhos().get().altura());
    }

    /** Crateras: no maximo uma por celula de 384, sorteada pela cobertura.
     *  Tigela ate FRACAO_TIGELA do raio e, dali ate a borda, uma beirada
     *  que sobe e volta ao nivel. */
    private int crateraEm(PlanetRegion r, int x, int z) {
        // Returns a height offset: negative inside the bowl, positive on the rim, 0 outside any
        // crater.
        if (r.crateras().isEmpty()) return 0;
        PlanetRegion.Crateras cfg = r.crateras().get();
        long celX = Math.floorDiv(x, CELULA_CRATERA);
        long celZ = Math.floorDiv(z, CELULA_CRATERA);
        // The region seed and the cell coordinates are hashed, so each cell always draws the same
        // crater.
        long h = embaralha(r.seed() ^ celX * 748392847L ^ celZ * 9127461L);
        // One hash byte (0..255) is compared against cobertura·255; coverage 0.5 gives a cutoff of
        // 127, so about half of the cells get a crater.
        if ((int) ((h >>> 8) & 0xFF) >= (int) (cfg.cobertura() * 255)) return 0;
        int faixa = Math.max(1, cfg.raioMax() - cfg.raioMin() + 1);
        // The radius is uniform in raioMin..raioMax inclusive; faixa is at least 1 so the modulo
        // never divides by zero.
        int raio = cfg.raioMin() + (int) ((h >>> 24) % faixa);
        // The centre is offset by the radius plus a random amount below 384 - 2·radius, which
        // keeps the whole disc inside its cell.
        int centroX = (int) (celX * CELULA_CRATERA) + raio
                + (int) ((h >>> 40) % (CELULA_CRATERA - 2L * raio));
        int centroZ = (int) (celZ * CELULA_CRATERA) + raio
                + (int) ((h >>> 52) % (CELULA_CRATERA - 2L * raio));
        double dx = x - centroX, dz = z - centroZ;
        // Distance is normalised by the radius, so 1 is the crater edge.
        double d = Math.sqrt(dx * dx + dz * dz) / raio;
        if (d >= 1) return 0;
        if (d <= FRACAO_TIGELA) {
            // Parabolic bowl: with depth 20, the centre gives -20 and t = 0.5 (d ≈ 0.41) gives
            // -15.
            double t = d / FRACAO_TIGELA;
            return -(int) Math.round(cfg.profundidade() * (1 - t * t));
        }
        // The rim rises as a half sine from d = 0.82 back to 0 at d = 1; with depth 20, its peak
        // near d = 0.91 is round(5.6) = 6.
        double t = (d - FRACAO_TIGELA) / (1 - FRACAO_TIGELA);
        return (int) Math.round(cfg.profundidade() * FRACAO_BEIRA * Math.sin(t * Math.PI));
    }

    /** Disco da colonia em volta do centro da regiao. Saga nao tem colonia. */
    public static boolean naColonia(PlanetRegion r, int x, int z) {
        // Coordinates are widened to long and squared distances compared, so large coordinates
        // cannot overflow and no square root is needed.
        if (r.saga()) return false;
        long dx = (long) x - r.centroX(), dz = (long) z - r.centroZ();
        return dx * dx + dz * dz <= (long) RAIO_CRATERA_COLONIA * RAIO_CRATERA_COLONIA;
    }

    /** Altura do piso da colonia, nunca abaixo de 8. */
    public static int pisoDaColonia(PlanetRegion r) {
        // For example, base height 100 gives a floor at 76, while base height 30 would give 6 and
        // is raised to 8.
        return Math.max(8, r.alturaBase() - FUNDO_COLONIA);
    }

    /**
     * Cratera da colonia: piso plano ate RAIO_PISO_COLONIA, depois uma rampa
     * ate o terreno natural com uma beirada elevada perto da borda.
     */
    private int crateraCentral(PlanetRegion r, int x, int z, int natural) {
        // Takes the already computed natural height and returns it unchanged outside radius 96.
        long dx = (long) x - r.centroX(), dz = (long) z - r.centroZ();
        double d = Math.sqrt(dx * dx + dz * dz);
        if (d >= RAIO_CRATERA_COLONIA) return natural;
        int piso = pisoDaColonia(r);
        if (d <= RAIO_PISO_COLONIA) return piso;
        // t runs from 0 at the floor edge (46) to 1 at the crater edge (96).
        double t = (d - RAIO_PISO_COLONIA) / (RAIO_CRATERA_COLONIA - RAIO_PISO_COLONIA);
        // The ramp blends from the floor to the natural height with smoothstep, so both ends meet
        // without a step.
        double alvo = piso + (natural - piso) * suave(t);
        // u goes from -1 to 1 for t in 0.7..1.0, so the rim parabola is 1 at t = 0.85 (d ≈ 88.5)
        // and drops to 0 at the crater edge, where the ramp already equals the natural height.
        double u = (t - PICO_BEIRA_COLONIA) / LARGURA_BEIRA_COLONIA;
        double beira = Math.max(0, 1 - u * u);
        return (int) Math.round(alvo + beira * BEIRA_COLONIA);
    }

    /**
     * Tunnels open where two normalised noises are both within about 0.57 of zero (scaled by
     * density); halls open where a third noise exceeds about 1.95 standard deviations.
     */
    private static final double ESCALA_TUNEL_H = 0.055;
    private static final double ESCALA_TUNEL_V = 0.08;
    private static final double RAIO_TUNEL = 0.57;

    private static final double ESCALA_SALAO_H = 0.022;
    private static final double ESCALA_SALAO_V = 0.03;
    private static final double LIMIAR_SALAO = 1.95;         // so as cristas mais fortes viram salao

    /**
     * Regions with plates get their height from PlanetFormas.topo; all others use the noise-built
     * height.
     */
    int topoAberto(PlanetRegion r, int x, int z) {
        if (r.placas().isPresent()) {
            return PlanetFormas.topo(this, r, r.placas().get(), x, z);
        }
        return topoBase(r, x, z);
    }

    /**
     * Uses the same massif mask formula as topoBase, and returns 0 for regions without mountains.
     */
    double mascaraEm(PlanetRegion r, int x, int z) {
        if (r.alturaMontanha() <= 0) return 0;
        Ruidos n = ruidosDe(r);
        return suave((limita(n.mascara().m_75449_(x * ESCALA_MASCARA, z * ESCALA_MASCARA, false))
                - PISO_MASCARA) / FAIXA_MASCARA);
    }

    /**
     * Order matters: noise and features are added as doubles and rounded once, then the city and
     * colony overrides and the talude scaling are applied to the rounded value.
     */
    int topoBase(PlanetRegion r, int x, int z) {
        Ruidos n = ruidosDe(r);
        // The continent noise is scaled by 0.6 and clamped, so the continent term is at most ±0.6
        // of the amplitude around the base height.
        double continente = limita(n.continente().m_75449_(x * ESCALA_CONTINENTE, z * ESCALA_CONTINENTE, false) * 0.6);
        double altura = r.alturaBase() + continente * r.amplitude();
        if (r.alturaMontanha() > 0) {
            double mascara = suave((limita(n.mascara().m_75449_(x * ESCALA_MASCARA, z * ESCALA_MASCARA, false))
                    - PISO_MASCARA) / FAIXA_MASCARA);
            if (mascara > 0) {
                double cru = n.crista().m_75449_(x * ESCALA_CRISTA, z * ESCALA_CRISTA, false) * ENCOLHE_CRISTA;
                double crista = Math.pow(Math.max(0, 1 - Math.abs(cru)), EXPOENTE_CRISTA);
                double dente = Math.abs(limita(n.detalhe().m_75449_(x * ESCALA_DENTE, z * ESCALA_DENTE, false)));
                // Three terms: a flat 40% lift over the whole massif, ridge lines up to the full
                // mountain height, and teeth up to 12 blocks; for example, mask 1, ridge 1, tooth
                // 0.5 and height 60 give 24 + 60 + 6 = 90.
                double serra = mascara * r.alturaMontanha() * FRACAO_MACICO
                        + mascara * crista * r.alturaMontanha()
                        + mascara * crista * dente * FORCA_DENTE;
                if (r.mesas().isPresent()) {
                    double degrau = r.mesas().get().degrau();
                    // Mesa regions snap the mountain lift down to whole steps; step 8 turns 90
                    // into 88, which gives terraces.
                    serra = Math.floor(serra / degrau) * degrau;
                }
                altura += serra;
            }
        }
        altura += limita(n.detalhe().m_75449_(x * ESCALA_DETALHE, z * ESCALA_DETALHE, false)) * FORCA_DETALHE;
        altura += crateraEm(r, x, z);
        altura += morroEm(r, x, z);
        altura += espinhoEm(r, x, z);
        int topo = (int) Math.round(altura);
        // The city platform, and then the colony crater, replace the natural height, so they
        // override craters, hills and spikes.
        topo = cidadeEm(r, x, z, topo);
        if (!r.saga()) topo = crateraCentral(r, x, z, topo);
        double t = r.talude(x, z);
        // The height is multiplied by the region's talude factor before the final clamp to 0..319.
        topo = (int) Math.round(topo * t);
        return Math.max(0, Math.min(topo, 319));
    }

    /** Morros de mesa: no maximo um por celula, com contorno ondulado,
     *  topo plano no nucleo e flanco em degraus. */
    private double morroEm(PlanetRegion r, int x, int z) {
        // Returns the hill height added at the column, or 0 when the region has no mesa hills.
        if (r.mesas().isEmpty() || r.mesas().get().morros().isEmpty()) return 0;
        PlanetRegion.Morros m = r.mesas().get().morros().get();
        int cel = m.celula();
        long a = Math.floorDiv(x, cel);
        long b = Math.floorDiv(z, cel);
        // A hash keyed by the cell and a fixed salt, distinct from the other hashes, so hills do
        // not line up with craters or stacks.
        long h = embaralha(r.seed() ^ a * 9172280023384029625L ^ b * -7723592293110705685L ^ 0x3E5A0L);
        if ((int) ((h >>> 8) & 0xFF) >= (int) (m.cobertura() * 255)) return 0;
        int raio = m.raioMin() + (int) ((h >>> 16) % (m.raioMax() - m.raioMin() + 1));
        // The outline wobble reaches at most 1 + 0.14 + 0.09 = 1.23 times the radius, so a margin
        // of 1.25·radius + 2 keeps every hill inside its cell.
        int margem = (int) Math.ceil(raio * 1.25) + 2;
        int vao = Math.max(1, cel - 2 * margem);
        long ccx = a * cel + margem + (h >>> 24) % vao;
        long ccz = b * cel + margem + (h >>> 40) % vao;
        // Hills whose centre lies near the city or the colony crater are dropped entirely rather
        // than clipped.
        if (vetaFormacao(r, ccx, ccz, raio * 1.25 + 12.0)) return 0;
        int alt = m.alturaMin() + (int) ((h >>> 52) % (m.alturaMax() - m.alturaMin() + 1));
        double f1 = ((h >>> 4) & 0xFF) / 255.0 * Math.PI * 2;
        double f2 = ((h >>> 32) & 0xFF) / 255.0 * Math.PI * 2;
        double dx = x - ccx, dz = z - ccz;
        double ang = Math.atan2(dz, dx);
        // Two sine lobes (3 and 5 per turn, random phases) vary the effective radius by up to
        // ±23%, giving an irregular outline.
        double reff = raio * (1 + 0.14 * Math.sin(3 * ang + f1) + 0.09 * Math.sin(5 * ang + f2));
        double d = Math.sqrt(dx * dx + dz * dz) / reff;
        if (d >= 1) return 0;
        // The inner 70% of the effective radius is the flat top at full height.
        if (d <= NUCLEO_MORRO) return alt;
        double degrau = r.mesas().get().degrau();
        // The flank falls linearly from 1 at d = 0.7 to 0 at the edge and is floored to steps;
        // height 30, step 5 and d = 0.8 give frac 0.67 and height 20.
        double frac = Math.max(0, Math.min(1, (1 - d) / (1 - NUCLEO_MORRO)));
        return Math.floor(alt * frac / degrau) * degrau;
    }

    /** Formacoes nao nascem perto da cidade nem da cratera da colonia. */
    static boolean vetaFormacao(PlanetRegion r, long cx, long cz, double folga) {
        // Shape centres within folga of the city are vetoed; for non-saga regions, so are those
        // within 96 + folga of the region centre.
        if (r.naCidade((int) cx, (int) cz, folga)) return true;
        if (r.saga()) return false;
        long dx = cx - r.centroX(), dz = cz - r.centroZ();
        double lim = RAIO_CRATERA_COLONIA + folga;
        return dx * dx + dz * dz <= lim * lim;
    }

    /** Plataforma da cidade (com degraus) e transicao suave na borda. */
    private static int cidadeEm(PlanetRegion r, int x, int z, int natural) {
        // Returns natural unchanged outside the city's radius plus border.
        if (r.cidade().isEmpty()) return natural;
        PlanetRegion.Cidade c = r.cidade().get();
        double d = r.distCidade(x, z);
        if (d >= c.raio() + c.borda()) return natural;
        int h = c.altura();
        // The platform height is the highest among the base height and every step whose radius
        // still covers the column.
        for (PlanetRegion.Degrau g : c.degraus()) {
            if (d <= g.raio()) h = Math.max(h, g.altura());
        }
        if (d <= c.raio()) return h;
        // Across the border, smoothstep blends from the platform height back to the natural
        // height.
        double t = (d - c.raio()) / c.borda();
        return (int) Math.round(h + (natural - h) * suave(t));
    }

    /**
     * Shapes gathered once per region per chunk and applied to every column of that region in the
     * chunk.
     */
    private record Formas(List<Pilha> pilhas, List<PlanetFormas.Rochedo> rochedos, PlanetFormas.Vegetacao vegetacao) {
        static final Formas VAZIA = new Formas(List.of(), List.of(), PlanetFormas.Vegetacao.VAZIA);
    }

    /**
     * Only open regions have shapes; closed regions get the shared empty set.
     */
    private Formas formasPerto(PlanetRegion r, int x0, int z0, int x1, int z1) {
        if (r.perfil() != PlanetRegion.Perfil.ABERTO) return Formas.VAZIA;
        return new Formas(pilhasPerto(r, x0, z0, x1, z1),
                PlanetFormas.rochedosPerto(this, r, x0, z0, x1, z1),
                PlanetFormas.vegetacaoPerto(this, r, x0, z0, x1, z1));
    }

    /**
     * One disc of a stack: radius, centre offset in [-1,1] on each axis, and block.
     */
    private record Camada(double raio, double ox, double oz, BlockState bloco) {}

    private record Pilha(int px, int pz, int base, int espessura, List<Camada> camadas) {}

    /** Pilhas de discos empilhados cujo alcance toca o retangulo dado. */
    private List<Pilha> pilhasPerto(PlanetRegion r, int x0, int z0, int x1, int z1) {
        if (r.pilhas().isEmpty()) return List.of();
        PlanetRegion.Pilhas p = r.pilhas().get();
        int cel = p.celula();
        int cob = (int) (p.cobertura() * 255);
        List<Pilha> saida = new ArrayList<>();
        for (long cx = Math.floorDiv(x0, cel) - 1; cx <= Math.floorDiv(x1, cel) + 1; cx++) {
            for (long cz = Math.floorDiv(z0, cel) - 1; cz <= Math.floorDiv(z1, cel) + 1; cz++) {
                long h = embaralha(r.seed() ^ cx * 2685821657736338717L ^ cz * -7046029254386353131L ^ 0x5A1B2C3DL);
                if ((int) ((h >>> 8) & 0xFF) >= cob) continue;
                // Stack radius is uniform in raioMin..raioMax; the margin keeps the centre at
                // least radius + 2 from the cell edge.
                int raio = p.raioMin() + (int) ((h >>> 16) % (p.raioMax() - p.raioMin() + 1));
                int margem = raio + MARGEM_PILHA;
                int vao = Math.max(1, cel - 2 * margem);
                int px = (int) (cx * cel + margem + (h >>> 24) % vao);
                int pz = (int) (cz * cel + margem + (h >>> 40) % vao);
                if (vetaFormacao(r, px, pz, raio + 8.0)) continue;
                // The widest disc is 1.35·radius, and its offset adds up to about 1.4 blocks, so
                // this reach covers every disc; stacks outside it are skipped.
                int alcance = (int) Math.ceil(raio * 1.35 + 2.5);
                if (px + alcance < x0 || px - alcance > x1 || pz + alcance < z0 || pz - alcance > z1) continue;
                int altura = p.alturaMin() + (int) ((h >>> 52) % (p.alturaMax() - p.alturaMin() + 1));
                int esp = p.espessura();
                // The layer count is the height divided by the layer thickness, at least one;
                // height 10 with thickness 3 gives 3 layers.
                int n = Math.max(1, altura / esp);
                List<Camada> camadas = new ArrayList<>(n);
                for (int k = 0; k < n; k++) {
                    long hk = embaralha(h + (k + 1) * 0x9E3779B97F4A7C15L);
                    // Each layer's radius factor lies in [0.55, 1.35], drawn from its own derived
                    // hash so the layers differ.
                    double fr = 0.55 + ((hk >>> 11) & 0x3FF) / 1023.0 * 0.8;
                    double ox = (((hk >>> 21) & 0xFF) / 255.0 - 0.5) * 2;
                    double oz = (((hk >>> 29) & 0xFF) / 255.0 - 0.5) * 2;
                    // The top layer uses the top block; the layers below cycle through the block
                    // list.
                    BlockState bloco = k == n - 1 ? p.topo() : p.blocos().get(k % p.blocos().size());
                    camadas.add(new Camada(raio * fr, ox, oz, bloco));
                }
                // The base is one below the ground height at the stack centre, so the first layer
                // replaces the surface block there.
                saida.add(new Pilha(px, pz, topoAberto(r, px, pz) - 1, esp, camadas));
            }
        }
        return saida;
    }

    /**
     * Layer k fills y from base + k·thickness for thickness blocks, in each column its offset disc
     * covers.
     */
    private static void poePilhas(List<Pilha> pilhas, int x, int z, Coluna saida) {
        for (Pilha pl : pilhas) {
            for (int k = 0; k < pl.camadas().size(); k++) {
                Camada c = pl.camadas().get(k);
                double ex = x - (pl.px() + c.ox());
                double ez = z - (pl.pz() + c.oz());
                if (ex * ex + ez * ez > c.raio() * c.raio()) continue;
                int yb = pl.base() + k * pl.espessura();
                for (int y = yb; y < yb + pl.espessura(); y++) saida.poe(y, c.bloco());
            }
        }
    }

    /** Teto do perfil fechado, acompanhando o talude da regiao. */
    private int tetoFechado(PlanetRegion r, int x, int z) {
        // Full ceiling height is the base height, capped so the 4-block ceiling still fits under
        // 319; talude then scales it down toward the floor, e.g. base 100 and t 0.5 give 4 + 48 =
        // 52.
        int cheio = Math.min(r.alturaBase(), 319 - TETO);
        int chao = PISO;
        double t = r.talude(x, z);
        return chao + (int) Math.round((cheio - chao) * t);
    }

    /**
     * Closed regions report the floor height, and columns outside every region report 0.
     */
    public int alturaTerreno(int x, int z) {
        PlanetRegion r = regiaoEm(x, z);
        if (r == null) return 0;
        if (r.perfil() == PlanetRegion.Perfil.ABERTO) return topoAberto(r, x, z);
        return PISO;
    }

    /**
     * Picks the stone for a block: the region stone, or a vein block where the 3D vein noise
     * passes ±0.32.
     */
    private BlockState pedraEm(PlanetRegion r, int x, int y, int z) {
        List<BlockState> veios = r.veios();
        if (veios.isEmpty()) return r.pedra();
        double v = ruidosDe(r).veio().m_75408_(x * ESCALA_VEIO_H, y * ESCALA_VEIO_V, z * ESCALA_VEIO_H);
        if (v > LIMIAR_VEIO) return veios.get(0);
        if (v < -LIMIAR_VEIO && veios.size() > 1) return veios.get(1);
        return r.pedra();
    }

    private BlockState estratoEm(PlanetRegion r, int x, int y, int z) {
        return estratoEm(r, y, ondaEstrato(r, x, z));
    }

    /**
     * An offset in [-2, 2] blocks that shifts strata bands per column, so bands wave instead of
     * lying flat.
     */
    private double ondaEstrato(PlanetRegion r, int x, int z) {
        return limita(ruidosDe(r).detalhe().m_75449_(x * 0.05, z * 0.05, false)) * 2;
    }

    private static BlockState estratoEm(PlanetRegion r, int y, double onda) {
        List<BlockState> faixas = r.estratos();
        // Without strata, the whole soil layer uses the plain soil block.
        if (faixas.isEmpty()) return r.solo();
        // floorDiv and floorMod keep negative bands valid; y 10 with a shift of 1.4 rounds to 11,
        // giving band 3 and strata entry 3 mod the list size.
        int banda = Math.floorDiv((int) Math.round(y + onda), ESPESSURA_ESTRATO);
        return faixas.get(Math.floorMod(banda, faixas.size()));
    }

    /**
     * Surface block for the top of a flat column: the patch block where the patch noise passes
     * 0.38, else the region surface.
     */
    private BlockState superficieEm(PlanetRegion r, int x, int z) {
        if (r.paleta().mancha().isPresent()
                && ruidosDe(r).mancha().m_75449_(x * ESCALA_MANCHA_X, z * ESCALA_MANCHA_Z, false) > LIMIAR_MANCHA) {
            return r.paleta().mancha().get();
        }
        return r.superficie();
    }

    private record Poca(int nivel, int fundo) {}

    /** Mistura de bits (SplitMix64). */
    static long embaralha(long v) {
        v = (v ^ (v >>> 30)) * -4658895280553007687L;
        v = (v ^ (v >>> 27)) * -7723592293110705685L;
        return v ^ (v >>> 31);
    }

    /** Poca de agua: no maximo uma por celula, so em chao quase plano. */
    private Poca pocaEm(PlanetRegion r, int x, int z) {
        if (r.pocas().isEmpty() || naColonia(r, x, z) || r.naCidade(x, z, 8)) return null;
        PlanetRegion.Pocas cfg = r.pocas().get();
        long celX = Math.floorDiv(x, CELULA_POCA);
        long celZ = Math.floorDiv(z, CELULA_POCA);
        // Same cell hash as pertoDePoca; the two must stay identical or caves would guard the
        // wrong spots.
        long h = embaralha(r.seed() ^ celX * 341873128712L ^ celZ * 132897987541L);
        if ((int) ((h >>> 8) & 0xFF) >= (int) (cfg.cobertura() * 255)) return null;
        int raio = POCA_RAIO_MIN + (int) ((h >>> 24) % (POCA_RAIO_MAX - POCA_RAIO_MIN + 1));
        // The centre is kept a radius away from the cell edges, as with craters.
        int centroX = (int) (celX * CELULA_POCA) + raio + (int) ((h >>> 40) % (CELULA_POCA - 2L * raio));
        int centroZ = (int) (celZ * CELULA_POCA) + raio + (int) ((h >>> 52) % (CELULA_POCA - 2L * raio));
        double dx = x - centroX, dz = z - centroZ;
        double d2 = dx * dx + dz * dz;
        if (d2 > (double) raio * raio) return null;
        // The four rim points at ±radius on each axis must lie within 2 blocks of the centre
        // height, otherwise the whole pool is dropped.
        int chao = topoAberto(r, centroX, centroZ);
        for (int[] p : new int[][]{{raio, 0}, {-raio, 0}, {0, raio}, {0, -raio}}) {
            if (Math.abs(topoAberto(r, centroX + p[0], centroZ + p[1]) - chao) > POCA_PLANO) return null;
        }
        // Water stands one block below the surrounding ground, so it never spills over.
        int nivel = chao - 1;
        // Hemispherical bowl: radius 6 and depth 3 give 3 blocks at the centre, and at d² = 27 the
        // bowl factor is 0.5, so 2 blocks.
        double tigela = Math.sqrt(Math.max(0, 1 - d2 / ((double) raio * raio)));
        int fundo = nivel - (int) Math.round(cfg.profundidade() * tigela);
        return new Poca(nivel, fundo);
    }

    /** Tuneis (dois ruidos perto de zero ao mesmo tempo) e saloes. Perto da
     *  superficie so abre onde ha boca e nao ha poca por perto. */
    private boolean cavernaEm(PlanetRegion r, Ruidos n, int x, int y, int z, int topo) {
        if (r.cavernas().isEmpty()) return false;
        PlanetRegion.Cavernas cfg = r.cavernas().get();
        if (y <= PISO_CAVERNA || y > topo) return false;
        if (naColonia(r, x, z)) return false;
        if (r.naCidade(x, z, 8)) return false;
        // The top cobertura blocks below the surface open only in mouth cells and away from pools,
        // so most of the ground stays sealed.
        if (y > topo - cfg.cobertura() && (!bocaEm(r, cfg, x, z) || pertoDePoca(r, x, z))) return false;
        // Dividing by the measured sigma puts both noises in standard units, so the tunnel radius
        // means the same for every seed.
        double a = n.tunelA().m_75408_(x * ESCALA_TUNEL_H, y * ESCALA_TUNEL_V, z * ESCALA_TUNEL_H) / n.sigmaTunel();
        double b = n.tunelB().m_75408_(x * ESCALA_TUNEL_H, y * ESCALA_TUNEL_V, z * ESCALA_TUNEL_H) / n.sigmaTunel();
        // With density 1, a block is a tunnel when (a, b) lies within 0.57 of the origin, i.e.
        // near the crossing of two zero surfaces.
        double raio = RAIO_TUNEL * cfg.densidade();
        if (a * a + b * b < raio * raio) return true;
        double sal = n.salao().m_75408_(x * ESCALA_SALAO_H, y * ESCALA_SALAO_V, z * ESCALA_SALAO_H) / n.sigmaSalao();
        // The hall threshold falls as density rises: density 0.7 gives 1.95, density 1 gives 1.59.
        return sal > LIMIAR_SALAO + (0.7 - cfg.densidade()) * 1.2;
    }

    private static boolean bocaEm(PlanetRegion r, PlanetRegion.Cavernas cfg, int x, int z) {
        long celX = Math.floorDiv(x, CELULA_BOCA);
        long celZ = Math.floorDiv(z, CELULA_BOCA);
        long h = embaralha(r.seed() ^ celX * 6364136223846793005L ^ celZ * 1442695040888963407L);
        // The mouth chance per cell is cfg.bocas·255 out of 256 hash bytes.
        return (int) ((h >>> 8) & 0xFF) < (int) (cfg.bocas() * 255);
    }

    /** Mesmo sorteio de {@link #pocaEm}, com folga de 2 blocos no raio. */
    private static boolean pertoDePoca(PlanetRegion r, int x, int z) {
        if (r.pocas().isEmpty()) return false;
        long celX = Math.floorDiv(x, CELULA_POCA);
        long celZ = Math.floorDiv(z, CELULA_POCA);
        long h = embaralha(r.seed() ^ celX * 341873128712L ^ celZ * 132897987541L);
        if ((int) ((h >>> 8) & 0xFF) >= (int) (r.pocas().get().cobertura() * 255)) return false;
        int raio = POCA_RAIO_MIN + (int) ((h >>> 24) % (POCA_RAIO_MAX - POCA_RAIO_MIN + 1));
        int centroX = (int) (celX * CELULA_POCA) + raio + (int) ((h >>> 40) % (CELULA_POCA - 2L * raio));
        int centroZ = (int) (celZ * CELULA_POCA) + raio + (int) ((h >>> 52) % (CELULA_POCA - 2L * raio));
        double dx = x - centroX, dz = z - centroZ;
        double margem = raio + 2.0;
        return dx * dx + dz * dz <= margem * margem;
    }

    private int profundidadeSolo(PlanetRegion r, int x, int z) {
        // Uses the detail noise at a third frequency, so soil depth does not follow the
        // microrelief.
        double n = limita(ruidosDe(r).detalhe().m_75449_(x * 0.012, z * 0.012, false));
        // Noise -1 gives 3 blocks, 0 gives 6, 1 gives 9.
        return SOLO_MIN + (int) Math.round((n + 1) * 0.5 * (SOLO_MAX - SOLO_MIN));
    }

    /**
     * Caves are carved only when cave settings exist with a positive density.
     */
    private static boolean cavar(PlanetRegion r) {
        return r.cavernas().isPresent() && r.cavernas().get().densidade() > 0;
    }

    /**
     * Fills one column from y 0 up to topo; for closed regions, topo is the ceiling height from
     * tetoFechado.
     */
    private void geraColuna(PlanetRegion r, int x, int z, int topo, boolean ingreme, Formas formas, Coluna destino) {
        if (r.perfil() == PlanetRegion.Perfil.ABERTO) {
            // a coluna e montada num buffer para as formas poderem ler e sobrescrever blocos
            BlockState[] col = new BlockState[320];
            // Writes outside 0..319 are dropped, so shapes cannot index past the buffer.
            Coluna saida = (y, estado) -> {
                if (y >= 0 && y < col.length) col[y] = estado;
            };
            int solo = profundidadeSolo(r, x, z);
            double onda = r.estratos().isEmpty() ? 0 : ondaEstrato(r, x, z);
            boolean estratosNaEncosta = r.paleta().estratosNaEncosta();
            int espinho = espinhoEm(r, x, z);
            // Only spikes of 5 or more are built with spike blocks.
            PlanetRegion.Espinhos esp = espinho >= ESPINHO_MINIMO && r.espinhos().isPresent()
                    ? r.espinhos().get() : null;
            // Pools appear only on columns that are neither spikes nor steep.
            Poca poca = esp == null && !ingreme ? pocaEm(r, x, z) : null;
            int agua = -1;
            if (poca != null) {
                agua = poca.nivel();
                // For a pool, topo becomes the bowl bottom; water is poured later from there up to
                // the water level, while agua stays -1 otherwise so that loop is skipped.
                topo = poca.fundo();
            }
            // a pedra so e recalculada a cada faixa de 4 blocos
            BlockState pedraCache = null;
            int faixaCache = Integer.MIN_VALUE;
            // Caves are off for pool and spike columns, so their bowls and needles are never
            // hollowed out.
            Ruidos n = cavar(r) && poca == null && esp == null ? ruidosDe(r) : null;
            for (int y = 0; y <= topo; y++) {
                // Stone is resampled once per 4-block band, so veins come in 4-block steps.
                int faixa = y >> 2;
                if (faixa != faixaCache) {
                    faixaCache = faixa;
                    pedraCache = pedraEm(r, x, y, z);
                }
                // Cave blocks are skipped rather than written, so the slot stays empty: nothing is
                // placed in the chunk, and the sampled column keeps air.
                if (n != null && cavernaEm(r, n, x, y, z, topo)) continue;
                // y 0 always receives the same fixed block, unless a cave claims it, which
                // PISO_CAVERNA prevents.
                if (y == 0) {
                    saida.poe(y, Blocks.f_50752_.m_49966_());
                } else if (esp != null && y > topo - espinho) {
                    saida.poe(y, y == topo ? esp.topo() : esp.corpo());
                } else if (poca != null && y == topo) {
                    saida.poe(y, r.pocas().get().borda());
                } else if (ingreme) {
                    if (estratosNaEncosta) {
                        saida.poe(y, y > topo - PROFUNDIDADE_ENCOSTA ? estratoEm(r, y, onda) : pedraCache);
                    } else {
                        saida.poe(y, y > topo - solo ? r.rochaDaEncosta() : pedraCache);
                    }
                } else if (y == topo) {
                    saida.poe(y, superficieEm(r, x, z));
                } else if (y > topo - solo) {
                    saida.poe(y, estratoEm(r, y, onda));
                } else {
                    saida.poe(y, pedraCache);
                }
            }
            // Plates may report moss through the one-element array; the vegetation then uses both
            // flags.
            boolean metal = false;
            boolean[] musgo = {false};
            if (r.placas().isPresent()) {
                metal = PlanetFormas.poeChapa(this, r, x, z, topo, col, musgo);
            }
            // Order sets priority: plates, then vegetation, stacks and boulders, each overwriting
            // the one before.
            PlanetFormas.poeVegetacao(r, formas.vegetacao(), x, z, topo, col, metal, musgo[0]);
            poePilhas(formas.pilhas(), x, z, saida);
            PlanetFormas.poeRochedos(r, formas.rochedos(), x, z, col);
            // Water goes in last, filling the bowl above its bottom up to the water level over
            // anything written there.
            for (int y = topo + 1; y <= agua; y++) {
                saida.poe(y, r.pocas().get().bloco());
            }
            // Only written slots are passed on, so unwritten heights never overwrite the
            // destination.
            for (int i = 0; i < col.length; i++) {
                if (col[i] != null) destino.poe(i, col[i]);
            }
            return;
        }
        // Closed profile: the fixed block at 0, region stone up to the floor, and the soil block
        // on top of the floor.
        Coluna saida = destino;
        int teto = topo;
        int chao = PISO;
        for (int y = 0; y <= chao; y++) {
            if (y == 0) {
                saida.poe(y, Blocks.f_50752_.m_49966_());
            } else if (y == chao) {
                saida.poe(y, r.solo());
            } else {
                saida.poe(y, pedraEm(r, x, y, z));
            }
        }
        // Inside the colony disc, no cavity stone is placed, leaving the space open between floor
        // and ceiling.
        if (!naColonia(r, x, z)) {
            PerlinNoise cavidade = ruidosDe(r).cavidade();
            for (int y = chao + 1; y < teto; y++) {
                double c = cavidade.m_75408_(x * ESCALA_CAVIDADE_H, y * ESCALA_CAVIDADE_V, z * ESCALA_CAVIDADE_H);
                if (c > LIMIAR_PAREDE) saida.poe(y, pedraEm(r, x, y, z));
            }
        }
        // The ceiling is 5 layers: the surface block at teto, then 4 layers of stone above it.
        for (int y = teto; y <= teto + TETO; y++) {
            saida.poe(y, y == teto ? r.superficie() : pedraEm(r, x, y, z));
        }
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                    StructureManager estruturas, ChunkAccess chunk) {
        // The chunk is built on the given executor; every step is deterministic in the seed and
        // coordinates.
        return CompletableFuture.supplyAsync(() -> {
            ChunkPos cp = chunk.m_7697_();
            BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
            // grade 18x18: o chunk e uma borda de 1 bloco para medir a inclinacao
            PlanetRegion[] regs = new PlanetRegion[18 * 18];
            int[] alturas = new int[18 * 18];
            for (int dx = -1; dx <= 16; dx++) {
                for (int dz = -1; dz <= 16; dz++) {
                    int x = cp.m_45604_() + dx;
                    int z = cp.m_45605_() + dz;
                    // Index = (dx + 1)·18 + (dz + 1); the border column -1 maps to 0 and local 16
                    // maps to 17.
                    int i = (dx + 1) * 18 + (dz + 1);
                    PlanetRegion r = regiaoEm(x, z);
                    regs[i] = r;
                    // Integer.MIN_VALUE marks columns with no region.
                    alturas[i] = r == null ? Integer.MIN_VALUE
                            : r.perfil() == PlanetRegion.Perfil.ABERTO ? topoAberto(r, x, z) : tetoFechado(r, x, z);
                }
            }
            Map<PlanetRegion, Formas> formas = new IdentityHashMap<>();
            for (int lx = 0; lx < 16; lx++) {
                for (int lz = 0; lz < 16; lz++) {
                    int i = (lx + 1) * 18 + (lz + 1);
                    PlanetRegion r = regs[i];
                    if (r == null) continue;
                    int x = cp.m_45604_() + lx;
                    int z = cp.m_45605_() + lz;
                    int topo = alturas[i];
                    boolean ingreme = false;
                    if (r.perfil() == PlanetRegion.Perfil.ABERTO) {
                        int maior = 0;
                        for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                            int j = (lx + 1 + d[0]) * 18 + (lz + 1 + d[1]);
                            // Only neighbours of the same region count, so a region boundary does
                            // not mark columns as steep.
                            if (regs[j] == r) maior = Math.max(maior, Math.abs(topo - alturas[j]));
                        }
                        // A drop of 3 or more to any neighbour marks the column steep; heights 64
                        // against 67 qualify.
                        ingreme = maior >= 3;
                    }
                    // Identity map: each region's shapes are gathered once, over the whole 16x16
                    // chunk rectangle.
                    Formas doChunk = formas.computeIfAbsent(r,
                            rr -> formasPerto(rr, cp.m_45604_(), cp.m_45605_(), cp.m_45608_(), cp.m_45609_()));
                    geraColuna(r, x, z, topo, ingreme, doChunk,
                            (y, estado) -> chunk.m_6978_(m.m_122178_(x, y, z), estado, false));
                }
            }
            // The ore pass covers heights up to the tallest column in the grid, border included.
            int maior = 0;
            for (int h : alturas) {
                if (h != Integer.MIN_VALUE) maior = Math.max(maior, h);
            }
            // minerios seguem a regiao do centro do chunk
            carimbaMinerio(regs[9 * 18 + 9], chunk, cp, maior);
            return chunk;
        }, executor);
    }

    /** Veios de minerio: no maximo um por celula cubica, so sobre rocha. */
    private void carimbaMinerio(PlanetRegion r, ChunkAccess chunk, ChunkPos cp, int topoMax) {
        // Returns early for an empty centre or regions without ores.
        if (r == null || r.minerios().isEmpty()) return;
        PlanetRegion.Minerios cfg = r.minerios().get();
        if (cfg.veios().isEmpty() || cfg.densidade() <= 0) return;
        int lado = cfg.celula();
        // A cube cell gets a vein when its hash byte is below densidade·255.
        int corte = (int) (cfg.densidade() * 255);
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // Cells one beyond the chunk on each horizontal side are included, so spheres centred
        // nearby are clipped into this chunk.
        int cx0 = Math.floorDiv(cp.m_45604_(), lado) - 1;
        int cx1 = Math.floorDiv(cp.m_45608_(), lado) + 1;
        int cz0 = Math.floorDiv(cp.m_45605_(), lado) - 1;
        int cz1 = Math.floorDiv(cp.m_45609_(), lado) + 1;
        int cy0 = Math.floorDiv(0, lado);
        int cy1 = Math.floorDiv(topoMax, lado) + 1;
        for (int cx = cx0; cx <= cx1; cx++) {
            for (int cz = cz0; cz <= cz1; cz++) {
                for (int cy = cy0; cy <= cy1; cy++) {
                    long h = embaralha(r.seed() ^ cx * 2870177450012600261L ^ cy * 1609587929392839161L
                            ^ cz * -7046029254386353131L);
                    if ((int) ((h >>> 8) & 0xFF) >= corte) continue;
                    // Each vein origin lies anywhere inside its cubic cell, using separate hash
                    // bits per axis.
                    int ox = cx * lado + (int) ((h >>> 16) % lado);
                    int oy = cy * lado + (int) ((h >>> 28) % lado);
                    int oz = cz * lado + (int) ((h >>> 40) % lado);
                    PlanetRegion.Veio veio = sorteiaVeio(cfg, oy, h);
                    if (veio == null) continue;
                    // The radius interpolates between raioMin and raioMax with a 10-bit fraction
                    // of the hash.
                    double raio = veio.raioMin() + ((h >>> 52) & 0x3FF) / 1023.0 * (veio.raioMax() - veio.raioMin());
                    estampa(r, chunk, cp, m, veio.bloco(), ox, oy, oz, raio);
                }
            }
        }
    }

    /** Sorteio por peso entre os veios validos na altura y. */
    private static PlanetRegion.Veio sorteiaVeio(PlanetRegion.Minerios cfg, int y, long h) {
        int total = 0;
        for (PlanetRegion.Veio v : cfg.veios()) {
            if (v.valeEm(y)) total += v.peso();
        }
        // Returns null when no vein is valid at that height, and the cell is then skipped.
        if (total <= 0) return null;
        int alvo = (int) ((h >>> 20) % total);
        for (PlanetRegion.Veio v : cfg.veios()) {
            if (!v.valeEm(y)) continue;
            alvo -= v.peso();
            if (alvo < 0) return v;
        }
        return null;
    }

    /** Esfera de minerio recortada ao chunk, trocando apenas rocha. */
    private static void estampa(PlanetRegion r, ChunkAccess chunk, ChunkPos cp, BlockPos.MutableBlockPos m,
                                BlockState bloco, int ox, int oy, int oz, double raio) {
        // The sphere's bounding box is clipped to the chunk and to y 1..319, so y 0 is never
        // replaced.
        int k = (int) Math.ceil(raio);
        int x0 = Math.max(cp.m_45604_(), ox - k);
        int x1 = Math.min(cp.m_45608_(), ox + k);
        int z0 = Math.max(cp.m_45605_(), oz - k);
        int z1 = Math.min(cp.m_45609_(), oz + k);
        int y0 = Math.max(1, oy - k);
        int y1 = Math.min(319, oy + k);
        double r2 = raio * raio;
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = y0; y <= y1; y++) {
                    double dx = x - ox, dy = y - oy, dz = z - oz;
                    if (dx * dx + dy * dy + dz * dz > r2) continue;
                    m.m_122178_(x, y, z);
                    // Only blocks the region counts as rock are replaced; air, soil, water and
                    // shapes stay as they are.
                    if (r.ehRocha(chunk.m_8055_(m))) chunk.m_6978_(m, bloco, false);
                }
            }
        }
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor altura, RandomState random) {
        // Builds the same column as chunk filling, but into a standalone 320-entry array.
        BlockState[] coluna = new BlockState[320];
        // posicoes nao escritas pela coluna ficam com ar
        BlockState ar = Blocks.f_50016_.m_49966_();
        Arrays.fill(coluna, ar);
        PlanetRegion r = regiaoEm(x, z);
        if (r != null) {
            boolean aberto = r.perfil() == PlanetRegion.Perfil.ABERTO;
            int topo = aberto ? topoAberto(r, x, z) : tetoFechado(r, x, z);
            boolean ingreme = false;
            if (aberto) {
                int maior = 0;
                for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
                    // Neighbour regions and heights are recomputed here because no precomputed
                    // grid exists for a single column.
                    if (regiaoEm(x + d[0], z + d[1]) == r) maior = Math.max(maior,
                            Math.abs(topo - topoAberto(r, x + d[0], z + d[1])));
                }
                ingreme = maior >= 3;
            }
            // Shapes are gathered for a 1x1 rectangle around this column only.
            geraColuna(r, x, z, topo, ingreme, formasPerto(r, x, z, x, z), (y, estado) -> {
                if (y >= 0 && y < coluna.length) coluna[y] = estado;
            });
        }
        return new NoiseColumn(0, coluna);
    }

    /** Heightmaps do worldgen: aberto = topo + 1; fechado = acima do piso. */
    @Override
    public int m_214096_(int x, int z, Heightmap.Types tipo, LevelHeightAccessor altura, RandomState random) {
        // Open regions report topo + 1 from the noise height, which does not include pools, caves
        // or shapes; closed regions report PISO + 1.
        PlanetRegion r = regiaoEm(x, z);
        if (r == null) return 0;
        if (r.perfil() == PlanetRegion.Perfil.ABERTO) return topoAberto(r, x, z) + 1;
        return PISO + 1;
    }

    @Override
    public ChunkGeneratorStructureState m_255169_(HolderLookup<StructureSet> conjuntos,
                                                RandomState random, long seed) {
        // Built with an empty stream of structure sets, so no structure set is passed into the
        // placement state.
        return ChunkGeneratorStructureState.m_255343_(
                random, seed, f_62137_, Stream.empty());
    }

    @Override
    public void m_213609_(WorldGenLevel nivel, ChunkAccess chunk, StructureManager estruturas) {
        // Runs the inherited step first, then the planet site decorations for this chunk.
        super.m_213609_(nivel, chunk, estruturas);
        PlanetSites.decorar(nivel, chunk, this);
    }

    /**
     * Left empty; every block, surface included, is already placed while the chunk is filled.
     */
    @Override
    public void m_214194_(WorldGenRegion regiao, StructureManager estruturas, RandomState random,
                          ChunkAccess chunk) {
    }

    /** Sem carvers do vanilla. */
    @Override
    public void m_213679_(WorldGenRegion regiao, long seed, RandomState random,
                          BiomeManager biomas, StructureManager estruturas, ChunkAccess chunk,
                          GenerationStep.Carving passo) {
    }

    /**
     * Left empty; nothing extra is spawned here.
     */
    @Override
    public void m_6929_(WorldGenRegion regiao) {
    }

    @Override
    public void m_213600_(List<String> linhas, RandomState random, BlockPos pos) {
        PlanetRegion r = regiaoEm(pos.m_123341_(), pos.m_123343_());
        // Debug text shows the region id and profile name, or "vazio" outside every region.
        linhas.add("Planeta: " + (r == null ? "vazio" : r.id() + " (" + r.perfil().m_7912_() + ")"));
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    @Override
    public int m_6331_() {
        // 320 matches the column arrays and the 0..319 clamps used throughout this class.
        return 320;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        return 0;
    }
}
