package com.brarato.yggdrasilremake.common.zenkai.planets;

import com.brarato.yggdrasilremake.common.zenkai.ZenkaiCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * <b>Cola de estrutura</b> e a <b>convenção de marcadores</b> dos blocos estrutura.
 *
 * <h2>Como usar</h2>
 * <pre>{@code
 * PlanetStructures.Colagem c = PlanetStructures.colar(level,
 *         "frieza79", "frieza_torre_comando", origem, Rotation.NONE).orElseThrow();
 * BlockPos pia = c.primeiro(Marcador.NUCLEO);
 * for (BlockPos capsula : c.de(Marcador.LOOT)) { ... }
 * }</pre>
 *
 * <h2>Convenção de marcadores</h2>
 * Cada {@code minecraft:structure_block} do template é um marcador; o tipo vem do campo
 * {@code metadata} dele, com o nome do marcador (sem diferenciar maiúsculas):
 * {@code NUCLEO}, {@code DEFENSOR}, {@code LOOT}, {@code POUSO}, {@code CHEFE}.
 * Os blocos marcadores viram ar depois da colagem.
 */
public final class PlanetStructures {

    /**
     * Static helpers only; never instantiated.
     */
    private PlanetStructures() {}

    /**
     * Os marcadores conhecidos. {@link Marcador#DESCONHECIDO} cobre metadata que o código não
     * reconhece.
     */
    public enum Marcador {
        NUCLEO,
        DEFENSOR,
        LOOT,
        POUSO,
        CHEFE,
        /** Bloco com metadata que o código não conhece. */
        DESCONHECIDO;

        /**
         * Trimmed and upper-cased with Locale.ROOT, so " loot " matches LOOT whatever the default
         * locale. Unknown or empty text gives DESCONHECIDO. The caller never passes null.
         */
        static Marcador de(String metadata) {
            try {
                return Enum.valueOf(Marcador.class, metadata.trim().toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException e) {
                return DESCONHECIDO;
            }
        }
    }

    /** Um marcador posicionado: o tipo e onde ele ficou no mundo. */
    public record Marcado(Marcador tipo, BlockPos pos) {}

    /**
     * O retorno de {@link #colar}: a caixa ocupada e a leitura completa dos marcadores.
     */
    public record Colagem(
            ResourceLocation id,
            BlockPos origem,
            Vec3i tamanho,
            BoundingBox caixa,
            List<Marcado> marcadores
    ) {
        /** Todas as posições de um tipo, na ordem do template. */
        public List<BlockPos> de(Marcador tipo) {
            List<BlockPos> saida = new ArrayList<>();
            // A new list each call, empty when the type is absent.
            for (Marcado m : marcadores) if (m.tipo() == tipo) saida.add(m.pos());
            return saida;
        }

        /** A primeira posição daquele tipo, ou {@code null} se a estrutura não tem. */
        public BlockPos primeiro(Marcador tipo) {
            // Callers must handle null for structures without this marker.
            for (Marcado m : marcadores) if (m.tipo() == tipo) return m.pos();
            return null;
        }
    }

    // ------------------------------------------------------------------ ids / metadados

    /** {@code zenkaismp:<planeta>/<estrutura>}. */
    public static ResourceLocation id(String planeta, String estrutura) {
        // The template is looked up at data/zenkaismp/structures/<planet>/<structure>.nbt.
        return new ResourceLocation(PlanetsDimension.NAMESPACE, planeta + "/" + estrutura);
    }

    /** Tamanho do template. Vazio se a estrutura não existe. */
    public static Optional<Vec3i> tamanho(ServerLevel level, String planeta, String estrutura) {
        return tamanho(level.m_215082_(), planeta, estrutura);
    }

    /** Idem, mas contra o gestor. */
    public static Optional<Vec3i> tamanho(StructureTemplateManager gestor, String planeta, String estrutura) {
        // Empty when the manager has no template under this id.
        return gestor.m_230407_(id(planeta, estrutura)).map(StructureTemplate::m_163801_);
    }

    /**
     * A CAIXA que a estrutura vai ocupar — SEM colar nada. Usa os mesmos ajustes de rotação e
     * pivô do {@link #colar}, então é a mesma caixa que a colagem ocupa.
     */
    public static Optional<BoundingBox> caixa(ServerLevel level, String planeta, String estrutura,
                                              BlockPos origem, Rotation rot) {
        return caixa(level.m_215082_(), planeta, estrutura, origem, rot);
    }

    /** Idem, contra o gestor. */
    public static Optional<BoundingBox> caixa(StructureTemplateManager gestor, String planeta, String estrutura,
                                              BlockPos origem, Rotation rot) {
        return gestor.m_230407_(id(planeta, estrutura)).map(modelo -> {
            Vec3i tam = modelo.m_163801_();
            // These settings must stay identical to colar's, or the predicted box will not match
            // where the blocks land. Pivot example: a 15x9 base gives (7, 0, 4).
            StructurePlaceSettings ajustes = new StructurePlaceSettings()
                    .m_74379_(rot)
                    .m_74377_(Mirror.NONE)
                    .m_74385_(new BlockPos(tam.m_123341_() / 2, 0, tam.m_123343_() / 2));
            // Only computes the box; nothing is written to the world.
            return modelo.m_74633_(ajustes, origem);
        });
    }

    // ------------------------------------------------------------------ colar

    /**
     * Cola a estrutura na {@code origem}, sem recorte, e devolve a leitura dos marcadores.
     *
     * @return a colagem, ou vazio se a estrutura não existe (o chamador trata).
     */
    public static Optional<Colagem> colar(ServerLevel level, String planeta, String estrutura,
                                          BlockPos origem, Rotation rot) {
        return colar(level, level.m_215082_(), planeta, estrutura, origem, rot, null);
    }

    /**
     * Cola a estrutura girada em torno do centro da base ({@code tam/2}), ignorando entidades e,
     * se houver {@code recorte}, só dentro dele. Os marcadores são lidos do template com os
     * mesmos ajustes da colagem e os blocos deles, dentro do recorte, viram ar.
     */
    public static Optional<Colagem> colar(ServerLevelAccessor nivel, StructureTemplateManager gestor,
                                          String planeta, String estrutura, BlockPos origem, Rotation rot,
                                          BoundingBox recorte) {
        ResourceLocation id = id(planeta, estrutura);
        Optional<StructureTemplate> achada = gestor.m_230407_(id);
        if (achada.isEmpty()) {
            ZenkaiCore.LOGGER.warn("[Planetas] Estrutura {} nao existe (data/{}/structures/{}.nbt).",
                    id, id.m_135827_(), id.m_135815_());
            return Optional.empty();
        }
        StructureTemplate modelo = achada.get();
        Vec3i tam = modelo.m_163801_();
        StructurePlaceSettings ajustes = new StructurePlaceSettings()
                .m_74379_(rot)
                .m_74377_(Mirror.NONE)
                .m_74385_(new BlockPos(tam.m_123341_() / 2, 0, tam.m_123343_() / 2))
                .m_74392_(true);
        // Recorte por chunk: a colagem só toca blocos dentro da caixa.
        if (recorte != null) ajustes.m_74381_(recorte);

        // --- leitura dos marcadores (ANTES da colagem, com os mesmos ajustes) ---
        List<StructureTemplate.StructureBlockInfo> entrada =
                modelo.m_74603_(origem, ajustes, Blocks.f_50677_);

        // --- a colagem propriamente dita ---
        modelo.m_230328_(nivel, origem, origem, ajustes, nivel.m_213780_(), 2);

        List<Marcado> marcos = new ArrayList<>();
        for (StructureTemplate.StructureBlockInfo info : entrada) {
            // A marker without NBT reads as empty metadata and becomes DESCONHECIDO.
            String metadata = info.f_74677_() == null
                    ? "" : info.f_74677_().m_128461_("metadata");
            // Stores an immutable copy of the position.
            marcos.add(new Marcado(Marcador.de(metadata), info.f_74675_().m_7949_()));
        }

        // --- limpa os marcadores dentro do recorte, um setBlock cada ---
        for (Marcado m : marcos) {
            // Markers outside the crop are left for the chunk that contains them, which clears
            // them when it pastes its own part.
            if (recorte != null && !recorte.m_71051_(m.pos())) continue;
            nivel.m_7731_(m.pos(), Blocks.f_50016_.m_49966_(), 2);
        }

        // The box is the full template's, not clipped to the crop. The marker list likewise
        // includes markers outside the crop.
        return Optional.of(new Colagem(id, origem, tam, modelo.m_74633_(ajustes, origem), marcos));
    }
}
