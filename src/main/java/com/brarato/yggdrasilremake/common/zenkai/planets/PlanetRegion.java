/*
 * Describes one circular region of a planet as nested records that Mojang codecs decode from data.
 * The region has a centre and radius, terrain heights, a block palette, and optional craters,
 * caves, ores and surface formations. Each nested record has its own CODEC, which fills defaults
 * for missing optional keys and rejects values outside their stated ranges. The top-level CODEC
 * builds the whole tree from these. The remaining methods give shortcuts into the palette and
 * formations, distance tests against the circle, its margin and an optional city, and a seed
 * derived from the id.
 */
package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Components appear in the same order as the fields of CODEC below, because RecordCodecBuilder
 * passes the decoded values to the canonical constructor by position.
 */
public record PlanetRegion(
        String id, 
        int centroX, 
        int centroZ, 
        int raio, 
        Perfil perfil,
        Holder<Biome> bioma, 
        int alturaBase, 
        int amplitude, 
        int alturaMontanha, 
        Optional<Crateras> crateras, 
        Optional<Cavernas> cavernas, 
        Optional<Minerios> minerios, 
        Paleta paleta, 
        Optional<Formacoes> formacoes, 
        boolean saga) {

    /**
     * The match ignores case, so "inferno", "Inferno" and "INFERNO" all return the fixed label.
     * Any other id is returned exactly as given.
     */
    public String displayName() {
        return "inferno".equalsIgnoreCase(id) ? "HELL" : id;
    }

    /**
     * Extra blocks beyond raio where temTerreno still reports terrain. For raio 1000, terrain
     * reaches a distance of 1096.
     */
    public static final int MARGEM = 96; 
    /**
     * Width of the outer part of MARGEM over which talude ramps down. It must not exceed MARGEM,
     * or the ramp would begin inside raio.
     */
    public static final int TALUDE = 64; 

    /**
     * Outline profile of the region. The JSON value is the lowercase name given to each constant,
     * not the Java constant name.
     */
    public enum Perfil implements StringRepresentable {
        ABERTO("aberto"), FECHADO("fechado");
        /**
         * Builds the enum codec from the serialized names, so decoding accepts only "aberto" or
         * "fechado".
         */
        public static final Codec<Perfil> CODEC = StringRepresentable.m_216439_(Perfil::values);
        private final String nome;
        Perfil(String n) { this.nome = n; }
        /**
         * Supplies the serialized name that CODEC matches against when reading and writes when
         * encoding.
         */
        @Override public String m_7912_() { return nome; }
    }

    /**
     * Block choices for terrain layers. Only pedra, solo and superficie are required. The lists
     * default to empty, and estratosNaEncosta defaults to false.
     */
    public record Paleta(BlockState pedra, BlockState solo, BlockState superficie, List<BlockState> veios,
                         List<BlockState> estratos, Optional<BlockState> superficieIngreme, Optional<Espinhos> espinhos,
                         Optional<Pocas> pocas, Optional<BlockState> mancha, boolean estratosNaEncosta) {

        /**
         * BlockState.f_61039_ serves here as the block-state codec for every block field. A
         * malformed state in any required field makes the whole palette fail to decode.
         */
        public static final Codec<Paleta> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockState.f_61039_.fieldOf("pedra").forGetter(Paleta::pedra),
                BlockState.f_61039_.fieldOf("solo").forGetter(Paleta::solo),
                BlockState.f_61039_.fieldOf("superficie").forGetter(Paleta::superficie),
                BlockState.f_61039_.listOf().optionalFieldOf("veios", List.of()).forGetter(Paleta::veios),
                BlockState.f_61039_.listOf().optionalFieldOf("estratos", List.of()).forGetter(Paleta::estratos),
                BlockState.f_61039_.optionalFieldOf("superficie_ingreme").forGetter(Paleta::superficieIngreme),
                Espinhos.CODEC.optionalFieldOf("espinhos").forGetter(Paleta::espinhos),
                Pocas.CODEC.optionalFieldOf("pocas").forGetter(Paleta::pocas),
                BlockState.f_61039_.optionalFieldOf("mancha").forGetter(Paleta::mancha),
                Codec.BOOL.optionalFieldOf("estratos_na_encosta", false).forGetter(Paleta::estratosNaEncosta)
        ).apply(i, Paleta::new));

        /**
         * Falls back to pedra when superficie_ingreme is absent, so callers always get a block.
         */
        public BlockState rochaDaEncosta() {
            return superficieIngreme.orElse(pedra);
        }
    }

    /**
     * All four fields are optional with defaults 0.4, 40, 90 and 26. Each one is range-checked on
     * its own.
     */
    public record Crateras(double cobertura, int raioMin, int raioMax, int profundidade) {

        /**
         * cobertura must lie in [0, 1], radii in [12, 300] and profundidade in [4, 120]. A value
         * outside its range fails decoding rather than being clamped.
         */
        public static final Codec<Crateras> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("cobertura", 0.4).forGetter(Crateras::cobertura),
                Codec.intRange(12, 300).optionalFieldOf("raio_min", 40).forGetter(Crateras::raioMin),
                Codec.intRange(12, 300).optionalFieldOf("raio_max", 90).forGetter(Crateras::raioMax),
                Codec.intRange(4, 120).optionalFieldOf("profundidade", 26).forGetter(Crateras::profundidade)
        ).apply(i, Crateras::new));
    }

    /**
     * densidade and bocas are fractions in [0, 1], while cobertura is an integer in [0, 32]. The
     * defaults are 0.7, 0.25 and 5.
     */
    public record Cavernas(double densidade, double bocas, int cobertura) {

        public static final Codec<Cavernas> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("densidade", 0.7).forGetter(Cavernas::densidade),
                Codec.doubleRange(0, 1).optionalFieldOf("bocas", 0.25).forGetter(Cavernas::bocas),
                Codec.intRange(0, 32).optionalFieldOf("cobertura", 5).forGetter(Cavernas::cobertura)
        ).apply(i, Cavernas::new));
    }

    /**
     * altura, corpo and topo are required. Only expoente has a default, EXPOENTE_PADRAO.
     */
    public record Espinhos(int altura, BlockState corpo, BlockState topo, double expoente) {

        public static final double EXPOENTE_PADRAO = 3.0;

        /**
         * altura may be 0. The exponent is limited to [1, 12].
         */
        public static final Codec<Espinhos> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(0, 200).fieldOf("altura").forGetter(Espinhos::altura),
                BlockState.f_61039_.fieldOf("corpo").forGetter(Espinhos::corpo),
                BlockState.f_61039_.fieldOf("topo").forGetter(Espinhos::topo),
                Codec.doubleRange(1.0, 12.0).optionalFieldOf("expoente", EXPOENTE_PADRAO).forGetter(Espinhos::expoente)
        ).apply(i, Espinhos::new));
    }

    /**
     * Both blocks are required. cobertura is capped at 0.6 and defaults to 0.06, and profundidade
     * lies in [1, 6] with a default of 2.
     */
    public record Pocas(BlockState bloco, BlockState borda, double cobertura, int profundidade) {

        public static final Codec<Pocas> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockState.f_61039_.fieldOf("bloco").forGetter(Pocas::bloco),
                BlockState.f_61039_.fieldOf("borda").forGetter(Pocas::borda),
                Codec.doubleRange(0.0, 0.6).optionalFieldOf("cobertura", 0.06).forGetter(Pocas::cobertura),
                Codec.intRange(1, 6).optionalFieldOf("profundidade", 2).forGetter(Pocas::profundidade)
        ).apply(i, Pocas::new));
    }

    /**
     * celula and densidade default to 12 and 0.75. The veios key is required, though the list it
     * holds may be empty.
     */
    public record Minerios(int celula, double densidade, List<Veio> veios) {

        public static final Codec<Minerios> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(4, 64).optionalFieldOf("celula", 12).forGetter(Minerios::celula),
                Codec.doubleRange(0, 1).optionalFieldOf("densidade", 0.75).forGetter(Minerios::densidade),
                Veio.CODEC.listOf().fieldOf("veios").forGetter(Minerios::veios)
        ).apply(i, Minerios::new));
    }

    /**
     * yMax is required, while yMin defaults to 0. Both are limited to [0, 400]. peso is at least 1
     * and defaults to 10.
     */
    public record Veio(BlockState bloco, int yMin, int yMax, int peso, double raioMin, double raioMax) {

        public static final Codec<Veio> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockState.f_61039_.fieldOf("bloco").forGetter(Veio::bloco),
                Codec.intRange(0, 400).optionalFieldOf("y_min", 0).forGetter(Veio::yMin),
                Codec.intRange(0, 400).fieldOf("y_max").forGetter(Veio::yMax),
                Codec.intRange(1, 1000).optionalFieldOf("peso", 10).forGetter(Veio::peso),
                Codec.doubleRange(0.5, 6.0).optionalFieldOf("raio_min", 1.2).forGetter(Veio::raioMin),
                Codec.doubleRange(0.5, 6.0).optionalFieldOf("raio_max", 2.4).forGetter(Veio::raioMax)
        ).apply(i, Veio::new));

        /**
         * Both ends are inclusive. With yMin 0 and yMax 40, y 40 passes and y 41 does not. If yMin
         * exceeds yMax, no y passes.
         */
        public boolean valeEm(int y) { return y >= yMin && y <= yMax; }
    }

    /**
     * Every formation is optional. marcos decodes to an empty list when missing instead of an
     * Optional.
     */
    public record Formacoes(Optional<Mesas> mesas, Optional<Pilhas> pilhas, Optional<Cidade> cidade,
                            List<MarcoFixo> marcos, Optional<Rochedos> rochedos, Optional<Placas> placas,
                            Optional<Bosques> bosques) {

        public static final Codec<Formacoes> CODEC = RecordCodecBuilder.create(i -> i.group(
                Mesas.CODEC.optionalFieldOf("mesas").forGetter(Formacoes::mesas),
                Pilhas.CODEC.optionalFieldOf("pilhas").forGetter(Formacoes::pilhas),
                Cidade.CODEC.optionalFieldOf("cidade").forGetter(Formacoes::cidade),
                MarcoFixo.CODEC.listOf().optionalFieldOf("marcos", List.of()).forGetter(Formacoes::marcos),
                Rochedos.CODEC.optionalFieldOf("rochedos").forGetter(Formacoes::rochedos),
                Placas.CODEC.optionalFieldOf("placas").forGetter(Formacoes::placas),
                Bosques.CODEC.optionalFieldOf("bosques").forGetter(Formacoes::bosques)
        ).apply(i, Formacoes::new));
    }

    /**
     * Only clareiras has a list default (empty). The numeric fields default to 0.003, 0.2 and
     * 0.15, and the sub-records are optional.
     */
    public record Bosques(double escala, double limiar, double orla, List<Clareira> clareiras,
                          Optional<Arvores> arvores, Optional<Moitas> moitas, Optional<Capim> capim) {

        /**
         * limiar accepts negative values down to -2. orla has a strictly positive lower bound of
         * 0.001, so zero is rejected.
         */
        public static final Codec<Bosques> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("escala", 0.003).forGetter(Bosques::escala),
                Codec.doubleRange(-2, 2).optionalFieldOf("limiar", 0.2).forGetter(Bosques::limiar),
                Codec.doubleRange(0.001, 2.0).optionalFieldOf("orla", 0.15).forGetter(Bosques::orla),
                Clareira.CODEC.listOf().optionalFieldOf("clareiras", List.of()).forGetter(Bosques::clareiras),
                Arvores.CODEC.optionalFieldOf("arvores").forGetter(Bosques::arvores),
                Moitas.CODEC.optionalFieldOf("moitas").forGetter(Bosques::moitas),
                Capim.CODEC.optionalFieldOf("capim").forGetter(Bosques::capim)
        ).apply(i, Bosques::new));
    }

    /**
     * dx, dz and raio are required. ateDx and ateDz are absent unless the keys are given. raio
     * lies in [0, 1000].
     */
    public record Clareira(int dx, int dz, Optional<Integer> ateDx, Optional<Integer> ateDz, double raio) {

        public static final Codec<Clareira> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("dx").forGetter(Clareira::dx),
                Codec.INT.fieldOf("dz").forGetter(Clareira::dz),
                Codec.INT.optionalFieldOf("ate_dx").forGetter(Clareira::ateDx),
                Codec.INT.optionalFieldOf("ate_dz").forGetter(Clareira::ateDz),
                Codec.doubleRange(0, 1000).fieldOf("raio").forGetter(Clareira::raio)
        ).apply(i, Clareira::new));
    }

    /**
     * celula, chance and modelos are required. margem defaults to 2 and chanceCampo to 0.0.
     */
    public record Arvores(int celula, int margem, double chance, double chanceCampo, Modelos modelos) {

        public static final Codec<Arvores> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(4, 256).fieldOf("celula").forGetter(Arvores::celula),
                Codec.intRange(0, 64).optionalFieldOf("margem", 2).forGetter(Arvores::margem),
                Codec.doubleRange(0, 1).fieldOf("chance").forGetter(Arvores::chance),
                Codec.doubleRange(0, 1).optionalFieldOf("chance_campo", 0.0).forGetter(Arvores::chanceCampo),
                Modelos.CODEC.fieldOf("modelos").forGetter(Arvores::modelos)
        ).apply(i, Arvores::new));
    }

    /**
     * estruturas is a plain string and is not checked here. Both weight lists are required and
     * unbounded integers. folhas defaults to empty.
     */
    public record Modelos(String estruturas, List<Integer> pesosBosque, List<Integer> pesosCampo, List<Folha> folhas) {

        public static final Codec<Modelos> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("estruturas").forGetter(Modelos::estruturas),
                Codec.INT.listOf().fieldOf("pesos_bosque").forGetter(Modelos::pesosBosque),
                Codec.INT.listOf().fieldOf("pesos_campo").forGetter(Modelos::pesosCampo),
                Folha.CODEC.listOf().optionalFieldOf("folhas", List.of()).forGetter(Modelos::folhas)
        ).apply(i, Modelos::new));
    }

    /**
     * peso lies in [0, 1000], so a zero weight is accepted.
     */
    public record Folha(BlockState bloco, int peso) {

        public static final Codec<Folha> CODEC = RecordCodecBuilder.create(i -> i.group(
                BlockState.f_61039_.fieldOf("bloco").forGetter(Folha::bloco),
                Codec.intRange(0, 1000).fieldOf("peso").forGetter(Folha::peso)
        ).apply(i, Folha::new));
    }

    /**
     * Every field except chanceCampo is required. raioMin and raioMax each lie in [0.5, 16].
     */
    public record Moitas(int celula, double chance, double chanceCampo, double raioMin, double raioMax, BlockState folha) {

        public static final Codec<Moitas> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(2, 256).fieldOf("celula").forGetter(Moitas::celula),
                Codec.doubleRange(0, 1).fieldOf("chance").forGetter(Moitas::chance),
                Codec.doubleRange(0, 1).optionalFieldOf("chance_campo", 0.0).forGetter(Moitas::chanceCampo),
                Codec.doubleRange(0.5, 16.0).fieldOf("raio_min").forGetter(Moitas::raioMin),
                Codec.doubleRange(0.5, 16.0).fieldOf("raio_max").forGetter(Moitas::raioMax),
                BlockState.f_61039_.fieldOf("folha").forGetter(Moitas::folha)
        ).apply(i, Moitas::new));
    }

    /**
     * bosque, campo and musgo are required fractions. fracAlta and fracSamambaia default to 0.0.
     */
    public record Capim(double bosque, double campo, double musgo, double fracAlta, double fracSamambaia) {

        public static final Codec<Capim> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).fieldOf("bosque").forGetter(Capim::bosque),
                Codec.doubleRange(0, 1).fieldOf("campo").forGetter(Capim::campo),
                Codec.doubleRange(0, 1).fieldOf("musgo").forGetter(Capim::musgo),
                Codec.doubleRange(0, 1).optionalFieldOf("frac_alta", 0.0).forGetter(Capim::fracAlta),
                Codec.doubleRange(0, 1).optionalFieldOf("frac_samambaia", 0.0).forGetter(Capim::fracSamambaia)
        ).apply(i, Capim::new));
    }

    /**
     * blocos is the only required field. The rest default to 0.5, 40, 3, 7, 14, 34, 0.0, 2.2 and
     * 0.0, in component order.
     */
    public record Rochedos(double cobertura, int celula, int raioMin, int raioMax, int alturaMin, int alturaMax,
                           double gigantes, double escalaGigante, double furos, List<BlockState> blocos) {

        /**
         * escala_gigante is limited to [1, 5], so a scale below 1 is rejected.
         */
        public static final Codec<Rochedos> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("cobertura", 0.5).forGetter(Rochedos::cobertura),
                Codec.intRange(8, 512).optionalFieldOf("celula", 40).forGetter(Rochedos::celula),
                Codec.intRange(1, 40).optionalFieldOf("raio_min", 3).forGetter(Rochedos::raioMin),
                Codec.intRange(1, 40).optionalFieldOf("raio_max", 7).forGetter(Rochedos::raioMax),
                Codec.intRange(1, 200).optionalFieldOf("altura_min", 14).forGetter(Rochedos::alturaMin),
                Codec.intRange(1, 200).optionalFieldOf("altura_max", 34).forGetter(Rochedos::alturaMax),
                Codec.doubleRange(0, 1).optionalFieldOf("gigantes", 0.0).forGetter(Rochedos::gigantes),
                Codec.doubleRange(1, 5).optionalFieldOf("escala_gigante", 2.2).forGetter(Rochedos::escalaGigante),
                Codec.doubleRange(0, 1).optionalFieldOf("furos", 0.0).forGetter(Rochedos::furos),
                BlockState.f_61039_.listOf().fieldOf("blocos").forGetter(Rochedos::blocos)
        ).apply(i, Rochedos::new));
    }

    /**
     * celula, ladoMin, blocos, junta and lateral are required. no and musgo are optional.
     * profundidadeLateral defaults to 6 and limiteSerra to 0.05.
     */
    public record Placas(int celula, int ladoMin, List<BlockState> blocos, BlockState junta, BlockState lateral,
                         int profundidadeLateral, Optional<BlockState> no, double chanceNo, double limiteSerra,
                         Optional<Musgo> musgo) {

        /**
         * chance_no defaults to 0.0 and stays that way even when no is present, unless chance_no
         * is also set.
         */
        public static final Codec<Placas> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(4, 256).fieldOf("celula").forGetter(Placas::celula),
                Codec.intRange(1, 128).fieldOf("lado_min").forGetter(Placas::ladoMin),
                BlockState.f_61039_.listOf().fieldOf("blocos").forGetter(Placas::blocos),
                BlockState.f_61039_.fieldOf("junta").forGetter(Placas::junta),
                BlockState.f_61039_.fieldOf("lateral").forGetter(Placas::lateral),
                Codec.intRange(0, 64).optionalFieldOf("profundidade_lateral", 6).forGetter(Placas::profundidadeLateral),
                BlockState.f_61039_.optionalFieldOf("no").forGetter(Placas::no),
                Codec.doubleRange(0, 1).optionalFieldOf("chance_no", 0.0).forGetter(Placas::chanceNo),
                Codec.doubleRange(0, 1).optionalFieldOf("limite_serra", 0.05).forGetter(Placas::limiteSerra),
                Musgo.CODEC.optionalFieldOf("musgo").forGetter(Placas::musgo)
        ).apply(i, Placas::new));
    }

    /**
     * escala and limiar are required. ganhoOrla defaults to 0.0, and bloco defaults to a fixed
     * block state when the key is missing.
     */
    public record Musgo(double escala, double limiar, double ganhoOrla, BlockState bloco) {

        /**
         * Unlike most block fields here, bloco is optional with a default, so a Musgo entry can
         * name no block at all.
         */
        public static final Codec<Musgo> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).fieldOf("escala").forGetter(Musgo::escala),
                Codec.doubleRange(-2, 2).fieldOf("limiar").forGetter(Musgo::limiar),
                Codec.doubleRange(0, 4).optionalFieldOf("ganho_orla", 0.0).forGetter(Musgo::ganhoOrla),
                BlockState.f_61039_.optionalFieldOf("bloco", Blocks.f_50440_.m_49966_()).forGetter(Musgo::bloco)
        ).apply(i, Musgo::new));
    }

    /**
     * degrau lies in [1, 64] and defaults to 5. morros is optional.
     */
    public record Mesas(int degrau, Optional<Morros> morros) {

        public static final Codec<Mesas> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(1, 64).optionalFieldOf("degrau", 5).forGetter(Mesas::degrau),
                Morros.CODEC.optionalFieldOf("morros").forGetter(Mesas::morros)
        ).apply(i, Mesas::new));
    }

    /**
     * Every field has a default: 0.5, 160, 12, 30, 8 and 22. celula lies in [32, 1024].
     */
    public record Morros(double cobertura, int celula, int raioMin, int raioMax, int alturaMin, int alturaMax) {

        public static final Codec<Morros> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("cobertura", 0.5).forGetter(Morros::cobertura),
                Codec.intRange(32, 1024).optionalFieldOf("celula", 160).forGetter(Morros::celula),
                Codec.intRange(4, 200).optionalFieldOf("raio_min", 12).forGetter(Morros::raioMin),
                Codec.intRange(4, 200).optionalFieldOf("raio_max", 30).forGetter(Morros::raioMax),
                Codec.intRange(1, 200).optionalFieldOf("altura_min", 8).forGetter(Morros::alturaMin),
                Codec.intRange(1, 200).optionalFieldOf("altura_max", 22).forGetter(Morros::alturaMax)
        ).apply(i, Morros::new));
    }

    /**
     * blocos and topo are required. The numeric fields default to 0.3, 64, 3, 6, 8, 20 and 2.
     */
    public record Pilhas(double cobertura, int celula, int raioMin, int raioMax, int alturaMin, int alturaMax,
                         int espessura, List<BlockState> blocos, BlockState topo) {

        public static final Codec<Pilhas> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.doubleRange(0, 1).optionalFieldOf("cobertura", 0.3).forGetter(Pilhas::cobertura),
                Codec.intRange(16, 512).optionalFieldOf("celula", 64).forGetter(Pilhas::celula),
                Codec.intRange(1, 24).optionalFieldOf("raio_min", 3).forGetter(Pilhas::raioMin),
                Codec.intRange(1, 24).optionalFieldOf("raio_max", 6).forGetter(Pilhas::raioMax),
                Codec.intRange(1, 80).optionalFieldOf("altura_min", 8).forGetter(Pilhas::alturaMin),
                Codec.intRange(1, 80).optionalFieldOf("altura_max", 20).forGetter(Pilhas::alturaMax),
                Codec.intRange(1, 8).optionalFieldOf("espessura", 2).forGetter(Pilhas::espessura),
                BlockState.f_61039_.listOf().fieldOf("blocos").forGetter(Pilhas::blocos),
                BlockState.f_61039_.fieldOf("topo").forGetter(Pilhas::topo)
        ).apply(i, Pilhas::new));
    }

    /**
     * dx and dz offset the city from the region centre; see distCidade. raio, altura and the
     * offsets are required. borda defaults to 40, and fatiasY to 0.
     */
    public record Cidade(int dx, int dz, int raio, int borda, int altura, List<Degrau> degraus,
                         Optional<String> fatias, int fatiasY) {

        /**
         * altura lies in [0, 319], the same bound used for altura_base on the region.
         */
        public static final Codec<Cidade> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("dx").forGetter(Cidade::dx),
                Codec.INT.fieldOf("dz").forGetter(Cidade::dz),
                Codec.intRange(8, 2000).fieldOf("raio").forGetter(Cidade::raio),
                Codec.intRange(1, 400).optionalFieldOf("borda", 40).forGetter(Cidade::borda),
                Codec.intRange(0, 319).fieldOf("altura").forGetter(Cidade::altura),
                Degrau.CODEC.listOf().optionalFieldOf("degraus", List.of()).forGetter(Cidade::degraus),
                Codec.STRING.optionalFieldOf("fatias").forGetter(Cidade::fatias),
                Codec.INT.optionalFieldOf("fatias_y", 0).forGetter(Cidade::fatiasY)
        ).apply(i, Cidade::new));
    }

    /**
     * A single radius/height pair. Both are required, with raio in [1, 2000] and altura in [0,
     * 319].
     */
    public record Degrau(int raio, int altura) {

        public static final Codec<Degrau> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.intRange(1, 2000).fieldOf("raio").forGetter(Degrau::raio),
                Codec.intRange(0, 319).fieldOf("altura").forGetter(Degrau::altura)
        ).apply(i, Degrau::new));
    }

    /**
     * All three fields are required. The structure name is a plain string with no check at decode
     * time.
     */
    public record MarcoFixo(String estrutura, int dx, int dz) {

        public static final Codec<MarcoFixo> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.fieldOf("estrutura").forGetter(MarcoFixo::estrutura),
                Codec.INT.fieldOf("dx").forGetter(MarcoFixo::dx),
                Codec.INT.fieldOf("dz").forGetter(MarcoFixo::dz)
        ).apply(i, MarcoFixo::new));
    }

    /**
     * The required keys are id, centro_x, centro_z, raio, perfil, bioma, altura_base, amplitude
     * and paleta. The rest are optional. raio must lie in [64, 1_000_000], which bounds the long
     * arithmetic in temTerreno. bioma is decoded through a biome holder codec, so it names a
     * registered biome rather than inline biome data.
     */
    public static final Codec<PlanetRegion> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("id").forGetter(PlanetRegion::id),
            Codec.INT.fieldOf("centro_x").forGetter(PlanetRegion::centroX),
            Codec.INT.fieldOf("centro_z").forGetter(PlanetRegion::centroZ),
            Codec.intRange(64, 1_000_000).fieldOf("raio").forGetter(PlanetRegion::raio),
            Perfil.CODEC.fieldOf("perfil").forGetter(PlanetRegion::perfil),
            Biome.f_47431_.fieldOf("bioma").forGetter(PlanetRegion::bioma),
            Codec.intRange(0, 319).fieldOf("altura_base").forGetter(PlanetRegion::alturaBase),
            Codec.intRange(0, 120).fieldOf("amplitude").forGetter(PlanetRegion::amplitude),
            Codec.intRange(0, 200).optionalFieldOf("altura_montanha", 0).forGetter(PlanetRegion::alturaMontanha),
            Crateras.CODEC.optionalFieldOf("crateras").forGetter(PlanetRegion::crateras),
            Cavernas.CODEC.optionalFieldOf("cavernas").forGetter(PlanetRegion::cavernas),
            Minerios.CODEC.optionalFieldOf("minerios").forGetter(PlanetRegion::minerios),
            Paleta.CODEC.fieldOf("paleta").forGetter(PlanetRegion::paleta),
            Formacoes.CODEC.optionalFieldOf("formacoes").forGetter(PlanetRegion::formacoes),
            Codec.BOOL.optionalFieldOf("saga", false).forGetter(PlanetRegion::saga)
    ).apply(i, PlanetRegion::new));

    /**
     * Shortcuts that forward to the palette. Each delegates directly, so results match the Paleta
     * accessors.
     */
    public BlockState pedra() { return paleta.pedra(); }
    public BlockState solo() { return paleta.solo(); }
    public BlockState superficie() { return paleta.superficie(); }
    public List<BlockState> veios() { return paleta.veios(); }
    public List<BlockState> estratos() { return paleta.estratos(); }
    public BlockState rochaDaEncosta() { return paleta.rochaDaEncosta(); }
    public Optional<Espinhos> espinhos() { return paleta.espinhos(); }
    public Optional<Pocas> pocas() { return paleta.pocas(); }
    /**
     * These return empty when formacoes is absent or when that formation is missing inside it.
     * flatMap collapses both cases into one Optional.
     */
    public Optional<Mesas> mesas() { return formacoes.flatMap(Formacoes::mesas); }
    public Optional<Pilhas> pilhas() { return formacoes.flatMap(Formacoes::pilhas); }
    public Optional<Cidade> cidade() { return formacoes.flatMap(Formacoes::cidade); }
    public Optional<Rochedos> rochedos() { return formacoes.flatMap(Formacoes::rochedos); }
    public Optional<Placas> placas() { return formacoes.flatMap(Formacoes::placas); }
    public Optional<Bosques> bosques() { return formacoes.flatMap(Formacoes::bosques); }
    /**
     * Returns an empty list when formacoes is absent, so callers can iterate without checking
     * presence.
     */
    public List<MarcoFixo> marcosFixos() { return formacoes.map(Formacoes::marcos).orElse(List.of()); }

    /**
     * Measures straight-line distance from (x, z) to the city centre, which is the region centre
     * plus the city's dx/dz offset. With no city it returns Double.MAX_VALUE, so any "closer than"
     * test fails.
     */
    public double distCidade(int x, int z) {
        if (cidade().isEmpty()) return Double.MAX_VALUE;
        Cidade c = cidade().get();
        // The coordinates are summed as doubles, so adding the offset to the centre cannot
        // overflow int.
        double dx = x - ((double) centroX + c.dx()), dz = z - ((double) centroZ + c.dz());
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * True when (x, z) falls within raio + borda + folga of the city centre, using a strict
     * less-than. With raio 200, default borda 40 and folga 10, the cutoff is 250: a distance of
     * 249.9 passes and 250 fails. It is always false when there is no city.
     */
    public boolean naCidade(int x, int z, double folga) {
        return cidade().isPresent() && distCidade(x, z) < cidade().get().raio() + cidade().get().borda() + folga;
    }

    /**
     * Only pedra and the palette veios count as rock. estratos and superficieIngreme do not.
     * equals compares full block states, so a matching block with different properties does not
     * count. With empty veios, only pedra matches.
     */
    public boolean ehRocha(BlockState s) {
        if (s.equals(pedra())) return true;
        for (BlockState v : veios()) if (s.equals(v)) return true;
        return false;
    }

    /**
     * Derives the seed only from id. String.hashCode is stable across runs, so the same id gives
     * the same seed each time, and two regions sharing an id share a seed. The long multiply wraps
     * silently on overflow.
     */
    public long seed() { return (long) id.hashCode() * 341873128712L + 132897987541L; }

    /**
     * Squared distance to the region centre, which avoids a square root for the circle tests. Each
     * coordinate is widened to long before subtracting, so the difference cannot wrap as an int
     * would.
     */
    public long dist2(int x, int z) {
        long dx = (long) x - centroX, dz = (long) z - centroZ;
        return dx * dx + dz * dz;
    }

    /**
     * The terrain limit is raio + MARGEM, squared in long because the raio upper bound of
     * 1_000_000 squared exceeds int. For raio 1000, points up to 1096 blocks away pass, boundary
     * included.
     */
    public boolean temTerreno(int x, int z) {
        long limite = (long) (raio + MARGEM) * (raio + MARGEM);
        return dist2(x, z) <= limite;
    }

    /**
     * The cast applies to the first raio, so the multiplication runs in long. The boundary is
     * inclusive, so a point exactly raio away counts as inside.
     */
    public boolean dentroDaBorder(int x, int z) {
        return dist2(x, z) <= (long) raio * raio;
    }

    // 1.0 inside the region, falling linearly to 0.0 over the last TALUDE blocks of the margin
    public double talude(int x, int z) {
        // For raio 1000, borda is 1096. The value stays 1.0 out to d 1032, which is 32 blocks past
        // raio. At d 1064 it is (1096 - 1064) / 64 = 0.5, and at 1096 or beyond it reaches 0.0,
        // where max keeps it from going negative.
        double borda = raio + MARGEM, d = Math.sqrt(dist2(x, z));
        if (d <= borda - TALUDE) return 1.0;
        return Math.max(0.0, (borda - d) / TALUDE);
    }
}
