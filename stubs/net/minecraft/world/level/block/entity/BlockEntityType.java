// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntityType (plain; no game logic).
package net.minecraft.world.level.block.entity;

import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Has no create or isValid here, unlike Minecraft.
 */
public class BlockEntityType<T extends BlockEntity> {
    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;
    public BlockEntityType(BlockEntitySupplier<? extends T> f, Set<Block> blocks, com.mojang.datafixers.types.Type<?> type) { this.factory = f; this.validBlocks = blocks; }
    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        /** create */
        T m_155267_(BlockPos p, BlockState s);
    }
    /**
     * of throws on a repeated block via Set.of, unlike Minecraft, which drops duplicates.
     */
    public static final class Builder<T extends BlockEntity> {
        private final BlockEntitySupplier<? extends T> factory; private final Set<Block> blocks;
        private Builder(BlockEntitySupplier<? extends T> f, Set<Block> b) { this.factory = f; this.blocks = b; }
        /** of */
        public static <T extends BlockEntity> Builder<T> m_155273_(BlockEntitySupplier<? extends T> f, Block... blocks) { return new Builder<>(f, Set.of(blocks)); }
        /** build */
        public BlockEntityType<T> m_58966_(com.mojang.datafixers.types.Type<?> type) { return new BlockEntityType<>(factory, blocks, type); }
    }
}
