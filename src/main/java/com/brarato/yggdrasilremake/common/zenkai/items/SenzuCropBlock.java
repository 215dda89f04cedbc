package com.brarato.yggdrasilremake.common.zenkai.items;

import com.brarato.yggdrasilremake.common.zenkai.senzu.SenzuConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;

/**
 * Sacred Senzu Sprout crop — a {@link CropBlock} with a maximum age of 3. Grows one
 * stage every {@code SenzuConfig.growthTicks / 3} game ticks by scheduling a block
 * tick when placed and after each growth step. At full age, besides the normal
 * drops, it adds a bonus Senzu Sprout with {@code harvestSproutChance} percent
 * chance. Bonemeal is gated by {@link SenzuConfig#allowBonemeal}.
 */
public class SenzuCropBlock extends CropBlock {

    public static final IntegerProperty AGE = BlockStateProperties.f_61407_;

    public SenzuCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected ItemLike m_6404_() {
        return ZenkaiItems.SENZU_SPROUT.get();
    }

    @Override
    public IntegerProperty m_7959_() {
        return AGE;
    }

    @Override
    public int m_7419_() {
        return 3;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AGE);
    }

    /**
     * Schedules the next automatic growth stage —
     * {@link SenzuConfig#growthTicks} (24000 without a config) divided over the
     * {@code m_7419_()} growth steps, at least one tick.
     */
    private void scheduleGrowth(Level level, BlockPos pos) {
        int total = SenzuConfig.get() != null ? SenzuConfig.get().growthTicks : 24000;
        // Example: 24000 / 3 = 8000 ticks per stage. A growthTicks of 2 gives 0, which is raised
        // to 1.
        level.m_186460_(pos, this, Math.max(1, total / m_7419_()));
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.m_6807_(state, level, pos, oldState, isMoving);
        // Schedules only on a fresh placement, server side and below full age. Growth steps keep
        // the same block, so they don't schedule here; m_213897_ schedules the next stage instead.
        if (!level.f_46443_ && !oldState.m_60713_(this) && m_52305_(state) < m_7419_()) {
            scheduleGrowth(level, pos);
        }
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = m_52305_(state);
        if (age < m_7419_() && state.m_60710_(level, pos)) {
            // Advances exactly one stage per scheduled tick, with flag 2.
            level.m_7731_(pos, m_52289_(age + 1), 2);
            // The chain stops at full age.
            if (age + 1 < m_7419_()) scheduleGrowth(level, pos);
        }
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Random ticks never grow the crop. They only restart the chain when no tick for this
        // block is pending at pos.
        if (m_52305_(state) < m_7419_() && !level.m_183326_().m_183582_(pos, this)) {
            scheduleGrowth(level, pos);
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        List<ItemStack> drops = new ArrayList<>(super.m_49635_(state, params));
        SenzuConfig cfg = SenzuConfig.get();
        // Example: with harvestSproutChance 25, a roll of 0.2 gives 20 < 25 and adds one extra
        // sprout. Without a config there is never a bonus drop.
        if (cfg != null && m_52307_(state)
                && params.m_287258_().m_213780_().m_188500_() * 100.0 < cfg.harvestSproutChance) {
            drops.add(new ItemStack(ZenkaiItems.SENZU_SPROUT.get()));
        }
        return drops;
    }

    /** Usable via bonemeal up to (not including) full-grown, if enabled in the config.
     * A client without the config allows it below full age; otherwise the
     * config's {@code allowBonemeal} decides. */
    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state) {
        SenzuConfig cfg = SenzuConfig.get();
        boolean isClient = level instanceof Level lvl && lvl.f_46443_;
        // A client without the config predicts yes; the server's answer decides.
        if (isClient && cfg == null) return m_52305_(state) < m_7419_();
        return cfg != null && cfg.allowBonemeal && m_52305_(state) < m_7419_();
    }

    /** Returns {@code allowBonemeal}; a client without the config returns true
     * (see {@link #m_7370_}). */
    @Override
    public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) {
        SenzuConfig cfg = SenzuConfig.get();
        if (level.f_46443_ && cfg == null) return true;
        return cfg != null && cfg.allowBonemeal;
    }
}
