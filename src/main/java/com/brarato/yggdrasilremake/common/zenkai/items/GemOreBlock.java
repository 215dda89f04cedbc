/*
 * Defines a block that keeps a gem identifier, creates a GemOreBlockEntity for each placed block
 * to hold its displayed state, and reports a fixed shape slightly smaller than a full cube.
 */
package com.brarato.yggdrasilremake.common.zenkai.items;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/** Bloco de minério de gema: forma um pouco menor que um bloco inteiro e
 *  uma {@link GemOreBlockEntity} com o estado exibido. */
public class GemOreBlock extends Block implements EntityBlock {

    /**
     * Measured in sixteenths of a block, x and z run 1..15 and y runs 0..14. That is one pixel in
     * from each side and two from the top.
     */
    private static final VoxelShape SHAPE =
            Block.m_49796_(1.0, 0.0, 1.0, 15.0, 14.0, 15.0);

    private final String gemId;

    public GemOreBlock(String gemId, Properties properties) {
        super(properties);
        this.gemId = gemId;
    }

    public String gemId() {
        return this.gemId;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        // The entity starts with default labels and hit counts. Its real values arrive later
        // through setDisplay.
        return new GemOreBlockEntity(pos, state);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Every state and position gets the same shape.
        return SHAPE;
    }
}
