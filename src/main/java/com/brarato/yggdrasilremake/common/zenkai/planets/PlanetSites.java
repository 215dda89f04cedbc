package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * <b>Onde ficam os marcos</b> de cada planeta.
 *
 * <p>Cada planeta tem uma tabela de estruturas, cada uma com um número de cópias. As cópias
 * são espalhadas pelo terreno, longe umas das outras e fora da cratera da colônia e da cidade.
 * Os marcos fixos do planeta entram antes, na posição dada.
 *
 * <h2>Determinístico</h2>
 * O sorteio é função do {@code seed ^ constante} do planeta. A ordem das listas da tabela
 * entra no resultado, então mexer nela muda onde os marcos caem.
 *
 * <h2>O contrato</h2>
 * {@link #sites} sorteia uma vez por planeta e guarda em cache; {@link #decorar} cola, chunk a
 * chunk, os marcos que cruzam o chunk.
 */
public final class PlanetSites {

    /**
     * Static helpers only; never instantiated.
     */
    private PlanetSites() {}

    // --- tabela: planeta -> marcos, em ORDEM de sorteio (a ordem entra no resultado) ---

    /** Um marco do planeta. {@code copias} N = N espalhados pelo terreno. */
    private record Marco(String estrutura, int copias) {}
    /**
     * Each Marco draws from the one shared generator in list order. Reordering entries or changing
     * a copy count moves every later site on that planet.
     */
    private static final Map<String, List<Marco>> TABELA = Map.of(
            "frieza79", List.of(
                    new Marco("frieza_torre_comando", 2),
                    new Marco("frieza_hangar", 4),
                    new Marco("frieza_tanques", 5)),
            "vegeta", List.of(
                    new Marco("vegeta_palacio", 1),
                    new Marco("vegeta_camara_gravidade", 4),
                    new Marco("vegeta_porto_pods", 4)),
            "bigete", List.of(
                    new Marco("bigete_nucleo", 1),
                    new Marco("bigete_linha_montagem", 4),
                    new Marco("bigete_duto", 6))
    );

    /** Um marco sorteado: onde e como colar, e a caixa que ele ocupa. */
    public record Site(String chave, String planeta, String estrutura,
                       BlockPos base, Rotation rotacao, BoundingBox caixa) {}

    /** Cache do sorteio por planeta. */
    private static final Map<String, List<Site>> CACHE = new ConcurrentHashMap<>();

    // ------------------------------------------------------------------ sortear

    /** Os sites do planeta do gerador (vazio se não for Planets/sem marcos). */
    public static List<Site> sites(ServerLevel level, PlanetRegion r) {
        // Uses the level's template manager and chunk generator. The result is shared through the
        // same per-id cache.
        return sites(level.m_215082_(), level.m_7726_().m_8481_(), r);
    }

    /** Os sites sob um gestor qualquer. */
    public static List<Site> sites(StructureTemplateManager gestor, ChunkGenerator gerador, PlanetRegion r) {
        // A generator of another type gets an empty list, and that result is not cached.
        if (!(gerador instanceof PlanetChunkGenerator nosso)) return List.of();
        // The cache is keyed by region id only. The first draw for an id is kept until limpaCache,
        // even if the seed or table later differs.
        return CACHE.computeIfAbsent(r.id(), id -> sortear(gestor, nosso, r));
    }

    private static List<Site> sortear(StructureTemplateManager gestor, PlanetChunkGenerator gerador, PlanetRegion r) {
        List<Marco> marcos = TABELA.getOrDefault(r.id(), List.of());
        List<PlanetRegion.MarcoFixo> fixos = r.marcosFixos();
        // A planet with no table entry and no fixed landmarks caches an empty list.
        if (marcos.isEmpty() && fixos.isEmpty()) return List.of();

        // RNG próprio do sorteio, derivado do seed do planeta.
        RandomSource rs = RandomSource.m_216335_(r.seed() ^ 0x5317E5L);
        List<Site> saida = new ArrayList<>();
        // Raio do sorteio, afastado da borda do planeta.
        double limite = Math.max(64, r.raio() - 260);

        // --- marcos FIXOS primeiro: a posição é dada, não passa pelo sorteio ---
        for (PlanetRegion.MarcoFixo f : fixos) {
            // Fixed sites go in first, so random copies keep SEPARACAO from them. Fixed sites are
            // not checked against each other, the crater or the city.
            Site site = fixo(gestor, gerador, r, f);
            if (site != null) saida.add(site);
        }

        // --- marcos ALEATORIOS depois, tentando não cair em cima dos já escolhidos ---
        for (Marco marco : marcos) {
            // A missing template skips the marco without drawing anything. The generator sequence
            // for the marcos after it stays the same.
            Optional<Vec3i> tam = PlanetStructures.tamanho(gestor, r.id(), marco.estrutura());
            if (tam.isEmpty()) {
                ZenkaiCore.LOGGER.warn("[Planetas] {} nao tem a estrutura {} — marco ignorado.",
                        r.id(), marco.estrutura());
                continue;
            }
            // The footprint is treated as a square of the larger horizontal side whatever the
            // rotation. A 15x9 template gives lado 15.
            int lado = Math.max(tam.get().m_123341_(), tam.get().m_123343_());
            for (int copia = 0; copia < marco.copias(); copia++) {
                // Each copy is checked against everything chosen so far, including earlier copies
                // of the same marco.
                Site site = sorteiaUm(gestor, gerador, r, rs, saida, marco, copia, lado, limite);
                if (site != null) saida.add(site);
            }
        }
        ZenkaiCore.LOGGER.info("[Planetas] {}: {} marco(s) sorteado(s).", r.id(), saida.size());
        // Immutable, because this list is shared through the cache.
        return List.copyOf(saida);
    }

    /** Um marco de posição fixa, relativa ao centro do planeta. */
    private static Site fixo(StructureTemplateManager gestor, PlanetChunkGenerator gerador,
                             PlanetRegion r, PlanetRegion.MarcoFixo f) {
        Optional<Vec3i> tam = PlanetStructures.tamanho(gestor, r.id(), f.estrutura());
        if (tam.isEmpty()) {
            ZenkaiCore.LOGGER.warn("[Planetas] {} nao tem a estrutura {} — marco fixo ignorado.",
                    r.id(), f.estrutura());
            return null;
        }
        int lado = Math.max(tam.get().m_123341_(), tam.get().m_123343_());
        int x = r.centroX() + f.dx();
        int z = r.centroZ() + f.dz();
        // Aberto: assenta no ponto mais baixo da pegada, afundado AFUNDAR. Fechado: logo acima do terreno.
        int y;
        if (r.perfil() == PlanetRegion.Perfil.ABERTO) {
            int menor = Integer.MAX_VALUE;
            int meio = lado / 2;
            // Samples -meio, 0 and +meio on each axis, a 3x3 grid. The max(1, meio) step keeps
            // lado 0 or 1 (meio 0) from looping forever. Lado 15 samples offsets -7, 0, 7.
            for (int dx = -meio; dx <= meio; dx += Math.max(1, meio)) {
                for (int dz = -meio; dz <= meio; dz += Math.max(1, meio)) {
                    menor = Math.min(menor, gerador.alturaTerreno(x + dx, z + dz));
                }
            }
            // Fixed sites take no DESNIVEL check; they sit on the lowest sample however uneven the
            // ground is.
            y = menor - AFUNDAR;
        } else {
            y = gerador.alturaTerreno(x, z) + 1;
        }
        // Corner of the footprint so (x, z) lands at its middle, matching the tam/2 pivot used by
        // PlanetStructures.caixa.
        BlockPos base = new BlockPos(x - lado / 2, y, z - lado / 2);
        Optional<BoundingBox> caixa = PlanetStructures.caixa(gestor, r.id(), f.estrutura(), base, Rotation.NONE);
        return caixa.map(c -> new Site(r.id() + "/" + f.estrutura() + "#fixo",
                        r.id(), f.estrutura(), base, Rotation.NONE, c))
                .orElse(null);
    }

    /** Uma cópia do marco: tenta {@link #TENTATIVAS} pontos e fica com o primeiro que serve. */
    private static Site sorteiaUm(StructureTemplateManager gestor, PlanetChunkGenerator gerador,
                                  PlanetRegion r, RandomSource rs, List<Site> jaEscolhidos,
                                  Marco marco, int copia, int lado, double limite) {
        for (int tentativa = 0; tentativa < TENTATIVAS; tentativa++) {
            double ang = rs.m_188500_() * Math.PI * 2.0;
            // The square root spreads points evenly over the disc area instead of crowding the
            // centre.
            double dist = Math.sqrt(rs.m_188500_()) * limite; // uniforme no disco, não afunilado no centro
            int x = (int) Math.round(r.centroX() + Math.cos(ang) * dist);
            int z = (int) Math.round(r.centroZ() + Math.sin(ang) * dist);
            // Every try draws angle, distance and rotation before any check. Rejected tries still
            // consume three values.
            Rotation rot = Rotation.values()[rs.m_188503_(Rotation.values().length)];

            // Distance is measured between base corners, not footprint centres.
            if (pertoDeOutro(jaEscolhidos, x, z)) continue;
            // Fora da cratera da colônia no centro do planeta.
            if (naCrateraDaColonia(r, x, z, lado)) continue;
            // Fora da cidade do planeta.
            if (r.naCidade(x, z, lado)) continue;
            // Só no ABERTO a pegada precisa ser plana; no FECHADO a caixa é escavada no terreno.
            int y;
            if (r.perfil() == PlanetRegion.Perfil.ABERTO) {
                int menor = Integer.MAX_VALUE; int maior = Integer.MIN_VALUE;
                int meio = lado / 2;
                // cruz + cantos da pegada: pega degrau sem medir bloco a bloco
                for (int dx = -meio; dx <= meio; dx += Math.max(1, meio)) {
                    for (int dz = -meio; dz <= meio; dz += Math.max(1, meio)) {
                        int h = gerador.alturaTerreno(x + dx, z + dz);
                        menor = Math.min(menor, h); maior = Math.max(maior, h);
                    }
                }
                // Rejects the spot if the sampled heights spread more than DESNIVEL (5) blocks.
                if (maior - menor > DESNIVEL) continue;
                y = menor - AFUNDAR;
            } else {
                y = gerador.alturaTerreno(x, z) + 1;
            }

            BlockPos base = new BlockPos(x - lado / 2, y, z - lado / 2);
            Optional<BoundingBox> caixa = PlanetStructures.caixa(gestor, r.id(), marco.estrutura(), base, rot);
            // Gives up on this copy at once without further tries. The generator position is left
            // wherever this try ended.
            if (caixa.isEmpty()) return null; // sem o template não há o que colar
            // The copy index makes the key unique per planet, structure and copy.
            String chave = r.id() + "/" + marco.estrutura() + "#" + copia;
            return new Site(chave, r.id(), marco.estrutura(), base, rot, caixa.get());
        }
        // After TENTATIVAS failures this copy is dropped. Later copies and marcos still try.
        ZenkaiCore.LOGGER.warn("[Planetas] {}: nao achei lugar plano pra {} (copia {}).", r.id(), marco.estrutura(), copia);
        return null;
    }

    /** A área da cratera da colônia em volta do centro (não vale nos planetas de saga). */
    private static boolean naCrateraDaColonia(PlanetRegion r, int x, int z, int lado) {
        // Saga planets have no crater exclusion.
        if (r.saga()) return false;
        // long keeps the squared distances below from overflowing int.
        long dx = (long) x - r.centroX(), dz = (long) z - r.centroZ();
        // The exclusion radius grows with the footprint. Lado 20 excludes everything within 116
        // blocks of the centre.
        long limite = 96 + lado;
        return dx * dx + dz * dz <= limite * limite;
    }

    private static boolean pertoDeOutro(List<Site> escolhidos, int x, int z) {
        for (Site s : escolhidos) {
            long dx = (long) s.base().m_123341_() - x, dz = (long) s.base().m_123343_() - z;
            // Strictly less than: bases exactly SEPARACAO apart are allowed.
            if (dx * dx + dz * dz < SEPARACAO * SEPARACAO) return true;
        }
        return false;
    }

    // --------------------------------------------------------------- decorar (gen)

    /**
     * Cola a fatia da cidade deste chunk e os marcos que cruzam o chunk, recortados na caixa dele.
     */
    public static void decorar(WorldGenLevel nivel, ChunkAccess chunk, PlanetChunkGenerator gerador) {
        ChunkPos cp = chunk.m_7697_();
        PlanetRegion r = gerador.regiaoEm(cp.m_151390_(), cp.m_151393_());
        // A chunk outside every planet region is left undecorated.
        if (r == null) return;
        // Full chunk columns from 0 to 319, the dimension's MIN_Y to MIN_Y + ALTURA - 1. Every
        // paste below is clipped to this box.
        BoundingBox caixaChunk = new BoundingBox(
                cp.m_45604_(), 0, cp.m_45605_(),
                cp.m_45608_(), 319, cp.m_45609_());

        // The city slice goes first, so landmarks overlapping the city overwrite its blocks.
        colaFatiaDaCidade(nivel, r, cp, caixaChunk);

        // The first chunk of a planet to be decorated triggers the whole draw.
        List<Site> sites = sites(nivel.m_6018_().m_215082_(), gerador, r);
        if (sites.isEmpty()) return;
        for (Site s : sites) {
            if (!s.caixa().m_71049_(caixaChunk)) continue; // não cruza este chunk
            // FECHADO: esvazia a caixa antes de colar, abrindo a sala dentro do terreno.
            if (r.perfil() == PlanetRegion.Perfil.FECHADO) escava(nivel, s.caixa(), caixaChunk);
            PlanetStructures.colar(nivel, nivel.m_6018_().m_215082_(), s.planeta(), s.estrutura(),
                    s.base(), s.rotacao(), caixaChunk);
            // ABERTO: preenche o vão sob o piso para a estrutura não ficar flutuando.
            if (r.perfil() == PlanetRegion.Perfil.ABERTO) alicerce(nivel, gerador, r, s.caixa(), caixaChunk);
        }
    }

    /**
     * Cola a fatia {@code c_<cx>_<cz>.nbt} DESTE chunk, se o planeta tem cidade com fatias e a
     * fatia existe. A colagem é recortada na caixa do chunk.
     */
    private static void colaFatiaDaCidade(WorldGenLevel nivel, PlanetRegion r, ChunkPos cp, BoundingBox caixaChunk) {
        // No city, or a city without slices, pastes nothing.
        if (r.cidade().isEmpty() || r.cidade().get().fatias().isEmpty()) return;
        PlanetRegion.Cidade c = r.cidade().get();
        // Only chunks within the city radius plus 24 look for a slice file.
        if (r.distCidade(cp.m_151390_(), cp.m_151393_()) > c.raio() + 24) return;
        ResourceLocation id = new ResourceLocation(PlanetsDimension.NAMESPACE,
                "structures/" + c.fatias().get() + "/c_" + cp.f_45578_ + "_" + cp.f_45579_ + ".nbt");
        ServerLevel level = nivel.m_6018_();
        Optional<Resource> recurso =
                level.m_7654_().m_177941_().m_213713_(id);
        // Sem fatia para este chunk: nada a colar.
        if (recurso.isEmpty()) return;
        CompoundTag tag;
        // try-with-resources closes the stream. A read error skips only this slice; the landmarks
        // are still placed.
        try (InputStream in = recurso.get().m_215507_()) {
            tag = NbtIo.m_128939_(in);
        } catch (IOException e) {
            ZenkaiCore.LOGGER.warn("[Planetas] fatia {} ilegivel: {}", id, e.toString());
            return;
        }
        StructureTemplate modeloCidade =
                level.m_215082_().m_230404_(tag);
        // The slice's origin is the chunk's minimum corner at the city's fixed height, with no
        // rotation.
        BlockPos base = new BlockPos(
                cp.m_45604_(), c.fatiasY(), cp.m_45605_());
        StructurePlaceSettings saidaCidade = new StructurePlaceSettings()
                .m_74392_(true).m_74381_(caixaChunk);
        // Clipped to the chunk box by the settings above, so a slice never writes into
        // neighbouring chunks.
        modeloCidade.m_230328_(nivel, base, base, saidaCidade, nivel.m_213780_(), 2);
    }

    /** Esvazia a caixa (dentro do recorte do chunk), do chão ao teto. */
    private static void escava(WorldGenLevel nivel, BoundingBox caixa, BoundingBox recorte) {
        var m = new BlockPos.MutableBlockPos();
        // Walks only where the box and the crop overlap in x and z. y spans the whole box, which
        // the 0..319 crop already contains.
        for (int x = Math.max(caixa.m_162395_(), recorte.m_162395_()); x <= Math.min(caixa.m_162399_(), recorte.m_162399_()); x++) {
            for (int z = Math.max(caixa.m_162398_(), recorte.m_162398_()); z <= Math.min(caixa.m_162401_(), recorte.m_162401_()); z++) {
                for (int y = caixa.m_162396_(); y <= caixa.m_162400_(); y++) {
                    m.m_122178_(x, y, z);
                    // Only non-air blocks are rewritten, which avoids needless writes.
                    if (!nivel.m_8055_(m).m_60795_()) nivel.m_7731_(m, Blocks.f_50016_.m_49966_(), 2);
                }
            }
        }
    }

    /**
     * ABERTO: onde o terreno chega à base da caixa, preenche com a pedra do planeta o ar logo
     * abaixo do piso, até {@link #ALICERCE} blocos ou até o primeiro bloco sólido.
     */
    private static void alicerce(WorldGenLevel nivel, PlanetChunkGenerator gerador, PlanetRegion r,
                                 BoundingBox caixa, BoundingBox recorte) {
        var m = new BlockPos.MutableBlockPos();
        for (int x = Math.max(caixa.m_162395_(), recorte.m_162395_()); x <= Math.min(caixa.m_162399_(), recorte.m_162399_()); x++) {
            for (int z = Math.max(caixa.m_162398_(), recorte.m_162398_()); z <= Math.min(caixa.m_162401_(), recorte.m_162401_()); z++) {
                // Columns whose terrain stays below the box floor are skipped, so overhangs past a
                // slope are not filled.
                if (gerador.alturaTerreno(x, z) < caixa.m_162396_()) continue; // terreno abaixo da caixa: não aterra
                for (int d = 0; d <= ALICERCE; d++) {
                    int y = caixa.m_162396_() - d;
                    // Stops at the bottom of the dimension.
                    if (y < 0) break;
                    if (!nivel.m_8055_(m.m_122178_(x, y, z)).m_60795_()) {
                        // A solid block at d = 0 is the structure's own floor and does not end the
                        // column. Only one found further down does.
                        if (d > 0) break; // 1º sólido abaixo do piso encerra a coluna
                    } else {
                        nivel.m_7731_(m, r.pedra(), 2);
                    }
                }
            }
        }
    }

    /** Esquece os sorteios guardados. */
    public static void limpaCache() {
        // The next call to sites draws each planet again from its seed.
        CACHE.clear();
    }

    // ---------------------------------------------------------------- afinação

    /** Tentativas de achar lugar por cópia de marco. */
    private static final int TENTATIVAS = 320;
    /** Distância mínima entre as bases de dois marcos. */
    private static final int SEPARACAO = 220;
    /** Desnível máximo aceito entre os pontos medidos da pegada (ABERTO). */
    private static final int DESNIVEL = 5;
    /** Quanto a base afunda abaixo do ponto mais baixo da pegada (ABERTO). */
    private static final int AFUNDAR = 1;
    /** Profundidade máxima do alicerce sob a caixa (ABERTO). */
    private static final int ALICERCE = 10;
}
