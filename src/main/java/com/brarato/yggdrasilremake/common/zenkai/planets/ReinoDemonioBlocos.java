/*
 * Declares the realm's blocks and registers each one together with a matching block item under the
 * "zenkaismp" namespace. Every block field goes through bloco, which adds the block supplier to
 * BLOCKS, adds a BlockItem supplier to ITEMS and records that item by id in ITENS. Three nested
 * classes add custom behaviour: a bush with a tag-based placement rule and a fixed shape, and a
 * vent and a light shield that spawn particles. None of it reaches the game until register
 * attaches both deferred registers to the mod event bus.
 */
package com.brarato.yggdrasilremake.common.zenkai.planets;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.HalfTransparentBlock;
import net.minecraft.world.level.block.MagmaBlock;
import net.minecraft.world.level.block.SandBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

public final class ReinoDemonioBlocos {

    /**
     * BLOCKS and ITEMS share one namespace, so each id passed to bloco names both a block and its
     * item.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "zenkaismp");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "zenkaismp");

    // Item de cada bloco, por id.
    private static final Map<String, RegistryObject<Item>> ITENS = new LinkedHashMap<>();

    /**
     * Each supplier passes a Blocks constant to m_60926_ and chains further settings on it.
     * DeferredRegister runs the lambda when the registry asks for the block, not when this class
     * loads.
     */
    public static final RegistryObject<Block> MAKAI_STONE = bloco("makai_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_284180_(MapColor.f_283832_).m_60999_().m_60918_(SoundType.f_154659_)));

    public static final RegistryObject<Block> MAKAI_STRATA_STONE = bloco("makai_strata_stone",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_284180_(MapColor.f_283843_).m_60999_().m_60918_(SoundType.f_154659_)));

    public static final RegistryObject<Block> MAKAI_GRASS_BLOCK = bloco("makai_grass_block",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50493_)
                    .m_284180_(MapColor.f_283824_).m_60978_(0.6f).m_60918_(SoundType.f_56740_)));

    public static final RegistryObject<Block> MAKAI_DIRT = bloco("makai_dirt",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50493_)
                    .m_60918_(SoundType.f_154672_)));

    /**
     * The two sands differ only in the hex literal given to SandBlock's constructor and in their
     * map colour.
     */
    public static final RegistryObject<Block> LILAC_SAND = bloco("lilac_sand",
            () -> new SandBlock(0xCFA9C9, BlockBehaviour.Properties.m_60926_(Blocks.f_49992_)
                    .m_284180_(MapColor.f_283765_)));

    public static final RegistryObject<Block> MAKAI_SAND = bloco("makai_sand",
            () -> new SandBlock(0xD7C381, BlockBehaviour.Properties.m_60926_(Blocks.f_49992_)
                    .m_284180_(MapColor.f_283761_)));

    /**
     * MAKAI_SHRUB gets ArbustoMakai's placement rule and shape. MAKAI_BUSH below is a plain Block
     * whose two extra predicates return false for every state and position.
     */
    public static final RegistryObject<Block> MAKAI_SHRUB = bloco("makai_shrub",
            () -> new ArbustoMakai(BlockBehaviour.Properties.m_60926_(Blocks.f_50035_)
                    .m_284180_(MapColor.f_283772_)));

    public static final RegistryObject<Block> MAKAI_BUSH = bloco("makai_bush",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152470_)
                    .m_284180_(MapColor.f_283772_).m_60971_((s, l, p) -> false)
                    .m_60960_((s, l, p) -> false)));

    public static final RegistryObject<Block> GAS_VENT = bloco("gas_vent",
            () -> new Respiradouro(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_284180_(MapColor.f_283832_).m_60999_().m_60918_(SoundType.f_154659_)));

    // Escudo de luz: indestrutível, sem colisão, não deixa mobs nascerem e emite luz 12.
    public static final RegistryObject<Block> LIGHT_SHIELD = bloco("light_shield",
            () -> new EscudoDeLuz(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283750_).m_60913_(-1, 3600000).m_60910_()
                    .m_60955_().m_222994_().m_60953_(s -> 12)
                    .m_60991_((s, l, p) -> true).m_60918_(SoundType.f_154654_)
                    .m_278166_(PushReaction.BLOCK)
                    .m_60922_((BlockState s, BlockGetter l, BlockPos p, EntityType<?> t) -> false)
                    .m_60971_((s, l, p) -> false)));

    public static final RegistryObject<Block> TURQUOISE_ROCK = bloco("turquoise_rock",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_284180_(MapColor.f_283772_).m_60999_()));

    public static final RegistryObject<Block> DEMON_ROCK = bloco("demon_rock",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50730_)
                    .m_284180_(MapColor.f_283927_).m_60999_()));

    public static final RegistryObject<Block> RED_ASH = bloco("red_ash",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50136_)
                    .m_284180_(MapColor.f_283798_).m_60918_(SoundType.f_56746_)));

    /**
     * As a MagmaBlock this keeps that class's behaviour, with m_60953_ returning 6 for every
     * state. CRIMSON_CRYSTAL uses the same constant lambda with 10.
     */
    public static final RegistryObject<Block> DEMON_MAGMA_ROCK = bloco("demon_magma_rock",
            () -> new MagmaBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50450_)
                    .m_284180_(MapColor.f_283820_).m_60953_(s -> 6)));

    public static final RegistryObject<Block> CRIMSON_CRYSTAL = bloco("crimson_crystal",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_152490_)
                    .m_284180_(MapColor.f_283913_).m_60953_(s -> 10).m_60999_()));

    /**
     * Arbusto que só pode ficar sobre blocos das duas tags aceitas.
     */
    public static class ArbustoMakai extends BushBlock {

        /**
         * Built once and shared. It spans 2 to 14 on both horizontal axes and 0 to 13 vertically,
         * in the units Block.m_49796_ takes.
         */
        private static final VoxelShape FORMA = Block.m_49796_(2.0, 0.0, 2.0, 14.0, 13.0, 14.0);

        public ArbustoMakai(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        protected boolean m_6266_(BlockState estado, BlockGetter nivel, BlockPos pos) {
            // The result depends only on the given state's tags, so the block is accepted on
            // anything in either tag, whatever the position or level.
            return estado.m_204336_(BlockTags.f_144274_) || estado.m_204336_(BlockTags.f_13029_);
        }

        @Override
        public VoxelShape m_5940_(BlockState estado, BlockGetter nivel, BlockPos pos,
                                  CollisionContext ctx) {
            // Every state and position returns the same shape, whatever the collision context.
            return FORMA;
        }
    }

    /**
     * Respiradouro: solta gás e partículas pelo topo quando o bloco de cima está livre.
     */
    public static class Respiradouro extends Block {

        /**
         * One options object is shared by every vent, so each call reuses it.
         */
        private static final DustParticleOptions GAS =
                new DustParticleOptions(new Vector3f(0.78f, 0.60f, 0.82f), 2.2f);

        public Respiradouro(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        public int m_7753_(BlockState e, BlockGetter l, BlockPos p) {
            // These two overrides ignore their arguments: this one always returns 0 and the next
            // always returns true.
            return 0;
        }

        @Override
        public boolean m_7420_(BlockState e, BlockGetter l, BlockPos p) {
            return true;
        }

        @Override
        public void m_214162_(BlockState estado, Level nivel, BlockPos pos, RandomSource rand) {
            // Returns early unless the state one position above passes m_60795_, so a vent with
            // anything on top of it emits nothing.
            if (!nivel.m_8055_(pos.m_7494_()).m_60795_()) {
                return;
            }
            // With a value r from m_188500_, x moves (r - 0.5) * 0.3 from the block centre; r =
            // 0.9 gives 0.12. z is offset the same way, and y sits just above the top face.
            double x = pos.m_123341_() + 0.5 + (rand.m_188500_() - 0.5) * 0.3;
            double y = pos.m_123342_() + 1.02;
            double z = pos.m_123343_() + 0.5 + (rand.m_188500_() - 0.5) * 0.3;
            // Only the GAS dust is spawned on every call that gets past the check. This particle
            // appears only when m_188503_(2) yields 0, and the last one only when m_188503_(8)
            // yields 0, placed 0.4 higher.
            if (rand.m_188503_(2) == 0) {
                nivel.m_6485_(ParticleTypes.f_123777_, true, x, y, z, 0, 0.06, 0);
            }
            nivel.m_7106_(GAS, x, y, z, 0, 0.12, 0);
            if (rand.m_188503_(8) == 0) {
                nivel.m_7106_(ParticleTypes.f_123790_, x, y + 0.4, z, 0, 0, 0);
            }
        }
    }

    /**
     * Escudo de luz: bloco translúcido que de vez em quando solta uma faísca.
     */
    public static class EscudoDeLuz extends HalfTransparentBlock {

        private static final DustParticleOptions FAISCA =
                new DustParticleOptions(new Vector3f(1.0f, 0.62f, 0.20f), 1.4f);

        public EscudoDeLuz(BlockBehaviour.Properties props) {
            super(props);
        }

        @Override
        public void m_214162_(BlockState estado, Level nivel, BlockPos pos, RandomSource rand) {
            // Most calls end here; the method continues only when m_188503_(18) returns 0.
            if (rand.m_188503_(18) != 0) {
                return;
            }
            // x and z take the block's corner plus a random value each, and the spark is fixed at
            // half height.
            double x = pos.m_123341_() + rand.m_188500_();
            double z = pos.m_123343_() + rand.m_188500_();
            // m_188499_ picks the sign, so the spark moves vertically at 0.05 in either direction.
            double deriva = rand.m_188499_() ? 0.05 : -0.05;
            nivel.m_7106_(FAISCA, x, pos.m_123342_() + 0.5, z, 0, deriva, 0);
        }

        @Override
        public VoxelShape m_5909_(BlockState e, BlockGetter l, BlockPos p, CollisionContext c) {
            // Every state gets the shape from Shapes.m_83040_, and the next two overrides return
            // 1.0f and true whatever their inputs.
            return Shapes.m_83040_();
        }

        @Override
        public float m_7749_(BlockState e, BlockGetter l, BlockPos p) {
            return 1.0f;
        }

        @Override
        public boolean m_7420_(BlockState e, BlockGetter l, BlockPos p) {
            return true;
        }
    }

    /**
     * The class only holds static registrations, so it is never instantiated.
     */
    private ReinoDemonioBlocos() {
    }

    private static RegistryObject<Block> bloco(String id, Supplier<Block> fabrica) {
        RegistryObject<Block> bloco = BLOCKS.register(id, fabrica);
        // The item supplier calls bloco.get() only when ITEMS fires, so it receives the block
        // instance already built for this id. ITENS is filled while the static block fields
        // initialize, so it must be declared above them or it would still be null here. A repeated
        // id would replace the earlier ITENS entry.
        ITENS.put(id, ITEMS.register(id, () -> new BlockItem(bloco.get(), new Item.Properties())));
        return bloco;
    }

    /**
     * Must be called with the mod event bus, or neither deferred register adds its entries.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
    }
}
