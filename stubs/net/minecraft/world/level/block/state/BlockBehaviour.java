// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockBehaviour (plain; no game logic).
package net.minecraft.world.level.block.state;

import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Here getLightBlock always gives 15, getShadeBrightness always 1 and getDrops an empty list,
 * where Minecraft derives light from the block's shape and drops from its loot table.
 */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;
    protected BlockBehaviour(Properties p) { this.f_60439_ = p; this.f_60443_ = p.hasCollision; }
    /** getShape */
    public VoxelShape m_5940_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return Shapes.m_83144_(); }
    /** getCollisionShape */
    public VoxelShape m_5939_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return f_60443_ ? m_5940_(s, l, p, c) : Shapes.m_83040_(); }
    /** getVisualShape */
    public VoxelShape m_5909_(BlockState s, BlockGetter l, BlockPos p, CollisionContext c) { return m_5939_(s, l, p, c); }
    /** getLightBlock */
    public int m_7753_(BlockState s, BlockGetter l, BlockPos p) { return 15; }
    /** getShadeBrightness */
    public float m_7749_(BlockState s, BlockGetter l, BlockPos p) { return 1.0F; }
    /** onPlace */
    public void m_6807_(BlockState s, Level l, BlockPos p, BlockState old, boolean moving) { }
    /** tick */
    public void m_213897_(BlockState s, ServerLevel l, BlockPos p, RandomSource r) { }
    /** randomTick */
    public void m_213898_(BlockState s, ServerLevel l, BlockPos p, RandomSource r) { }
    /** getDrops */
    public List<ItemStack> m_49635_(BlockState s, LootParams.Builder b) { return List.of(); }
    /** canSurvive */
    public boolean m_7898_(BlockState s, net.minecraft.world.level.LevelReader l, BlockPos p) { return true; }
    /** asItem-independent: getDestroyProgress omitted */
    public static class Properties {
        /**
         * Only collision, strength, sound, light emission and map colour are kept; noOcclusion,
         * replaceable, requiresCorrectToolForDrops, pushReaction and the predicate setters just
         * return this, unlike Minecraft, which records them.
         */
        boolean hasCollision = true;
        float destroyTime, explosionResistance;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        SoundType soundType = SoundType.f_56742_;
        MapColor mapColor = MapColor.f_283808_;
        public Properties() { }
        /** of */
        public static Properties m_284310_() { return new Properties(); }
        /** copy */
        public static Properties m_60926_(BlockBehaviour b) { Properties p = new Properties(); Properties o = b.f_60439_; p.hasCollision = o.hasCollision; p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.lightEmission = o.lightEmission; p.soundType = o.soundType; p.mapColor = o.mapColor; return p; }
        /** noCollission */
        public Properties m_60910_() { this.hasCollision = false; return this; }
        /** noOcclusion */
        public Properties m_60955_() { return this; }
        /** strength(destroy, resistance) */
        public Properties m_60913_(float d, float r) { this.destroyTime = d; this.explosionResistance = r; return this; }
        /** strength(f) */
        public Properties m_60978_(float f) { return m_60913_(f, f); }
        /** sound */
        public Properties m_60918_(SoundType s) { this.soundType = s; return this; }
        /** lightLevel */
        public Properties m_60953_(ToIntFunction<BlockState> f) { this.lightEmission = f; return this; }
        /** replaceable */
        public Properties m_222994_() { return this; }
        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { return this; }
        /** mapColor */
        public Properties m_284180_(MapColor c) { this.mapColor = c; return this; }
        /** pushReaction */
        public Properties m_278166_(PushReaction r) { return this; }
        /** isValidSpawn */
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { return this; }
        /** isRedstoneConductor */
        public Properties m_60960_(StatePredicate p) { return this; }
        /** isViewBlocking */
        public Properties m_60971_(StatePredicate p) { return this; }
        /** emissiveRendering */
        public Properties m_60991_(StatePredicate p) { return this; }
    }
    public interface StatePredicate {
        boolean m_61035_(BlockState s, BlockGetter l, BlockPos p);
    }
    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState s, BlockGetter l, BlockPos p, A a);
    }
    /**
     * is(TagKey) is always false and isSolid just means not air here, unlike Minecraft, which
     * checks tag membership and a cached solidity test.
     */
    public abstract static class BlockStateBase extends StateHolder<net.minecraft.world.level.block.Block, BlockState> {
        protected BlockStateBase(net.minecraft.world.level.block.Block owner, java.util.Map<net.minecraft.world.level.block.state.properties.Property<?>, Comparable<?>> values) { super(owner, values); }
        /** getBlock */
        public net.minecraft.world.level.block.Block m_60734_() { return f_61112_; }
        /** is(Block) */
        public boolean m_60713_(net.minecraft.world.level.block.Block b) { return f_61112_ == b; }
        /** is(TagKey) */
        public boolean m_204336_(net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> t) { return false; }
        /** isAir */
        public boolean m_60795_() { return f_61112_ == net.minecraft.world.level.block.Blocks.f_50016_; }
        /** getCollisionShape */
        public VoxelShape m_60812_(BlockGetter l, BlockPos p) { return f_61112_.m_5939_((BlockState) this, l, p, CollisionContext.m_82749_()); }
        /** isSolid */
        public boolean m_280296_() { return !m_60795_(); }
        /** getMapColor */
        public MapColor m_284242_(BlockGetter l, BlockPos p) { return f_61112_.f_60439_.mapColor; }
        /** canSurvive */
        public boolean m_60710_(net.minecraft.world.level.LevelReader l, BlockPos p) { return f_61112_.m_7898_((BlockState) this, l, p); }
    }
}
